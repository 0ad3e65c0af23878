/*
 * Renders special message kinds in the open chat and checks their backgrounds, visibility, texts
 * and the activities started by taps. Each test seeds g-team through `message`, opens the chat,
 * and reads bound rows with `row`. Drawables are identified by the resource id they were created
 * from, through the Robolectric shadow.
 */
package com.galvonex.im.chat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest extends ChatTestBase {
    /**
     * Returns the resource id the view's background drawable was inflated from. It compares
     * layouts without rendering them.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void redPacketKindsAndTheNullTemplateRule() throws Exception {
        // Type 15 is the red-packet kind here. A template id given as the string "null" still
        // yields the plain lucky background, and the exclusive panel stays hidden.
        message("m-plain", "u-2", 15, "", new JSONObject().put("title", "恭喜发财").put("redpkgTemplateId", "null").put("url", "http://x/red"));
        // An exclusive packet gets the festive skin, and its avatar list holds one item per entry
        // in "users", 2 here.
        message("m-excl", "u-2", 15, "", new JSONObject().put("redpkgExtType", "exclusive").put("title", "给你们").put("redpkgTemplateId", "null")
                .put("users", new JSONArray().put(new JSONObject().put("name", "张三")).put(new JSONObject().put("name", "李四"))));
        // A reward packet uses the reward background and shows the "fromAppName" value in
        // `form_app`.
        message("m-reward", "u-2", 15, "", new JSONObject().put("redpkgExtType", "reward").put("title", "悬赏").put("fromAppName", "任务"));
        openChat();
        View plain = row("m-plain");
        assertEquals(R.drawable.message_bg_lucky_normal, background(plain.findViewById(R.id.xtchating_item_msg_redpaper_title)));
        assertEquals(View.GONE, plain.findViewById(R.id.xtchating_item_msg_exclusive_redpaper).getVisibility());
        View exclusive = row("m-excl");
        assertEquals(R.drawable.new_year_redpacket_msg_skin, background(exclusive.findViewById(R.id.xtchating_item_msg_exclusive_redpaper)));
        assertEquals(2, ((RecyclerView) exclusive.findViewById(R.id.avatarRecyclerView)).getAdapter().getItemCount());
        View reward = row("m-reward");
        assertEquals(R.drawable.message_bg_lucky_reward, background(reward.findViewById(R.id.reward_layout)));
        assertEquals("任务", ((TextView) reward.findViewById(R.id.form_app)).getText().toString());

        // Tapping a plain packet opens an activity with the packet's "url" as its "url" extra.
        row("m-plain").findViewById(R.id.xtchating_item_msg_redpaper).performClick();
        assertEquals("http://x/red", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void solitaireShowsLastRepliesOpensItsMiniAppAndAddsOne() throws Exception {
        // Four replies, orders 1 to 4. Odd orders are by u-1 and even ones by u-2, and each
        // reports 2 people in the group.
        JSONArray replies = new JSONArray();
        for (int i = 1; i <= 4; i++) {
            replies.put(new JSONObject().put("order", i).put("content", "第" + i).put("personId", i % 2 == 0 ? "u-2" : "u-1").put("userCount", 2));
        }
        JSONObject param = new JSONObject().put("solitaireSubject", "午饭").put("organizerPersonId", "u-2").put("appId", "sol");
        // The id contains a space and a hash, so the mini-app URL below must show them
        // percent-encoded as %20 and %23.
        message("m sol#1", "u-2", 16, "[接龙]", param).put("solitaire", replies);
        JSONObject gone = message("m-gone", "u-2", 16, "[接龙]", param);
        // Both messages get their solitaire JSON stored locally and are synced. m-gone is then
        // removed from the server, so it still shows but the server no longer knows it.
        GeneralMsgChgStore.upsert(null, "g-team", "m sol#1", "solitaire", replies.toString());
        GeneralMsgChgStore.upsert(null, "g-team", "m-gone", "solitaire", replies.toString());
        GroupListSync.sync();
        server.store.messages.get("g-team").remove(gone);
        openChat();

        View row = row("m sol#1");
        // The header names the organizer u-2 and the group's user count of 2.
        assertEquals("李四 发起了接龙，群内共 2 人", ((TextView) row.findViewById(R.id.tv_organizer)).getText().toString());
        ViewGroup list = row.findViewById(R.id.vg_replies);
        // Only the last three replies are listed: with orders 1–4, the first shown row has order 2
        // and the second shows reply 3 with its author's name.
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_order)).getText().toString());
        assertEquals("张三: 第3", ((TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        // Of the two rows checked, the first has its cover visible and the second does not.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.cover_view).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.cover_view).getVisibility());

        // Tapping the row opens the mini app for the appId "sol" in view mode, with the group id
        // and the encoded message id as query parameters.
        row.performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals("miniapp://sol/index.html?groupId=g-team&msgId=m%20sol%231&action=view", open.getStringExtra("url"));

        // The add button on the third row, reply 4, adds a new entry. After the refresh the window
        // moves to orders 3–5, and the new last row shows u-1's name with the content "第4".
        list.getChildAt(2).findViewById(R.id.iv_add1).performClick();
        waitFor(() -> "3".equals(((TextView) ((ViewGroup) row("m sol#1").findViewById(R.id.vg_replies)).getChildAt(0)
                .findViewById(R.id.tv_order)).getText().toString()));
        assertEquals("张三: 第4", ((TextView) ((ViewGroup) row("m sol#1").findViewById(R.id.vg_replies)).getChildAt(2)
                .findViewById(R.id.tv_content)).getText().toString());

        ((ViewGroup) row("m-gone").findViewById(R.id.vg_replies)).getChildAt(0).findViewById(R.id.iv_add1).performClick();
        waitFor(() -> "This solitaire no longer exists".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void textLinkTitleFirstTwoLinksAndRepeatTapIgnored() throws Exception {
        // Three attachments with empty app ids. The row's link slots are checked only for the
        // second one.
        JSONArray attach = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            attach.put(new JSONObject().put("name", "链接" + i).put("value", "http://x/" + i).put("appid", ""));
        }
        // Type 6 is a text-link message. The content is split at its first newline into the title
        // and the body.
        message("m-link", "u-2", 6, "通知\n明天开会", new JSONObject().put("attach", attach));
        openChat();
        View row = row("m-link");
        assertEquals("通知", ((TextView) row.findViewById(R.id.chatting_msg_item_link_title)).getText().toString());
        assertEquals("明天开会", ((TextView) row.findViewById(R.id.chatting_msg_item_link_content)).getText().toString());
        assertEquals("链接2", ((TextView) row.findViewById(R.id.chatting_msg_item_link_link2)).getText().toString());

        // One second of main-looper time passes before the taps, so the first tap is not treated
        // as a repeat.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.chatting_msg_item_link_link1).performClick();
        // The second tap comes right after the first. Only the first tap starts an activity, and
        // the assertNull shows that the second was dropped.
        row.findViewById(R.id.chatting_msg_item_link_link2).performClick();
        assertEquals("http://x/1", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void documentIconByExtensionAndTapOpensIt() throws Exception {
        // Type 17 is a document. The icon is picked from the ".pdf" ending of the title.
        message("m-doc", "u-2", 17, "[文档]", new JSONObject().put("title", "季度报告.pdf").put("appName", "文档").put("url", "http://x/doc"));
        openChat();
        View row = row("m-doc");
        assertEquals(R.drawable.file_icon_pdf, shadowOf(((ImageView) row.findViewById(R.id.fileIcon)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.layout).performClick();
        assertEquals("http://x/doc", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        // A long press on the document is handled, so performLongClick returns true.
        assertTrue(row.findViewById(R.id.layout).performLongClick());
    }
}
