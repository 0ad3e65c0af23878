/*
 * A bottom sheet dialog: the constructor sets up a titleless window pinned to the bottom at full
 * screen width, and showItems fills its list with one text row per string resource and shows it,
 * reporting the tapped row's resource id to the listener.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;

import java.util.List;

/** A sheet at the bottom of the screen with one row per text; a row tap names its text. */
public class DialogBottom extends Dialog {
    public DialogBottom(Activity activity) {
        super(activity);
        // The title feature has to be requested before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** One row per string id, in order; the caller dismisses. */
    public void showItems(List<Integer> stringResIds, final OnItemSelectListener listener) {
        LinearLayout items = findViewById(R.id.ll_dialog_bottom_items);
        // Rows from an earlier call are cleared first, so calling showItems again replaces the
        // list instead of appending to it.
        items.removeAllViews();
        for (final Integer id : stringResIds) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_item, items, false);
            row.setText(id);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the string resource id of the row, not its index or text,
                    // and the dialog is left showing.
                    listener.onItemSelected(id);
                }
            });
            items.addView(row);
        }
        show();
    }

    public interface OnItemSelectListener {
        void onItemSelected(int id);
    }
}
