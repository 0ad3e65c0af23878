/*
 * Turns stored messages into typed entities and row holders for one chat's list. toEntity picks
 * the entity class from the row's param and msgType and copies the shared fields. getItemViewType
 * maps that class back to a view type, and onCreateViewHolder builds the matching holder, so the
 * entity class alone decides which holder and bind call a message gets. Each bind refreshes the
 * shared DisplayConfig from the list's measured width and wires a long press that hands the
 * message to the activity.
 */
package com.galvonex.im.chat.adapter.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ContentGroupInfo;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ContentItemHelper;
import com.galvonex.im.chat.adapter.data.DisplayConfig;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.RedPacketMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.SmartDocumentMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.SolitaireMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.TextLinkMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.TracelessMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.UnKnowMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one chat: each stored message becomes the entity of its kind and is shown by that
 * kind's holder. msgType 2 text, 4 picture, 6 text with links, 8 file (a picture when param ftype
 * is 1 or 2), 15 red packet, 16 solitaire, 17 smart document; param "traceless" marks a traceless
 * message. Other messages show as unsupported.
 */
public class ChatMsgProvider extends RecyclerView.Adapter<ContentHolder> {
    /**
     * These are server msgType values that toEntity branches on; any other value becomes a plain
     * RecMessageItem and shows as unsupported.
     */
    public static final int MSG_TEXT = 2;
    public static final int MSG_IMAGE = 4;
    public static final int MSG_TEXT_LINK = 6;
    public static final int MSG_FILE = 8;
    public static final int MSG_RED_PACKET = 15;
    public static final int MSG_SOLITAIRE = 16;
    public static final int MSG_SMART_DOCUMENT = 17;

    /**
     * Adapter view types, separate from msgType values; only getItemViewType and
     * onCreateViewHolder use them.
     */
    private static final int ROW_UNKNOWN = 0;
    private static final int ROW_TEXT = 1;
    private static final int ROW_IMAGE = 2;
    private static final int ROW_TEXT_LINK = 3;
    private static final int ROW_RED_PACKET = 4;
    private static final int ROW_SOLITAIRE = 5;
    private static final int ROW_SMART_DOCUMENT = 6;
    /**
     * Traceless rows get their own view type even though they have no msgType; the param's
     * traceless flag selects them.
     */
    private static final int ROW_TRACELESS = 7;

    /** What the rows ask of the chat screen. */
    public interface ChatMsgActions {
        void onReplyJump(String msgId, boolean isReplyShow);

        void onAtClick(String at);

        void onContentClick(RecMessageItem msg, View view);

        void onPhoneClick(String phone, String name);

        void onEmailClick(String email);

        void onTextDoubleClick(String text);

        void onImageClick(RecMessageItem msg, String fileId);

        void onMarkClick(String type, String data, boolean isForward);
    }

    /**
     * The chat screen, passed to the holders and told about row long presses.
     */
    private final ChatActivity activity;
    private final String groupId;
    private final List<RecMessageItem> items = new ArrayList<>();
    /**
     * One config is shared by every holder this adapter binds, so a width update reaches all rows.
     */
    private final DisplayConfig displayConfig;
    /**
     * Set on attach. Until then, or while the list's width is 0, rows keep the screen width.
     */
    private RecyclerView list;

    public ChatMsgProvider(ChatActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
        displayConfig = new DisplayConfig(activity);
    }

