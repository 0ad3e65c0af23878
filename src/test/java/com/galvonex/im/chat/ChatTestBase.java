/*
 * Gives chat tests a signed-in session, a way to seed messages into the server's g-team group, and
 * a way to open `ChatActivity` on that group. It also provides helpers to find a message's row.
 * `message` must be called before `openChat`, which syncs the conversation list and then waits
 * until the adapter holds at least as many items as the server has. `row` depends on `chat` having
 * been set by `openChat`.
 */
package com.galvonex.im.chat;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.AppTestBase;
import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.provider.ChatMsgProvider;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Signed in; messages go to the stand-in server's group g-team, fetched before the chat opens. */
public abstract class ChatTestBase extends AppTestBase {
    /**
     * Set by openChat, and used by every list and row helper below.
     */
    protected ChatActivity chat;

    @Before
    public void signInFirst() {
        signIn();
    }

    /**
     * Adds a message to the server's g-team list. The param is sent as JSON text, or as an empty
     * string when null. The seconds of the send time are the list size before the add, modulo 60,
     * so up to 60 seeded messages get distinct, rising times.
     */
    protected JSONObject message(String msgId, String from, int msgType, String content, JSONObject param) throws Exception {
        JSONObject msg = new JSONObject().put("msgId", msgId).put("groupId", "g-team").put("fromUserId", from)
                .put("msgType", msgType).put("content", content).put("param", param == null ? "" : param.toString())
                .put("sendTime", "2026-12-12 10:00:" + String.format("%02d", server.store.messages.get("g-team").size() % 60));
        server.store.messages.get("g-team").add(msg);
        return msg;
    }

    /** Fetches the conversations, opens g-team and waits for its rows. */
    protected ChatActivity openChat() throws Exception {
        // The conversation list is fetched first, so g-team is known locally before the activity
        // opens on it.
        GroupListSync.sync();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("groupId", "g-team");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        int count = server.store.messages.get("g-team").size();
        // Waits for at least as many adapter items as the server holds, so rows exist when tests
        // look them up.
        waitFor(() -> provider().getItemCount() >= count);
        return chat;
    }

    protected ChatMsgProvider provider() {
        return (ChatMsgProvider) list().getAdapter();
    }

    protected RecyclerView list() {
        return chat.findViewById(R.id.rv_chat);
    }

    /**
     * Linear search by message id over the adapter's items. Returns -1 when the id is absent, for
     * example once a pending row has been replaced.
     */
    protected int position(String msgId) {
        List<RecMessageItem> items = provider().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).msgId.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the message, scrolled into view and laid out. */
    protected View row(String msgId) {
        RecyclerView list = list();
        int position = position(msgId);
        // Scrolling alone does not bind rows under Robolectric. The forced layout makes the
        // RecyclerView create the holder; without it, findViewHolderForAdapterPosition may return
        // null.
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Measures the view at exactly its current size and lays it out at its current bounds. This
     * runs a layout pass that would otherwise wait for a frame.
     */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
