/*
 * Reads a group's rows on the store executor, turns each into its message entity and hands the
 * list to ChatMsgProvider on the main thread, then keeps that list current. EventBus events either
 * patch one row in place (reactions, solitaire chains) or, for stored or sent messages of this
 * group, run the whole read again. A local broadcast feeds image upload percents into matching
 * rows and into a map that outlives each read. The activity is also the host that MarkBlockHelper
 * uses to keep @-mention blocks and people maps between typing and send.
 */
package com.galvonex.im.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.CallUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MsgChangeHelper;
import com.galvonex.im.PersonDetailHost;
import com.galvonex.im.chat.adapter.delegate.RedPacketListeners;
import com.galvonex.im.chat.adapter.delegate.SmartDocumentListeners;
import com.galvonex.im.chat.adapter.delegate.TextLinkListeners;
import com.galvonex.im.chat.adapter.delegate.TracelessListeners;
import com.galvonex.im.chat.adapter.listener.image.ImageClickListener;
import com.galvonex.im.chat.adapter.provider.ChatMsgProvider;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.event.ChatMessageEvent;
import com.galvonex.im.chat.event.GroupMessagesEvent;
import com.galvonex.im.event.MessageChangeEvent;
import com.galvonex.im.event.MsgChangeNotice;
import com.galvonex.im.send.SendMsgManager;
import com.galvonex.imsdk.entity.MsgChangeData;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.PersonDetailNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One chat: its messages from the local store, a row per message by kind, and the input bar that
 * sends text (with @-mentions from the contact picker) through SendMsgManager. A long press on a
 * message toggles the "[like]" reaction. While shown it is the session's current chat.
 */
