/*
 * Binds one text chat message into a recycled list row: a header for forwarded or reply messages,
 * the rich message body, and a translation area. The bind method builds the body by passing the
 * raw content through buildMessageText, which adds clickable spans for mark blocks of type at and
 * link, and image spans for image marks. Each image first gets a placeholder or a reused loaded
 * span, and a Glide load then swaps in the picture. The swap happens only if the text view's tag
 * still names the same message id. The two static inset sizes are shared by all instances, set by
 * every constructor and read by the static drawable wrapper, so a holder must be built before the
 * static builders produce correct insets.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.TLEDU.yzj.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.StringChecks;
import com.melvenix.android.util.TextLinkHelper;
import com.melvenix.android.util.UrlOpener;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.OrgRefresher;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.TranslationManager;
import com.galvonex.im.chat.adapter.provider.ChatMsgProvider;
import com.galvonex.im.chat.adapter.data.ContentGroupInfo;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.util.MsgTextUtils;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.GlideImageDrawable;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.im.span.RichImageSpan;
import com.galvonex.log.AppLogger;
import com.galvonex.utils.RichTextHelper;
import com.galvonex.utils.TimeFormatter;
import com.galvonex.utils.dialog.DialogHelper;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.WebLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 文本消息
 */
public class TextMsgHolder extends ContentHolder {
    protected Activity activity;
    protected YZJTextView contentText;
    private View view;
    private TextView replyText;
    private ImageView jumpIcon;
    private View replyLine;
    private View topLayout;
    private View headerView;
    private TextView forwardPersonText;
    private TextView forwardGroupText;
    private TextView forwardTimeText;
    private View translationDivider;
    private View translationDivider2;
    private TextView translationText;
    private TextView translationStatusText;
    private View translationStatusContainer;
    private View translatingAnimView;
    /**
     * Static and rewritten by every constructor; wrapImageDrawable uses it as the top inset
     * whenever a caller passes a negative top value (4dp).
     */
    private static int replyInsetPx;
    /**
     * Static default bottom inset (10dp) for image drawables, used when a caller passes a negative
     * bottom value; set in the constructor like replyInsetPx.
     */
    private static int imageBottomInsetPx;

    private ChatMsgProvider.ChatMsgActions msgActions;

    /**
     * Shared click handler that reads the target message id from the clicked view's tag. The reply
     * flag is true only when the clicked view is the reply text; for the jump icon it is false.
     */
    private final View.OnClickListener jumpClickListener = (v) -> {
        String rootMsgId = (String) v.getTag();
        boolean isReplyShow = v.getId() == R.id.chatting_msg_item_tv_reply;
        msgActions.onReplyJump(rootMsgId, isReplyShow);
    };

    public TextMsgHolder(Activity activity, View v, ChatMsgProvider.ChatMsgActions msgActions) {
        super(v);
        this.view = v;
        contentText = v.findViewById(R.id.chatting_msg_item_tv_content);
        replyText = v.findViewById(R.id.chatting_msg_item_tv_reply);
        jumpIcon = v.findViewById(R.id.chatting_msg_item_iv_jump);
        replyLine = v.findViewById(R.id.chatting_msg_item_reply_line);
        headerView = v.findViewById(R.id.text_msg_header);
        topLayout = v.findViewById(R.id.rl_top);
        forwardPersonText = v.findViewById(R.id.forward_person);
        forwardGroupText = v.findViewById(R.id.forward_group_name);
        forwardTimeText = v.findViewById(R.id.forward_time);
        translationDivider = v.findViewById(R.id.divider_translation);
        translationDivider2 = v.findViewById(R.id.divider_translation_2);
        translationText = v.findViewById(R.id.tv_translation);
        translationStatusText = v.findViewById(R.id.tv_translation_status);
        translationStatusContainer = v.findViewById(R.id.ll_translation_status_container);
        translatingAnimView = v.findViewById(R.id.lt_translating_anim);
        this.msgActions = msgActions;
        this.activity = activity;
        // Overwrites the static insets on every construction, so the values follow the display
        // metrics of the most recently built holder's activity.
        replyInsetPx = DisplayUtils.dip2px(activity, 4);
        imageBottomInsetPx = DisplayUtils.dip2px(activity, 10);
    }

