/*
 * Shows one to-do's title and content under a title passed in by the caller. Launcher puts the
 * item, which is Serializable, and the title into the Intent under the keys "item" and "title".
 * onCreate reads them back by the same keys.
 */
package com.galvonex.todonoticenew.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.data.TodoNoticeItem;
import com.melvenix.android.ui.SwipeBackActivity;

/** The content of a to-do that has no page of its own: its title and text, under the list's title. */
public class TodoContentInfoActivity extends SwipeBackActivity {
    public static final Launcher launcher = new Launcher();

    public static class Launcher {
        public void start(Activity activity, TodoNoticeItem item, String title) {
            Intent intent = new Intent(activity, TodoContentInfoActivity.class);
            intent.putExtra("item", item);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_act_content_info);
        initActionBar(this);
        titleBar.setTopTitle(getIntent().getStringExtra("title"));
        // An Intent without the "item" extra gives null here, so the screen must be started
        // through Launcher.
        TodoNoticeItem item = (TodoNoticeItem) getIntent().getSerializableExtra("item");
        ((TextView) findViewById(R.id.todo_info_tv_title)).setText(item.title);
        ((TextView) findViewById(R.id.todo_info_tv_content)).setText(item.content);
    }
}
