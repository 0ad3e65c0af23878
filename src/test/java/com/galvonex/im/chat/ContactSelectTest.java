/*
 * Drives the chat's @ button through the contact picker and checks the mention text and the mark
 * blocks sent to the server. The chat starts the picker for a result. The test builds the picker
 * from that intent, ticks two rows, confirms, and hands the picker's result back to the chat.
 * Sending then puts the message, with its mention ranges, into the server's g-team list.
 */
package com.galvonex.im.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.ui.ContactSelectActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The chat's @ button through the contact picker. */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectTest extends ChatTestBase {
    @Test
    public void atButtonTicksTwoColleaguesIntoTheMessage() throws Exception {
        openChat();
        chat.findViewById(R.id.btn_chat_at).performClick();
        // The request is captured rather than run. The picker is built from a copy of its intent
        // so that it sees the same extras.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContactSelectActivity.class.getName(), chat.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
        ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, new Intent(request.intent)).setup().get();
        assertEquals("选择要@的人", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        ListView list = picker.findViewById(R.id.lv_picker);
        // The rows load asynchronously, so the test waits for both before clicking them.
        waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        waitFor(() -> list.getChildAt(1).findViewById(R.id.meeting_transfer_check).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.btn_right).performClick();
        // The picker's result code and intent are delivered to the chat as if the picker had
        // finished.
        shadowOf(chat).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        EditText input = chat.findViewById(R.id.et_chat_input);
        assertEquals("@张三 @李四 ", input.getText().toString());
        chat.findViewById(R.id.btn_chat_send).performClick();
        List<JSONObject> sent = server.store.messages.get("g-team");
        // The sent message lands at index 2, after the two messages already in the server's list.
        waitFor(() -> sent.size() == 3);
        JSONArray marks = new JSONObject(sent.get(2).getString("param")).getJSONArray("markBlocks");
        String blocks = "";
        for (int i = 0; i < marks.length(); i++) {
            JSONObject mark = marks.getJSONObject(i);
            blocks += mark.getString("type") + " " + mark.getString("data") + " " + mark.getInt("start") + " " + mark.getInt("length") + ";";
        }
        // Each mention covers "@" plus the two-character name plus the following space, 4
        // characters. The first starts at 0, the second at 4.
        assertEquals("at u-1 0 4;at u-2 4 4;", blocks);
    }
}