    /**
     * Every branch below sets the visibility of the header views explicitly, because a recycled
     * row may still show the header state of the message it displayed before.
     */
    public void bind(final TextMsgEntity entity, ContentGroupInfo contentGroupInfo) {
        View.OnLongClickListener onLongClick = contentGroupInfo.longClickListener;
        entity.parseParam();
        entity.isLeftShow();
        // A non-empty forward person name takes priority over the reply header, so a forwarded
        // reply shows only the forward header.
        if (!TextUtils.isEmpty(entity.forwardPersonName)) {
            topLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            forwardPersonText.setVisibility(View.VISIBLE);
            forwardGroupText.setVisibility(View.VISIBLE);
            forwardTimeText.setVisibility(View.VISIBLE);
            replyText.setVisibility(View.GONE);
            jumpIcon.setVisibility(View.GONE);
            replyLine.setVisibility(View.VISIBLE);
            forwardPersonText.setText(entity.forwardPersonName);
            Date date = null;
            // A positive timestamp is preferred; otherwise the stored time string is normalized
            // and parsed. If that parse fails, date stays null.
            if (entity.forwardSendTimestamp > 0L) date = new Date(entity.forwardSendTimestamp);
            else {
                String forwardSendTime = OrgRefresher.normalizeTime(entity.forwardSendTime);
                if (!TextUtils.isEmpty(forwardSendTime)) {
                    SimpleDateFormat timeFormat = TimeFormatter.getParseFormat();
                    try {
                        date = timeFormat.parse(forwardSendTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any parse or format failure falls back to showing the raw stored time string, so the
            // time line is never left with stale text from a recycled row.
            if (date != null) {
                try {
                    SimpleDateFormat dateFormat = TimeFormatter.getDisplayFormat();
                    String dateText = dateFormat.format(date);
                    forwardTimeText.setText(dateText.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    forwardTimeText.setText(entity.forwardSendTime);
                }
            } else forwardTimeText.setText(entity.forwardSendTime);

            forwardGroupText.setText(TextUtils.isEmpty(entity.forwardGroupName) ? "" : entity.forwardGroupName);
        } else if (entity.isReplyMsg()) {
            topLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            replyText.setVisibility(View.VISIBLE);
            jumpIcon.setVisibility(View.VISIBLE);
            replyLine.setVisibility(View.VISIBLE);
            forwardPersonText.setVisibility(View.GONE);
            forwardGroupText.setVisibility(View.GONE);
            forwardTimeText.setVisibility(View.GONE);
            replyText.setTag(entity.replyMsgId);
            jumpIcon.setTag(entity.replyMsgId);
            replyText.setOnLongClickListener(onLongClick);
            jumpIcon.setOnLongClickListener(onLongClick);
            // Tapping the reply quote locates the reply's root message, while the jump icon goes
            // through jumpClickListener with the reply message id stored in its tag.
            replyText.setOnClickListener((v) -> ((ChatActivity) activity).locateMsg(entity.groupId, entity.replyRootMsgId));
            jumpIcon.setOnClickListener(jumpClickListener);

            // The quoted reply text is converted to spannable form and its mentions are
            // highlighted on a builder copy before display.
            SpannableString ss = RichTextHelper.toSpannable(view.getContext(), entity.getMsgReplyForShowing());
            SpannableStringBuilder builder = new SpannableStringBuilder(ss);
            MsgTextUtils.highlightMentions(activity, builder, ss, R.color.fc32, null);
            replyText.setText(builder);
        } else {
            topLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            replyText.setVisibility(View.GONE);
            jumpIcon.setVisibility(View.GONE);
            replyLine.setVisibility(View.GONE);
        }
        SpannableString ss = RichTextHelper.toSpannable(view.getContext(), entity.content);
        // The width available for images is the parent width minus 12dp of padding on each side.
        // For example, a 720px parent at density 2 gives 720 - 48 = 672px.
        int textMaxWidth = getDisplayConfig().parentWidth - DisplayUtils.dip2px(view.getContext(), 12) * 2;

        // The convenience overload passes showReplyText as true, so a reply message's body also
        // starts with the reply and @name prefix.
        ss = buildMessageText(entity, ss, R.color.fc32, contentText, textMaxWidth, msgActions);
        // At-detection by the link helper is turned on only when the message has no mark blocks.
        // With marks, mentions were already spanned by buildMessageText.
        boolean detectAt = entity.markBlocks == null;
        TextLinkHelper.setLinkText(activity, contentText, ss, new ClickableTextSpan.ClickCallback() {


            public void onClick(String param) {
                if (msgActions != null) msgActions.onAtClick(param);

            }
        }, TextLinkHelper.defaultLinkTypes, new ClickableTextSpan.ClickCallback() {
            @Override
            public void onClick(String param) {

                if (msgActions != null) msgActions.onContentClick(entity, view);

            }
        }, R.color.fc32, detectAt, new ClickableTextSpan.ClickCallback() {
            @Override
            public void onClick(String phone) {
                if (msgActions != null) msgActions.onPhoneClick(phone, null);
            }
        }, new ClickableTextSpan.ClickCallback() {
            @Override
            public void onClick(String email) {
                if (msgActions != null) msgActions.onEmailClick(email);
            }
        }, new ClickableTextSpan.ClickCallback() {
            @Override
            public void onClick(String url) {
                // The URL opener resolves the link first. Inner URLs open directly, and anything
                // else asks for confirmation; the confirm button opens the originally clicked url.
                UrlOpener.open(activity, url, new UrlOpener.UrlCallback() {
                    @Override
                    public void onCallBack(String callbackUrl, String s1, String s2) {
                        if (StringChecks.isInnerUrl(callbackUrl))
                            WebLauncher.openUrl(activity, callbackUrl, null);
                        else
                            DialogHelper.showTwoButtonDialog(activity, callbackUrl, activity.getString(R.string.open_outter_url_tips)
                                    , activity.getString(R.string.cancel), null
                                    , activity.getString(R.string.sure), new MyDialogBase.OnDialogBtnClick() {
                                        @Override
                                        public void onBtnClick(View v) {
                                            WebLauncher.openUrl(activity, url, null);
                                        }
                                    }, false, false);
                    }
                });
            }
        });
        // The tag must be set after buildMessageText. During the build, the tag still holds the
        // previously bound entity, which lets the builder detect a rebind of the same message and
        // reuse its loaded image spans.
        contentText.setTag(entity);
        contentText.setOnLongClickListener(onLongClick);

        // The double-click handler reads the entity back from the tag rather than capturing it, so
        // it always uses the message currently bound to this recycled view.
        contentText.setDoubleClickCallBack(new YZJTextView.OnDoubleClickCallback() {
            @Override
            public void onDoubleClick(View v) {
                TextMsgEntity tagged = (TextMsgEntity) v.getTag();
                msgActions.onTextDoubleClick(MsgTextUtils.getPlainText(tagged.content));
            }
        });
        updateTranslationViews(entity, translationText, translationStatusText, translationStatusContainer, translatingAnimView, translationDivider, translationDivider2);
        // The minimum width is the chat container width minus 24dp. When the container is unknown
        // (zero or less) or narrower than the margin, the minimum width is reset to 0 so a
        // recycled row never keeps an old minimum.
        int containerWidth = getDisplayConfig().getParentChatWidth();
        if (containerWidth > 0) {
            int margin = DisplayUtils.dip2px(activity, 24);
            if (containerWidth > margin) contentText.setMinWidth(containerWidth - margin);
            else contentText.setMinWidth(0);
        } else contentText.setMinWidth(0);
    }

    /**
     * 构建消息的富文本内容（@、链接、图片以及回复前缀）
     */
    public static SpannableString buildMessageText(RecMessageItem item, SpannableString text, int atColor, TextView textView, int markDrawWidth, ChatMsgProvider.ChatMsgActions msgActions, boolean showReplyText) {
        // Returns the input text unchanged for items that are neither text nor system entities.
        // Otherwise it applies spans in place on the given SpannableString. The text may be
        // replaced by a copy when newlines are inserted or deleted around images. Reply prefixing
        // applies only to text entities when showReplyText is true.
        Context context = textView.getContext();
        Resources res = context.getResources();
        // A negative width is clamped to 0, which also makes every image height computed below 0.
        markDrawWidth = Math.max(markDrawWidth, 0);
        boolean isForward = false;
        boolean isTextMsgEntity = item instanceof TextMsgEntity;
        List<MarkBlock> markBlocks;
        if (isTextMsgEntity) {
            TextMsgEntity entity = (TextMsgEntity) item;
            markBlocks = entity.markBlocks;
            isForward = !TextUtils.isEmpty(entity.forwardPersonName);
        } else if (item instanceof SystemMsgEntity) {
            SystemMsgEntity entity = (SystemMsgEntity) item;
            markBlocks = entity.markBlocks;
        } else {
            return text;
        }

        if (markBlocks != null) {
            // 存储图片
            List<MarkBlock> images = null;
            final boolean forward = isForward;
            for (int i = 0; i < markBlocks.size(); i++) {
                final MarkBlock aMark = markBlocks.get(i);
                if (aMark == null) {
                    continue;
                }
                MarkBlock nextMark = null;
                if (i < markBlocks.size() - 1) {
                    nextMark = markBlocks.get(i + 1);
                }
                // Mentions and links share one span type; the click reports the mark's own type
                // and data through notifyMarkClick, with the forward flag captured here.
                if ("at".equals(aMark.getType()) || "link".equals(aMark.getType())) {
                    ClickableTextSpan.ClickCallback cb = (idObj) -> notifyMarkClick(msgActions, aMark, forward, idObj);
                    ClickableTextSpan span = new ClickableTextSpan(null, res.getColor(atColor), cb, false);
                    safeSetSpan(text, span, aMark.getStart(), aMark.getStart() + aMark.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("image".equals(aMark.getType()) && !(item instanceof SystemMsgEntity)) {
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    images.add(aMark);
                    RichImageSpan richSpan = null;
                    RecMessageItem tag = (RecMessageItem) textView.getTag();
                    // The tag still holds the previous bind's item, so a match means the same
                    // message is being rebound. Its loaded image span (type 1) is then reused
                    // instead of showing the placeholder and loading again.
                    if (tag != null && TextUtils.equals(tag.msgId, item.msgId)) {
                        richSpan = findRichImageSpan(textView, aMark.getData(), 1, null);
                    }

                    int h;
                    // Without valid dimensions the image is drawn square. Otherwise the height
                    // keeps the mark's aspect ratio: width 672 with a 1000x500 mark gives 672 *
                    // 0.5 = 336.
                    if (aMark.getW() <= 0 || aMark.getH() <= 0) {
                        h = markDrawWidth;
                    } else {
                        h = scaleByRatio(markDrawWidth, (float) aMark.getH() / aMark.getW());
                    }
                    final int start = aMark.getStart();
                    final int end = aMark.getStart() + aMark.getLength();
                    boolean isAfterReturn = false;
                    try {
                        // charAt throws when the image ends at the end of the text. That is
                        // caught, and isAfterReturn then stays false.
                        isAfterReturn = (text.charAt(end) == '\n' || text.charAt(end) == ' ');
                    } catch (Exception e) {
                    }

                    Drawable drawable;
                    boolean isBeforeReturn = false;
                    RichImageSpan imgSpan;
                    // An image directly followed by another image counts as separated on both
                    // sides. An image whose next image starts one character later counts as
                    // separated only if that character is a newline or space.
                    if (nextMark != null && "image".equals(nextMark.getType())) {
                        if (nextMark.getStart() == end) {
                            isAfterReturn = true;
                            isBeforeReturn = true;
                        } else if (nextMark.getStart() == (end + 1) && isAfterReturn) {
                            isBeforeReturn = true;
                        }
                    }

                    // An inset of 0 means no gap on that side. A value of -1 asks
                    // wrapImageDrawable for the default 4dp top or 10dp bottom gap.
                    final int topInset = (start == 0 || isAfterReturn) ? 0 : -1;
                    final int bottomInset = (end == text.length() || isBeforeReturn) ? 0 : -1;
                    if (richSpan != null) {
                        // The reused span's drawable is an InsetDrawable created by
                        // wrapImageDrawable; its inner drawable is rewrapped with the insets for
                        // the current position.
                        InsetDrawable inset = (InsetDrawable) richSpan.getDrawable();
                        drawable = inset.getDrawable();
                        imgSpan = new RichImageSpan(wrapImageDrawable(drawable, markDrawWidth, h, topInset, bottomInset), aMark.getData(), 1);
                    } else {
                        drawable = ResourcesCompat.getDrawable(res, R.drawable.layer_list_img_placeho, null);
                        // Type 0 marks a placeholder span, and type 1 marks a loaded image. This
                        // difference lets findRichImageSpan with type 1 pick up only images that
                        // have already loaded.
                        imgSpan = new RichImageSpan(wrapImageDrawable(drawable, markDrawWidth, h, topInset, bottomInset), aMark.getData(), 0);
                    }
                    safeSetSpan(text, imgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    final String bigImgDownloadUrl = YzjRemoteUrlAssembler.assembleUrl(aMark.getData(), YzjRemoteUrlAssembler.DownloadType.BIG, "xuntong");
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (msgActions != null) {
                                msgActions.onImageClick(item, aMark.getData());
                            }
                        }
                    };
                    // A separate ClickableSpan over the same range makes the image tappable; it
                    // reports the item and the mark's data to the actions object.
                    safeSetSpan(text, clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A network or cache load starts only for placeholders. Reused loaded spans
                    // need no reload.
                    if (richSpan == null) {
                        loadImageIntoSpan(context, bigImgDownloadUrl, aMark, textView, item, markDrawWidth, h, text, isAfterReturn, isBeforeReturn);
                    }
                }
            }

            if (images != null) {
                if (images.size() > 1) {
                    // The images are sorted by start offset so that neighbours in the list are
                    // neighbours in the text before adjacency is checked.
                    Collections.sort(images, (mb1, mb2) -> compareMarkStart(mb1, mb2));

                    int last = images.size() - 1;
                    SpannableStringBuilder ssb = null;
                    // 倒叙处理
                    for (int i = last; i >= 1; i--) {
                        MarkBlock image = images.get(i);
                        MarkBlock previous = images.get(i - 1);
                        int start = image.getStart(), previousEnd = previous.getStart() + previous.getLength();
                        // Back-to-back images get a newline between them. For example, images at
                        // [0,1) and [1,2) become [0,1), a newline, then [2,3).
                        if (start == previousEnd) {
                            if (ssb == null) {
                                ssb = new SpannableStringBuilder(text);
                            }
                            ssb.insert(start, "\n");
                        }
                    }
                    if (ssb != null) {
                        text = new SpannableString(ssb);
                    }
                } else if (images.size() == 1) {
                    MarkBlock image = images.get(0);
                    // A single image at the very start loses one trailing newline or space. For
                    // example, an image, a newline and hello becomes the image followed directly
                    // by hello.
                    if (image != null && image.getStart() == 0) {
                        int end = image.getLength();
                        boolean isEnterAfterImage = false;
                        try {
                            isEnterAfterImage = (text.charAt(end) == '\n' || text.charAt(end) == ' ');
                        } catch (Exception e) {
                        }
                        if (isEnterAfterImage) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                            // The deletion happens on a builder copy. The result is returned as a
                            // new SpannableString, and the caller's original text is left
                            // untouched.
                            text = new SpannableString(ssb.delete(end, end + 1));
                        }
                    }
                }
            }
        }

        // The reply prefix reads as the reply string, then @name, then " : ". It is clickable only
        // when the message has mark blocks. The click target is the reply person id when known,
        // and the @name text otherwise.
        if (showReplyText && isTextMsgEntity) {
            TextMsgEntity entity = (TextMsgEntity) item;
            SpannableString ssReplyHint = null;
            if (entity.isReplyMsg()) {
                String replyStr = res.getString(R.string.reply);
                String atStr = "@" + entity.getReplyPersonName();
                ssReplyHint = new SpannableString(replyStr + atStr + " : ");
                if (entity.markBlocks != null) {
                    if (!TextUtils.isEmpty(entity.replyPersonId)) {
                        ClickableTextSpan.ClickCallback cb = (idObj) -> notifyLocalReply(msgActions, entity, idObj);
                        ClickableTextSpan atSpan = new ClickableTextSpan(entity.replyPersonId, res.getColor(atColor), cb, false);
                        ssReplyHint.setSpan(atSpan, replyStr.length(), replyStr.length() + atStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ClickableTextSpan.ClickCallback cb = (idObj) -> notifyAtClick(msgActions, idObj);
                        ClickableTextSpan atSpan = new ClickableTextSpan(atStr, res.getColor(atColor), cb, false);
                        ssReplyHint.setSpan(atSpan, replyStr.length(), replyStr.length() + atStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // For a non-reply text entity the prefix is empty, so the result is just a fresh copy
            // of text.
            SpannableStringBuilder ssb = new SpannableStringBuilder(ssReplyHint == null ? "" : ssReplyHint);
            ssb.append(text);
            return new SpannableString(ssb);
        }
        return text;
    }

    public static SpannableString buildMessageText(TextMsgEntity item, SpannableString text, int atColor, TextView textView, int markDrawWidth, ChatMsgProvider.ChatMsgActions msgActions) {
        return buildMessageText(item, text, atColor, textView, markDrawWidth, msgActions, true);
    }

    /**
     * Small ratios are clamped to 0.15 so very wide images keep a visible height. For example,
     * base 600 with ratio 0.1 gives 600 * 0.15 = 90, not 60.
     */
    private static int scaleByRatio(int base, float ratio) {
        if (ratio < 0.15) {
            ratio = 0.15f;
        }
        return (int) (base * ratio);
    }

    /**
     * Negative insets select the static defaults. The bounds add both insets to the image height
     * so the gaps take up space in the line: 672x336 with a 4dp top and 10dp bottom at density 2
     * gives 672x(336+8+20).
     */
    private static Drawable wrapImageDrawable(Drawable src, int width, int height, int topInset, int bottomInset) {
        if (topInset < 0) {
            topInset = replyInsetPx;
        }
        if (bottomInset < 0) {
            bottomInset = imageBottomInsetPx;
        }
        InsetDrawable dr = new InsetDrawable(src, 0, topInset, 0, bottomInset);
        dr.setBounds(0, 0, width, height + topInset + bottomInset);
        return dr;
    }


    /**
     * 在特定textview中寻找匹配的{@link RichImageSpan}
     *
     * @param tv    背后的textview
     * @param mbId  {@link MarkBlock#getData()}
     * @param oType 关注的图片类型，小于0表示只需匹配mbId
     * @param array 返回背景的SpannableString
     */
    private static RichImageSpan findRichImageSpan(TextView tv, String mbId, int oType, Object[] array) {
        // Returns the first span whose file id equals mbId and whose type matches, or any type
        // when oType is negative. If array is given, its first slot receives the copied text so
        // the caller can edit it and call setText.
        RichImageSpan target = null;
        SpannableString sms = null;
        try {
            // A text that is not Spanned throws here, and the method then returns null.
            // Edits go to a copy, which reaches the view only through setText.
            Spanned ss = (Spanned) tv.getText();
            sms = new SpannableString(ss);
            if (array != null && array.length > 0) {
                array[0] = sms;
            }
        } catch (Exception e) {

        }

        if (sms != null) {
            RichImageSpan[] spans = sms.getSpans(0, sms.length(), RichImageSpan.class);
            AppLogger.debug("alden", "TMH findRichImageSpan, richs count = " + spans.length);
            if (spans != null) {
                for (RichImageSpan span : spans) {
                    if (TextUtils.equals(mbId, span.getFileId()) && (oType < 0 || oType == span.getType())) {
                        target = span;
                        break;
                    }
                }
            }
        }
        return target;
    }

    private static void loadImageIntoSpan(Context context, String url, MarkBlock mark, TextView textView, RecMessageItem item
            , int markDrawWidth, int h, SpannableString text, boolean isAfterReturn, boolean isBeforeReturn) {
        AppLogger.debug("alden", "TMH loadImageIntoRichImageSpan, mbdata = " + mark.getData());
        // The decode size defaults to 260. When the drawn height is under 1.6 times the width, the
        // width is used instead, capped at 500. For example, width 672 and height 336 give size
        // 500 and target height 250, while height 1200 keeps size 260 and gives 260 * 1.785 = 464.
        int size = 260;
        int targetHeight;
        if (markDrawWidth > 0 && h > 0) {
            float fh = h;
            float fw = markDrawWidth;
            if (fh < 1.6F * fw) {
                size = Math.min(markDrawWidth, 500);
            }
            targetHeight = scaleByRatio(size, fh / fw);
        } else {
            size = 260;
            targetHeight = 260;
        }
        // Both listener callbacks return true, which in Glide tells it the event was handled, so
        // the SimpleTarget below is never handed the image. The target exists only to fix the
        // requested size.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                AppLogger.debug("alden", "TMH loadImageIntoRichImageSpan onResourceReady, isFromMem = " + isFromMemoryCache);
                int start;
                int end;
                // A memory-cache result also updates the text passed in, the same object the
                // builder may still be returning to bind. That way the picture can appear without
                // a second setText.
                if (isFromMemoryCache) {
                    start = mark.getStart();
                    end = mark.getStart() + mark.getLength();
                    int topInset = (start == 0 || isAfterReturn) ? 0 : -1;
                    int bottomInset = (end == text.length() || isBeforeReturn) ? 0 : -1;
                    RichImageSpan imgSpan = new RichImageSpan(wrapImageDrawable(new GlideImageDrawable(resource), markDrawWidth, h, topInset, bottomInset), mark.getData(), 1);
                    safeSetSpan(text, imgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                RecMessageItem tag = (RecMessageItem) textView.getTag();
                // The view is updated only if it still shows the same message. A recycled row
                // bound to another message keeps its own content.
                if (tag != null && TextUtils.equals(tag.msgId, item.msgId)) {
                    Object[] array = new Object[1];
                    // Type -1 matches both placeholder and loaded spans. The span's current
                    // offsets are used, because newlines inserted by buildMessageText may have
                    // shifted them from the mark's stored start.
                    RichImageSpan richSpan = findRichImageSpan(textView, mark.getData(), -1, array);
                    if (richSpan != null) {
                        SpannableString sms = (SpannableString) array[0];
                        start = sms.getSpanStart(richSpan);
                        end = sms.getSpanEnd(richSpan);
                        int topInset = (start == 0 || isAfterReturn) ? 0 : -1;
                        int bottomInset = (end == sms.length() || isBeforeReturn) ? 0 : -1;
                        RichImageSpan imgSpan = new RichImageSpan(wrapImageDrawable(new GlideImageDrawable(resource), markDrawWidth, h, topInset, bottomInset), mark.getData(), 1);
                        safeSetSpan(sms, imgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(sms);
                    }
                }
                return true;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return true;
            }
        }).into(new SimpleTarget<GlideDrawable>(size, targetHeight) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

            }
        });
    }

    /**
     * Orders marks by start offset. Subtraction is enough because offsets are non-negative text
     * positions.
     */
    private static int compareMarkStart(MarkBlock t1, MarkBlock t2) {
        return t1.getStart() - t2.getStart();
    }

    /**
     * setSpan throws for ranges outside the text, for example a mark whose start plus length
     * exceeds the text length. The error is logged and the helper's fallback setter is tried
     * instead.
     */
    private static void safeSetSpan(SpannableString sms, Object span, int start, int end, int flag) {
        try {
            sms.setSpan(span, start, end, flag);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("yzj-im", Log.getStackTraceString(e), true);
            MarkBlockHelper.safeSetSpan(sms, span, start, end, flag);
        }
    }

    /**
     * 消息节点类型点击
     */
    private static void notifyMarkClick(ChatMsgProvider.ChatMsgActions msgActions
            , MarkBlock markBlock, boolean isForward, String idObj) {
        // The span callback's argument is ignored; the click reports the mark's own type and data.
        if (msgActions != null) {
            String type = markBlock.getType();//至少是 link , at
            msgActions.onMarkClick(type, markBlock.getData(), isForward);
        }
    }

    /**
     * 回复点击消息
     */
    private static void notifyLocalReply(ChatMsgProvider.ChatMsgActions msgActions, TextMsgEntity entity, String idObj) {
        // Reports a click on the reply prefix's @name under a fixed local-reply type. The forward
        // flag is derived from the entity's forward person name.
        if (msgActions != null) {
            msgActions.onMarkClick("__android_local_reply", idObj, !TextUtils.isEmpty(entity.forwardPersonName));
        }
    }

    /**
     * at点击事件
     */
    private static void notifyAtClick(ChatMsgProvider.ChatMsgActions msgActions, String name) {
        // Used when the reply prefix has no person id; the name here is whatever the span passes
        // to its callback.
        if (msgActions != null) {
            msgActions.onAtClick(name);
        }
    }

    /**
     * 翻译相关
     */
    public static void updateTranslationViews(TextMsgEntity entity, TextView translation, TextView translationStatusText, View translationStatusContainer, View translatingAnimView, View topDivider, View bottomDivider) {
        // 如果消息在内存中，且正在翻译，那么将翻译状态变为正在翻译状态
        if (entity.translationState != 1 &&
                TranslationManager.getInstance().isTranslating(entity.msgId)) {
            // State 1 is forced whenever the translation manager reports this message as in
            // progress, so a row rebound mid-translation shows the progress view.
            entity.translationState = 1;
        }
        // 如果消息为正在翻译状态，但内存中没有正在翻译，则重置翻译状态并更新缓存
        if (entity.translationState == 1 &&
                !TranslationManager.getInstance().isTranslating(entity.msgId)) {
            // A stored state 1 with no running translation is reset to 3. The new state is
            // persisted through the manager's executor rather than on the calling thread, so the
            // cache write does not block binding.
            entity.translationState = 3;
            TranslationManager.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    MsgCacheItem.updateMsgTranslationState(entity.groupId, entity.msgId, 3);
                }
            });
        }

        // 根据状态进行ui渲染，其他状态不改动视图
        switch (entity.translationState) {
            // In-progress: the status line and animation show, the translated text is hidden, and
            // only the bottom divider is visible.
            case 1:
                translation.setVisibility(View.GONE);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnimView.setVisibility(View.VISIBLE);
                translationStatusText.setVisibility(View.VISIBLE);
                translationStatusText.setText(R.string.xiaoyun_translation_ing);
                topDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.VISIBLE);
                break;
            // Translated: the converted translation text shows with a status label above it,
            // between both dividers.
            case 2: {
                translation.setVisibility(View.VISIBLE);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnimView.setVisibility(View.GONE);
                translationStatusText.setVisibility(View.VISIBLE);
                translation.setText(RichTextHelper.toSpannable(translation.getContext(), entity.translation));
                translationStatusText.setText(R.string.xiaoyun_translation);
                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                break;
            }
            case 3:
                // fall through
            case 4:
                // fall through
            case 0:
                // States 3, 4 and 0 hide the whole translation area. Any other value leaves the
                // views as they were, which on a recycled row may be the previous message's state.
                translation.setVisibility(View.GONE);
                translationStatusContainer.setVisibility(View.GONE);
                translatingAnimView.setVisibility(View.GONE);
                translationStatusText.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }
}
