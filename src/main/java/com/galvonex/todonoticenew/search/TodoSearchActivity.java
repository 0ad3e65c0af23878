package com.galvonex.todonoticenew.search;

import android.os.Bundle;
import android.widget.EditText;

import com.galvonex.module.todo.R;
import com.melvenix.android.ui.SwipeBackActivity;

/** The search box of a to-do list, its hint the list's; cancel goes back. */
public class TodoSearchActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "hintText" extra gives a null hint, which shows none.
        setContentView(R.layout.todo_act_search);
        ((EditText) findViewById(R.id.todo_search_et)).setHint(getIntent().getStringExtra("hintText"));
        // Cancel closes the screen with no result set.
        findViewById(R.id.todo_search_cancel).setOnClickListener(v -> finish());
    }
}