    /** The entity of a stored message, with its param read; call it off the main thread. */
    public static RecMessageItem toEntity(MsgCacheItem row) {
        JSONObject param;
        try {
            // An empty or null paramJson parses as {}, and unparsable JSON falls back to an empty
            // object, so the checks below see a param with no keys instead of throwing.
            param = new JSONObject(TextUtils.isEmpty(row.paramJson) ? "{}" : row.paramJson);
        } catch (Exception e) {
            param = new JSONObject();
        }
        // optInt gives 0 when ftype is absent, which matches neither picture value.
        int ftype = param.optInt("ftype");
        RecMessageItem msg;
        // Checked first, so the traceless flag wins over any msgType; for example, a traceless
        // message with msgType 2 still becomes a TracelessMsgEntity.
        if (param.optBoolean("traceless")) {
            msg = new TracelessMsgEntity();
        } else if (row.msgType == MSG_IMAGE || (row.msgType == MSG_FILE && (ftype == 1 || ftype == 2))) {
            ImageMsgEntity image = new ImageMsgEntity();
            // Only picture entities get the stored status and only text entities the translation
            // state; other kinds leave these columns behind.
            image.status = row.status;
            msg = image;
        } else if (row.msgType == MSG_TEXT) {
            TextMsgEntity text = new TextMsgEntity();
            text.translationState = row.translationState;
            msg = text;
        } else if (row.msgType == MSG_TEXT_LINK) {
            msg = new TextLinkMsgEntity();
        } else if (row.msgType == MSG_RED_PACKET) {
            msg = new RedPacketMsgEntity();
        } else if (row.msgType == MSG_SOLITAIRE) {
            msg = new SolitaireMsgEntity();
        } else if (row.msgType == MSG_SMART_DOCUMENT) {
            msg = new SmartDocumentEntity();
        } else {
            msg = new RecMessageItem();
        }
        msg.msgId = row.msgId;
        msg.groupId = row.groupId;
        msg.fromUserId = row.fromUserId;
        msg.msgType = row.msgType;
        msg.content = row.content;
        msg.paramJson = row.paramJson;
        // Queries the store once per message, which is one reason this method runs off the main
        // thread.
        msg.quickExprs = QuickExprStore.query(row.groupId, row.msgId);
        // Called after paramJson and the other fields are copied, so it sees this message's
        // values.
        msg.parseParam();
        if (msg instanceof SolitaireMsgEntity) {
            // If a stored change for this solitaire exists, it replaces the solitaire JSON;
            // otherwise whatever parseParam set stays.
            String solitaireJSON = GeneralMsgChgStore.get(row.groupId, row.msgId, "solitaire");
            if (solitaireJSON != null) {
                ((SolitaireMsgEntity) msg).solitaireJSON = solitaireJSON;
            }
        }
        return msg;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't reach the
     * rows until setItems runs again; then every row is redrawn.
     */
    public void setItems(List<RecMessageItem> messages) {
        items.clear();
        items.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes to it only show after a notify call.
     */
    public List<RecMessageItem> getItems() {
        return items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so onBindViewHolder can read the list's measured width.
        list = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecMessageItem msg = items.get(position);
        // Keyed on the class toEntity chose. A plain RecMessageItem, the fallback for an unhandled
        // msgType, lands on ROW_UNKNOWN.
        if (msg instanceof TextMsgEntity) {
            return ROW_TEXT;
        } else if (msg instanceof ImageMsgEntity) {
            return ROW_IMAGE;
        } else if (msg instanceof TextLinkMsgEntity) {
            return ROW_TEXT_LINK;
        } else if (msg instanceof RedPacketMsgEntity) {
            return ROW_RED_PACKET;
        } else if (msg instanceof SolitaireMsgEntity) {
            return ROW_SOLITAIRE;
        } else if (msg instanceof SmartDocumentEntity) {
            return ROW_SMART_DOCUMENT;
        } else if (msg instanceof TracelessMsgEntity) {
            return ROW_TRACELESS;
        }
        return ROW_UNKNOWN;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ROW_TEXT:
                // Most holders get the activity as context and again as the last argument; the
                // unknown row gets null there.
                return new TextMsgHolder(activity, inflater.inflate(R.layout.chat_row_text, parent, false), activity);
            case ROW_IMAGE:
                return new ImageMsgHolder(activity, inflater.inflate(R.layout.chat_row_image, parent, false), activity);
            case ROW_TEXT_LINK:
                return new TextLinkMsgHolder(activity, inflater.inflate(R.layout.chat_row_text_link, parent, false), activity);
            case ROW_RED_PACKET:
                return new RedPacketMsgHolder(activity, inflater.inflate(R.layout.chat_row_red_packet, parent, false), activity);
            case ROW_SOLITAIRE:
                return new SolitaireMsgHolder(inflater.inflate(R.layout.chat_row_solitaire, parent, false));
            case ROW_SMART_DOCUMENT:
                return new SmartDocumentMsgHolder(inflater.inflate(R.layout.chat_row_smart_document, parent, false), activity);
            case ROW_TRACELESS:
                return new TracelessMsgHolder(activity, inflater.inflate(R.layout.chat_row_traceless, parent, false), activity);
            default:
                // Any view type not matched above, including ROW_UNKNOWN, gets the unsupported
                // row.
                return new UnKnowMsgHolder(activity, inflater.inflate(R.layout.chat_row_unknown, parent, false), null);
        }
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        final RecMessageItem msg = items.get(position);
        // A width of 0 means the list isn't laid out yet, so the last known width (or the screen
        // width) stays. For example, a list measured at 1080 px sets parentWidth to 1080 for this
        // and later binds.
        if (list != null && list.getWidth() > 0) {
            displayConfig.parentWidth = list.getWidth();
        }
        // Replaces the holder's own default config with the shared one.
        holder.setDisplayConfig(displayConfig);
        // A new listener on each bind captures this position's message, so a recycled holder's
        // long press reports the message it now shows. Returning true consumes the press.
        ContentGroupInfo info = new ContentGroupInfo(groupId, v -> {
            activity.onRowLongClick(msg);
            return true;
        });
        holder.setItemHelper(new ContentItemHelper(info.longClickListener));
        // The holder class came from the same view type as the message's entity class, so each
        // cast matches; this chain mirrors getItemViewType.
        if (holder instanceof TextMsgHolder) {
            ((TextMsgHolder) holder).bind((TextMsgEntity) msg, info);
        } else if (holder instanceof ImageMsgHolder) {
            ((ImageMsgHolder) holder).bind((ImageMsgEntity) msg, info);
        } else if (holder instanceof TextLinkMsgHolder) {
            ((TextLinkMsgHolder) holder).bindMsg((TextLinkMsgEntity) msg);
        } else if (holder instanceof RedPacketMsgHolder) {
            ((RedPacketMsgHolder) holder).bindMsg((RedPacketMsgEntity) msg);
        } else if (holder instanceof SolitaireMsgHolder) {
            ((SolitaireMsgHolder) holder).bindMsg((SolitaireMsgEntity) msg, info);
        } else if (holder instanceof SmartDocumentMsgHolder) {
            ((SmartDocumentMsgHolder) holder).bindMsg((SmartDocumentEntity) msg);
        } else if (holder instanceof TracelessMsgHolder) {
            ((TracelessMsgHolder) holder).bindMsg((TracelessMsgEntity) msg);
        } else {
            ((UnKnowMsgHolder) holder).bindMsg(msg);
        }
    }
}
