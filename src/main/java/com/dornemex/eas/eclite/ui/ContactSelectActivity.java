/*
 * Shows a multi-choice list of persons read from the local cache under "contact_main" and hands
 * the ticked ones back to the caller. onCreate builds an adapter whose rows draw their tick from
 * the ListView's own checked state. It then reads the persons on the store executor and adds them
 * to the adapter on the main handler. A row click only redraws the list, because the ListView
 * toggles the check itself, and confirm reads the same checked positions back against the adapter.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUrlHelper;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact picker (action com.melvenix.action.CONTACT_SELECT): the team's colleagues from the
 * main contact list, several can be ticked. Confirm returns RESULT_OK with the ticked persons as
 * "reply_contact_result"; back returns RESULT_CANCELED.
 */
public class ContactSelectActivity extends SwipeBackActivity {
    private ListView listView;
    private ArrayAdapter<PersonDetail> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_act_picker);
        initActionBar(this);
        listView = findViewById(R.id.lv_picker);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Resource id 0 is passed because getView inflates its own row layout; the list starts
        // empty and fills once the cache has been read.
        adapter = new ArrayAdapter<PersonDetail>(this, 0, new ArrayList<>()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.meeting_item_transfer_host, parent, false);
                }
                PersonDetail person = getItem(position);
                ImageLoader.displayWithPlaceholder(getContext(), ImageUrlHelper.getAvatarUrl(person.photoUrl),
                        row.findViewById(R.id.meeting_transfer_avatar), R.drawable.common_img_people);
                ((TextView) row.findViewById(R.id.meeting_transfer_name)).setText(person.name);
                // The tick mirrors the ListView's checked state rather than a field of the person,
                // so it stays right when rows are recycled.
                row.findViewById(R.id.meeting_transfer_check)
                        .setVisibility(listView.isItemChecked(position) ? View.VISIBLE : View.INVISIBLE);
                return row;
            }
        };
        listView.setAdapter(adapter);
        // The ListView has already flipped this position's checked state when the listener runs;
        // notifying the adapter redraws the rows so the tick matches it.
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.notifyDataSetChanged());
        BackgroundExecutors.getStoreExecutor().execute(() -> {
            List<PersonDetail> persons = Cache.loadPersonsByKey("contact_main");
            MelvenixApplication.handler.post(() -> {
                // The cache read can finish after the screen has closed, so a destroyed activity
                // gets nothing added; a null result leaves the list empty.
                if (!isDestroyed() && persons != null) {
                    adapter.addAll(persons);
                }
            });
        });
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(getIntent().getStringExtra("title"));
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> confirm());
    }

    private void confirm() {
        ArrayList<PersonDetail> picked = new ArrayList<>();
        // Positions match adapter indices one to one, so a checked position i means person i; with
        // nothing ticked the result is an empty list with RESULT_OK.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(adapter.getItem(i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("reply_contact_result", picked));
        finish();
    }
}
