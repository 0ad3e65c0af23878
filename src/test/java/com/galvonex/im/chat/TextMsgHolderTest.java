/*
 * Checks the text-message row: clickable marks and detected links, reply quotes, forward headers
 * and the reset of a translation state. Tests seed g-team, open the chat, find spans by their text
 * and click them directly. They then check the next started activity, dialog or scroll position.
 * The translation test writes a state into the cache before opening, then polls the message table
 * for the state the row writes back.
 */
package com.galvonex.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.utils.TimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TextMsgHolderTest extends ChatTestBase {
    /**
     * Builds one mark block as the message param expects it: type, data, start and length.
     */
    private static JSONObject mark(String type, String data, int start, int length) throws Exception {
        return new JSONObject().put("type", type).put("data", data).put("start", start).put("length", length);
    }

    /**
     * Returns the first clickable span over the first occurrence of the given text. It throws if
     * that text is absent or has no span.
     */
    private ClickableTextSpan span(TextView view, String text) {
        Spanned s = (Spanned) view.getText();
        int at = s.toString().indexOf(text);
        return s.getSpans(at, at + text.length(), ClickableTextSpan.class)[0];
    }

    @Test
    public void marksAndLinksOpenTheirTargets() throws Exception {
        String inner = UrlUtils.buildUrl("page");
        // The content mixes an @ mention, a URL built on the app's own server address, an outside
        // URL, a phone number and an email, each expected to become its own span.
        String content = "@李四 " + inner + " http://outer.example/x 13800000002 a@b.com";
        message("m-1", "u-2", 2, content, new JSONObject().put("markBlocks", new JSONArray()
                .put(mark("at", "u-2", 0, 3)).put(mark("link", "http://x", 200, 5))));
        openChat();
        TextView text = row("m-1").findViewById(R.id.chatting_msg_item_tv_content);
        Spanned s = (Spanned) text.getText();
        // the bad block is clamped to the text's end
        assertEquals(1, s.getSpans(content.length(), content.length(), ClickableTextSpan.class).length);

        span(text, "@李四").onClick(text);
        assertEquals("u-2", shadowOf(chat).getNextStartedActivity().getStringExtra("personId"));
        // A link on the app's own address opens directly, with the URL as an extra.
        span(text, inner).onClick(text);
        assertEquals(inner, shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        // An outside link first shows a confirmation dialog. No activity starts until its right
        // button is pressed.
        span(text, "http://outer").onClick(text);
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals("http://outer.example/x", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        // A phone number opens the dialer, and an email address opens a mailto: URI.
        span(text, "13800000002").onClick(text);
        assertEquals(Intent.ACTION_DIAL, shadowOf(chat).getNextStartedActivity().getAction());
        span(text, "a@b.com").onClick(text);
        assertEquals("mailto:a@b.com", shadowOf(chat).getNextStartedActivity().getDataString());
    }

    @Test
    public void replyQuoteTapScrollsToTheQuotedMessage() throws Exception {
        message("m-0", "u-2", 2, "first", null);
        // Forty short messages put m-0 far enough above the reply that it is scrolled out of view
        // when the reply's row is shown.
        for (int i = 1; i < 40; i++) {
            message("m-" + i, "u-2", 2, "line " + i, null);
        }
        message("m-r", "u-1", 2, "answer", new JSONObject().put("replyMsgId", "m-0").put("replyPersonName", "李四").put("replySummary", "first"));
        openChat();
        TextView quote = row("m-r").findViewById(R.id.chatting_msg_item_tv_reply);
        assertEquals("李四: first", quote.getText().toString());
        quote.performClick();
        // The scroll from the quote tap takes effect only after a layout pass, so one is forced
        // before reading the first visible position.
        layout(list());
        assertEquals(position("m-0"), ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void forwardTimeFromTimestampStringOrAsGiven() throws Exception {
        // A millisecond timestamp, formatted with the app's display format, is the expected text.
        long ts = 1700000000000L;
        message("m-ts", "u-2", 2, "a", new JSONObject().put("forwardPersonName", "王五").put("forwardSendTimestamp", ts));
        message("m-str", "u-2", 2, "b", new JSONObject().put("forwardPersonName", "王五").put("forwardSendTime", "2024-05-01T08:30:00.0"));
        message("m-bad", "u-2", 2, "c", new JSONObject().put("forwardPersonName", "王五").put("forwardSendTime", "yesterday"));
        openChat();
        assertEquals(TimeFormatter.getDisplayFormat().format(new Date(ts)), forwardTime("m-ts"));
        // A parseable time string with "T" and fractional seconds is shown as date, a space, then
        // hours and minutes. A string that cannot be parsed, such as "yesterday", is shown
        // unchanged.
        assertEquals("2024-05-01 08:30", forwardTime("m-str"));
        assertEquals("yesterday", forwardTime("m-bad"));
        assertEquals(View.VISIBLE, row("m-ts").findViewById(R.id.text_msg_header).getVisibility());
    }

    private String forwardTime(String msgId) {
        return ((TextView) row(msgId).findViewById(R.id.forward_time)).getText().toString();
    }

    @Test
    public void translationLeftTranslatingIsResetAndStored() throws Exception {
        message("m-t", "u-2", 2, "hello", null);
        // The message is synced before the state is written, so the cache row exists to be
        // updated.
        GroupListSync.sync();
        MsgCacheItem.updateMsgTranslationState("g-team", "m-t", 1);
        openChat();
        // No translation status is shown for the state 1 written before opening. The poll below
        // waits until the row has stored 3 in its place.
        assertEquals(View.GONE, row("m-t").findViewById(R.id.ll_translation_status_container).getVisibility());
        waitFor(() -> {
            try (Cursor c = MsgCacheItem.getDb().rawQuery("SELECT translationState FROM message WHERE msgId = ?", new String[]{"m-t"})) {
                return c.moveToFirst() && c.getInt(0) == 3;
            }
        });
    }
}