public class ChatActivity extends SwipeBackActivity implements PersonDetailHost, ChatMsgProvider.ChatMsgActions,
        MarkBlockHelper.MarkBlockHost, ImageClickListener, RedPacketListeners.RedPacketClickListener,
        SmartDocumentListeners.SmartDocumentClickListener, TextLinkListeners.TextLinkClickListener,
        TracelessListeners.TracelessTouchListener {
    public static final String EXTRA_GROUP_ID = "groupId";
    static final String REACTION = "[like]";
    /**
     * Request code for the contact picker opened by the @ button; onActivityResult acts only on
     * results with this code.
     */
    private static final int REQUEST_AT = 1;
    /**
     * Action string the upload receiver is registered for; a broadcast with any other action never
     * reaches it.
     */
    private static final String UPLOAD_PROGRESS_ACTION = "com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION";

    private String groupId;
    private ChatMsgProvider provider;
    private RecyclerView listView;
    private EditText inputView;
    /**
     * Replaced whole, not merged, at the end of each load; openPerson and onAtClick search its
     * values. It starts empty so clicks before the first load match no one instead of failing.
     */
    private Map<String, PersonDetail> personMap = new HashMap<>();
    /**
     * Name-to-id map returned by MarkBlockHelper.collectPersons in load and handed back to the
     * helper through getNameToIdMap.
     */
    private Map<String, String> nameToIdMap = new HashMap<>();
    private List<PersonDetail> atPersons;
    /**
     * Set by MarkBlockHelper through setMarkBlocks while the user types; send serializes it into
     * the param and then clears it.
     */
    private List<MarkBlock> markBlocks;
    /** Upload percent by msgId, kept for rows read again (or not yet read) while they upload. */
    private final Map<String, Integer> percents = new HashMap<>();

    /**
     * Runs on the main thread, so it can change rows and the percents map without locking.
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose "type" extra is 2 are handled; one without the extra reads as
            // -1 and is ignored.
            if (intent.getIntExtra("type", -1) != 2) {
                return;
            }
            // Stored before the row lookup, so a percent for a row not yet in the list is still
            // applied when load builds that row.
            percents.put(intent.getStringExtra("msg_id"), intent.getIntExtra("progress", 0));
            int position = indexOf(intent.getStringExtra("msg_id"));
            // The msgId could match a row of another kind, so the cast happens only after the
            // instanceof check.
            if (position >= 0 && provider.getItems().get(position) instanceof ImageMsgEntity) {
                ImageMsgEntity image = (ImageMsgEntity) provider.getItems().get(position);
                // Forced to the sending status so the row draws the progress, whatever status it
                // was built with.
                image.status = MsgCacheItem.STATUS_SENDING;
                image.percent = intent.getIntExtra("progress", 0);
                provider.notifyItemChanged(position);
            }
        }
    };

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, ChatActivity.class).putExtra(EXTRA_GROUP_ID, groupId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        initActionBar(this);
        // Every event handler, indexOf caller and load compare against this id.
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        listView = findViewById(R.id.rv_chat);
        listView.setLayoutManager(new LinearLayoutManager(this));
        provider = new ChatMsgProvider(this, groupId);
        listView.setAdapter(provider);
        inputView = findViewById(R.id.et_chat_input);
        MarkBlockHelper.bindMarkBlockWatcher(inputView, this);
        findViewById(R.id.btn_chat_send).setOnClickListener(v -> send());
        findViewById(R.id.btn_chat_at).setOnClickListener(v -> PersonDetailNavigator.openContactSelect(this,
                false, false, false, getString(R.string.chat_at_title), REQUEST_AT));
        // Both listeners are registered before the first load, so an event or broadcast that comes
        // while it runs is still handled.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, new IntentFilter(UPLOAD_PROGRESS_ACTION));
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session's current group is this chat only while it is in the foreground; onPause
        // clears it again.
        AppSession.getInstance().setCurrentGroupId(groupId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSession.getInstance().setCurrentGroupId(null);
    }

    @Override
    protected void onDestroy() {
        // Both registrations from onCreate are dropped here so no event or broadcast reaches a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    /** Reads the group, its members and its messages off the main thread, then shows them. */
    private void load() {
        // The group, its members and all rows are read on the store executor; only the finished
        // lists cross to the main thread.
        BackgroundExecutors.getStoreExecutor().execute(() -> {
            Group group = Cache.getGroupById(groupId);
            List<PersonDetail> members = new ArrayList<>();
            // A missing group or member list yields no members, and a member id with no stored
            // person is skipped.
            for (int i = 0; group != null && group.members != null && i < group.members.size(); i++) {
                PersonDetail person = Cache.getPersonDetail(group.members.get(i));
                if (person != null) {
                    members.add(person);
                }
            }
            Map<String, PersonDetail> persons = new HashMap<>();
            // Fills persons as a side effect and returns the name-to-id map; both are kept in
            // locals until the main-thread step.
            Map<String, String> names = MarkBlockHelper.collectPersons(groupId, members, persons);
            List<RecMessageItem> messages = new ArrayList<>();
            for (MsgCacheItem row : MsgCacheItem.loadByGroup(groupId)) {
                messages.add(ChatMsgProvider.toEntity(row));
            }
            // Views and fields are touched only in this posted block on the main thread.
            MelvenixApplication.handler.post(() -> {
                // The activity can close while the read runs; without this check the posted block
                // would update views of a destroyed screen.
                if (isDestroyed()) {
                    return;
                }
                titleBar.setTopTitle(group == null ? "" : group.groupName);
                personMap = persons;
                nameToIdMap = names;
                for (RecMessageItem msg : messages) {
                    // Entities are rebuilt on each load, so percents from the map are copied back;
                    // a row read again mid-upload keeps its last reported progress.
                    if (msg instanceof ImageMsgEntity && percents.containsKey(msg.msgId)) {
                        ((ImageMsgEntity) msg).percent = percents.get(msg.msgId);
                    }
                }
                provider.setItems(messages);
                if (!messages.isEmpty()) {
                    // Scrolls to the last row, the newest message; an empty list would give
                    // position -1, hence the check.
                    listView.scrollToPosition(messages.size() - 1);
                }
            });
        });
    }

    private void send() {
        String text = inputView.getText().toString();
        // Text of only whitespace is not sent, but other text is sent as typed: "  hi " goes out
        // untrimmed with msgLen 5.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        // A fresh random id per send; indexOf and the upload broadcasts match rows by it.
        item.msgId = UUID.randomUUID().toString();
        item.msgType = ChatMsgProvider.MSG_TEXT;
        item.content = text;
        item.msgLen = text.length();
        // The param carries mark blocks only when there are some; otherwise it is left as
        // SendMessageItem sets it.
        if (markBlocks != null && !markBlocks.isEmpty()) {
            try {
                item.param = new JSONObject().put("markBlocks", MarkBlockHelper.toJsonArray(markBlocks)).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SendMsgManager.getInstance().sendMessage(item);
        // The field is cleared after the hand-off so the next message starts without the previous
        // mentions.
        inputView.setText("");
        markBlocks = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
            // Only a successful picker result with data inserts the chosen people as mentions.
            MarkBlockHelper.applyIntentAtMentions(inputView, this, data);
        }
    }

    /** A long press on a message toggles the user's reaction on it. */
    public void onRowLongClick(RecMessageItem msg) {
        MsgChangeHelper.toggleQuickExpr(msg, REACTION);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChange(MessageChangeEvent event) {
        MsgChangeData change = event.getChangeData();
        // A change for another group, or for a message not in the list, gives -1 and is dropped.
        int position = groupId.equals(change.groupId) ? indexOf(change.msgId) : -1;
        if (position < 0) {
            return;
        }
        RecMessageItem msg = provider.getItems().get(position);
        // The chain JSON is swapped only when the row is a solitaire entity; a solitaire change
        // for any other row only redraws it.
        if ("solitaire".equals(change.dataType) && msg instanceof SolitaireMsgEntity) {
            ((SolitaireMsgEntity) msg).solitaireJSON = change.solitaireJSON;
        } else if ("quickExpr".equals(change.dataType) && change.quickExprData != null) {
            MsgQuickExpr expr = new MsgQuickExpr(change.quickExprData.expr, change.quickExprData.personId);
            // The list is copied before editing, so the row's earlier list object is never changed
            // in place.
            List<MsgQuickExpr> exprs = msg.quickExprs == null ? new ArrayList<>() : new ArrayList<>(msg.quickExprs);
            // Removing first keeps one copy per reaction: "add" puts it back once at the end, any
            // other action leaves it removed. Matching relies on MsgQuickExpr equality.
            exprs.remove(expr);
            if ("add".equals(change.quickExprData.action)) {
                exprs.add(expr);
            }
            msg.quickExprs = exprs;
        }
        // The row is redrawn even when neither branch changed it.
        provider.notifyItemChanged(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgChangeNotice(MsgChangeNotice notice) {
        int position = groupId.equals(notice.getGroupId()) ? indexOf(notice.getMsgId()) : -1;
        if (position < 0) {
            return;
        }
        RecMessageItem msg = provider.getItems().get(position);
        // The notice replaces the whole reaction list rather than applying one change.
        msg.quickExprs = notice.getQuickExprs();
        if (msg instanceof SolitaireMsgEntity && notice.getSolitaireJSON() != null) {
            ((SolitaireMsgEntity) msg).solitaireJSON = notice.getSolitaireJSON();
        }
        provider.notifyItemChanged(position);
    }

    /** Messages of this chat were fetched, or one is about to be sent: the rows are read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMessages(GroupMessagesEvent event) {
        // Any stored batch for this group reloads the full list, not just the new rows.
        if (groupId.equals(event.getGroupId())) {
            load();
        }
    }

    /** A message of this chat was sent or failed: the rows are read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessage(ChatMessageEvent event) {
        if (groupId.equals(event.getMessage().groupId)) {
            load();
        }
    }

    /** Scrolls to the message when it is in this chat's list; else nothing. */
    public void locateMsg(String groupId, String msgId) {
        // Offset 0 puts the message at the top of the list; an id from another group or not loaded
        // does nothing.
        int position = this.groupId.equals(groupId) ? indexOf(msgId) : -1;
        if (position >= 0) {
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Linear scan returning the first row whose msgId equals the id, or -1; TextUtils.equals lets
     * a null id match a row whose msgId is null.
     */
    private int indexOf(String msgId) {
        List<RecMessageItem> items = provider.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).msgId, msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** The member with this id (or contacts id), or a nameless person with the id. */
    private void openPerson(String id) {
        // Matches either id form; the first match wins, since personMap values have no set order.
        for (PersonDetail person : personMap.values()) {
            if (TextUtils.equals(id, person.id) || TextUtils.equals(id, person.wbUserId)) {
                PersonDetailNavigator.openPersonDetail(this, person.name, person.id);
                return;
            }
        }
        // Without a match the detail page opens with a null name and just the id.
        PersonDetailNavigator.openPersonDetail(this, null, id);
    }

    @Override
    public Map<String, PersonDetail> getPersonMap() {
        return personMap;
    }

    @Override
    public void onReplyJump(String msgId, boolean isReplyShow) {
        // Jumps only within this chat; isReplyShow is not used.
        locateMsg(groupId, msgId);
    }

    @Override
    public void onAtClick(String at) {
        // Drops one leading @ and trims, so "@Ann " is looked up as "Ann"; the first member with
        // exactly that name opens, and no match does nothing.
        String name = at == null ? "" : at.substring(at.startsWith("@") ? 1 : 0).trim();
        for (PersonDetail person : personMap.values()) {
            if (name.equals(person.name)) {
                PersonDetailNavigator.openPersonDetail(this, person.name, person.id);
                return;
            }
        }
    }

    /**
     * A tap on a message's content has no action in this screen.
     */
    @Override
    public void onContentClick(RecMessageItem msg, View view) {
    }

    @Override
    public void onPhoneClick(String phone, String name) {
        // The contact name is not used; only the number is dialled.
        CallUtils.dial(this, phone);
    }

    @Override
    public void onEmailClick(String email) {
        // The address goes into a mailto URI for whatever app handles SENDTO.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    @Override
    public void onTextDoubleClick(String text) {
    }

    @Override
    public void onImageClick(RecMessageItem msg, String fileId) {
    }

    @Override
    public void onMarkClick(String type, String data, boolean isForward) {
        // A "link" mark opens the data as a URL; "at" and "__android_local_reply" treat it as a
        // person id; any other type and isForward are ignored.
        if ("link".equals(type)) {
            WebLauncher.openUrl(this, data, null);
        } else if ("at".equals(type) || "__android_local_reply".equals(type)) {
            openPerson(data);
        }
    }

    /**
     * Taps on pictures have no action in this screen.
     */
    @Override
    public void onImageClick(ImageMsgEntity entity) {
    }

    @Override
    public void onRedPacketClick(RedPacketMsgEntity entity) {
        // A red packet without a page URL ignores the tap; a smart document opens its URL without
        // such a check.
        if (!TextUtils.isEmpty(entity.url)) {
            WebLauncher.openUrl(this, entity.url, entity.title);
        }
    }

    @Override
    public void onSmartDocumentClick(View v, SmartDocumentEntity entity) {
        WebLauncher.openUrl(this, entity.url, entity.title);
    }

    /** An app link opens the app's page, any other link the web page. */
    @Override
    public void onClick(View v) {
        // The view carries the app id in the tag keyed by its own id and the URL in its plain tag.
        String appId = (String) v.getTag(v.getId());
        if (TextUtils.isEmpty(appId)) {
            WebLauncher.openUrl(this, (String) v.getTag(), null);
        } else {
            WebLauncher.openLightApp(this, appId, (String) v.getTag());
        }
    }

    /** No reading screen for traceless messages: the touch is not taken. */
    @Override
    public boolean onTracelessTouch(View v, MotionEvent event, TracelessMsgEntity entity) {
        // Returning false leaves the touch to the view's normal handling.
        return false;
    }

    @Override
    public boolean isAtAllEnabled() {
        // MarkBlockHelper is told that an @-all mention is allowed in this chat.
        return true;
    }

    @Override
    public List<PersonDetail> getAtPersons() {
        // Holds whatever MarkBlockHelper last stored through setAtPersons; nothing else in this
        // class reads it.
        return atPersons;
    }

    @Override
    public void setAtPersons(List<PersonDetail> atPerson) {
        atPersons = atPerson;
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> mbs) {
        markBlocks = mbs;
    }

    @Override
    public Map<String, String> getNameToIdMap() {
        return nameToIdMap;
    }
}
