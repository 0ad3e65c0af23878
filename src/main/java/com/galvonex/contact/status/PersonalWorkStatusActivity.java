/*
 * Builds one tappable icon for each entry of the emoji resource map. A tap keeps that icon's key
 * as the chosen emoji and dims the other icons. The confirm button sends that key, with the typed
 * text, to StatusManager. The screen finishes with RESULT_OK once the status is stored.
 */
package com.galvonex.contact.status;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TLEDU.yzj.R;
import com.galvonex.utils.RichTextHelper;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.Map;

/** Sets my work status: an emoji (tap one) and a text; the title bar's right button saves it. */
public class PersonalWorkStatusActivity extends SwipeBackActivity {
    /**
     * This stays empty until an icon is tapped, so confirming without a tap sends an empty emoji.
     */
    private String emoji = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_work_status);
        initActionBar(this);
        LinearLayout emojis = findViewById(R.id.ll_status_emojis);
        for (final Map.Entry<String, Integer> entry : RichTextHelper.emojiResMap.entrySet()) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(entry.getValue());
            // The emoji key doubles as the icon's accessibility description.
            icon.setContentDescription(entry.getKey());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emoji = entry.getKey();
                    for (int i = 0; i < emojis.getChildCount(); i++) {
                        // The tapped icon goes to full opacity and every other icon to 0.4, so
                        // after any tap exactly one icon looks selected.
                        emojis.getChildAt(i).setAlpha(emojis.getChildAt(i) == v ? 1f : 0.4f);
                    }
                }
            });
            // A width of 0 with weight 1 shares the row's width equally among all the icons.
            emojis.addView(icon, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_status_add_hints);
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = ((EditText) findViewById(R.id.et_status)).getText().toString();
                // StatusManager runs this callback only after a successful request, so on failure
                // the screen stays open and shows no message.
                StatusManager.getInstance().setMyStatus(emoji, status, new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }
}
