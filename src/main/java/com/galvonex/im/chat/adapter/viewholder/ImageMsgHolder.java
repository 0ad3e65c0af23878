/*
 * Binds one image chat message into a reused list row. It picks a remote address, decides whether
 * to load a still bitmap or a possibly animated drawable, sizes the image view, then starts a
 * Glide load into it. bind is the entry point: it tags both views with the entity, builds the
 * address from the message's fileId, and takes one of three sizing routes depending on whether a
 * local file exists and whether width and height are known. computeImageSize turns raw pixel sizes
 * into bubble sizes, applyLayoutSize applies them, and loadImage draws the result. When the size
 * is unknown it is fetched first, stored on the entity and persisted through saveImageSize before
 * the real load runs, and each asynchronous callback drops its result if the view's tagged msgId
 * no longer matches its own entity.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TLEDU.yzj.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.data.entity.ExpressionItem;
import com.melvenix.android.data.group.ExpressionGroup;
import com.melvenix.android.data.group.LocalExpressionGroup;
import com.melvenix.android.data.manager.GroupDataManager;
import com.melvenix.android.util.DisplayUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.data.ContentGroupInfo;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.image.ImageClickListener;
import com.galvonex.im.chat.adapter.provider.ChatMsgProvider;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.log.AppLogger;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import transformations.BubbleTransformation;
import transformations.CenterCropTransformation;

/**
 * One instance serves one row view, and bind may be called on it many times as rows are reused, so
 * each bind resets the image, background and placeholder before loading.
 */
public class ImageMsgHolder extends ContentHolder {

    private Activity activity;
    private CircleProgressView progressView;
    private ImageClickListener clickListener;
    private ImageView imageView;
    private View layout;
    private View placeholderView;

    /**
     * Size bounds in pixels, converted once from dp in the constructor; maxWidth is the screen
     * width less 140dp, so a 1080px-wide screen at density 3 gives 660px.
     */
    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int maxHeight;
    private int radius;

    /**
     * Each entry becomes a header on the GlideUrl built in loadImage, which is only used when no
     * local file is present.
     */
    private Map<String, String> extraHeaders = new HashMap<>();

    public ImageMsgHolder(Activity activity, View itemView, ImageClickListener clickListener) {
        super(itemView);
        imageView = itemView.findViewById(R.id.chatting_msg_item_image);
        progressView = itemView.findViewById(R.id.circle_progress);
        layout = itemView.findViewById(R.id.image_layout);
        placeholderView = itemView.findViewById(R.id.placeholder_view);
        this.activity = activity;
        this.clickListener = clickListener;

        maxWidth = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dip2px(activity, 140);
        minWidth = DisplayUtils.dip2px(activity, 80);
        maxHeight = DisplayUtils.dip2px(activity, 200);
        minHeight = DisplayUtils.dip2px(activity, 70);
        radius = DisplayUtils.dip2px(activity, 12);
    }

    /**
     * Sets the image view's layout params to wh[0] by wh[1] pixels; wh must hold at least two
     * elements.
     */
    private void applyLayoutSize(int[] wh) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        imageView.setLayoutParams(params);
        // Zeroes the view's current bounds; the new size takes effect on the next layout pass.
        imageView.layout(0, 0, 0, 0);
    }

    /**
     * Writes the measured size back into paramJson and the message cache on an IO thread, so later
     * binds skip measuring. The write is skipped without a groupId. An exception (a bad paramJson
     * or a failed cache update) is only printed, and the emission still happens.
     */
    private void saveImageSize(final ImageMsgEntity entity, final String groupId) {
        if (TextUtils.isEmpty(groupId) || entity == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    // Throws if paramJson is null or not a JSON object, in which case neither the
                    // entity nor the cache is changed.
                    JSONObject json = new JSONObject(entity.paramJson);
                    json.put("width", entity.width);
                    json.put("height", entity.height);
                    // The in-memory entity is updated too, so it matches what the cache stores.
                    entity.paramJson = json.toString();
                    MsgCacheItem.updateImageMsgParam(groupId, entity.msgId, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emitted whether or not the write succeeded; the subscriber ignores it.
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            // Subscribing is what runs the work on the IO scheduler; the result is discarded.
            @Override
            public void accept(Object o) throws Exception {
            }
        });
    }

    /**
     * Shows the circular progress only for a message that is not left-shown, is loaded as a still
     * image, and has sending status.
     */
    private void updateProgress(boolean isOriginal, ImageMsgEntity entity) {
        // Hidden first so a reused row never keeps the progress of another message.
        progressView.setVisibility(View.GONE);
        if (entity.isLeftShow() || !isOriginal || entity.status != MsgCacheItem.STATUS_SENDING) {
            return;
        }

        // At 100 percent the view stays hidden, though the value is still set.
        if (entity.percent < 100) {
            progressView.setVisibility(View.VISIBLE);
        }
        progressView.setProgress(entity.percent);
    }

    /**
     * mediumURI is an optional local path and original the remote model; w and h are the target
     * size in pixels from computeImageSize and are used only by the still-image route's crop.
     */
    private void loadImage(final boolean isOriginal, String original, String mediumURI, final int w, final int h, final boolean isLeft, final ImageMsgEntity entity) {
        // 本地文件不存在时不使用本地路径
        if (!TextUtils.isEmpty(mediumURI) && !new File(mediumURI).exists()) {
            // Blanking it makes both routes below fall back to the remote model.
            mediumURI = "";
        }

        if (isOriginal) {
            // Plain http addresses are upgraded to https; an https or non-http value is left as
            // is.
            if (original != null && original.startsWith("http://")) {
                original = original.replace("http://", "https://");
            }

            // Shape code for BubbleTransformation: 0 for left-shown messages, 1 for right, and 2
            // whenever the row hides bubbles, which overrides the side.
            int position = 0;
            if (getRowModel().isBubbleHidden()) {
                position = 2;
            } else if (!isLeft) {
                position = 1;
            }
            // Applied in order: first cropped to w by h, then shaped with radius.
            Transformation[] transformations = {new CenterCropTransformation(activity, w, h),
                    new BubbleTransformation(activity, radius, position)};

            File file = null;
            if (!TextUtils.isEmpty(mediumURI)) {
                File temp = new File(mediumURI);
                if (temp.exists()) {
                    file = temp;
                }
            }

            GlideUrl stringCacheKey = null;
            // The URL is wrapped with headers only when there is no local file and original starts
            // with http; a bare fileId or null falls through to the plain string.
            if (file == null && extraHeaders != null && !TextUtils.isEmpty(original) && original.startsWith("http")) {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                for (String key : extraHeaders.keySet()) {
                    builder.addHeader(key, extraHeaders.get(key));
                }

                LazyHeaders headers = builder.build();
                stringCacheKey = new GlideUrl(original, headers);
            }

            RequestManager requestBuilder = Glide.with(activity);
            // Model priority: the local file, then the header-carrying GlideUrl, then the raw
            // original string, which may be null.
            Object load = original;
            if (file != null) {
                load = file;
            } else if (stringCacheKey != null) {
                load = stringCacheKey;
            }

            // asBitmap makes the result a Bitmap, so even a gif source shows as one still frame on
            // this route.
            requestBuilder.load(load)
                    .asBitmap()
                    /*静态图片支持所有*/
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(0)
                    .transform(transformations)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            AppLogger.dd("yzj-im", String.format(Locale.US, "ImageMsgHolder, load static image onException(%s, %s, %s, %s)", e, model, target, isFirstResource));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            AppLogger.dd("yzj-im", String.format(Locale.US, "ImageMsgHolder, load static image onResourceReady(%s, %s, %s, %s, %s)", resource, model, target, isFromMemoryCache, isFirstResource));
                            return false;
                        }
                    }).into(new ImageViewTarget<Bitmap>(imageView) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    // The target writes into the shared imageView, so the bitmap is dropped if the
                    // view now belongs to another message.
                    ImageMsgEntity tagged = (ImageMsgEntity) imageView.getTag();
                    if (tagged == null || !TextUtils.equals(tagged.msgId, entity.msgId)) {
                        return;
                    }

                    if (getRowModel().isBubbleHidden()) {
                        // With bubbles hidden, the background set in bind stays during loading and
                        // is removed only once the image is ready.
                        layout.setBackgroundResource(0);
                    }
                    placeholderView.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                }
            });
        } else {
            File file = null;
            // 动图表情
            if (!TextUtils.isEmpty(mediumURI)) {
                File temp = new File(mediumURI);
                if (temp.exists()) {
                    file = temp;
                }
            }

            GlideUrl stringCacheKey = null;
            if (file == null && extraHeaders != null && !TextUtils.isEmpty(original) && original.startsWith("http")) {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                for (String key : extraHeaders.keySet()) {
                    builder.addHeader(key, extraHeaders.get(key));
                }

                LazyHeaders headers = builder.build();
                stringCacheKey = new GlideUrl(original, headers);
            }

            RequestManager requestBuilder = Glide.with(activity);
            Object load = original;
            if (file != null) {
                load = file;
            } else if (stringCacheKey != null) {
                load = stringCacheKey;
            }
            // No transformation is applied, so frames keep their own shape. Without asBitmap the
            // result is a GlideDrawable that may be a GifDrawable. error(0) sets no error image,
            // and on failure the placeholder stays visible because only setResource hides it.
            requestBuilder.load(load)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform()
                    .error(0)
                    .listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            AppLogger.dd("yzj-im", String.format(Locale.US, "ImageMsgHolder, load gif/expr onResourceReady(%s, %s, %s, %s, %s)", resource, model, target, isFromMemoryCache, isFirstResource));
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            AppLogger.dd("yzj-im", String.format(Locale.US, "ImageMsgHolder, load gif/expr onException(%s, %s, %s, %s)", e, model, target, isFirstResource));
                            return false;
                        }
                    }).into(new ImageViewTarget<GlideDrawable>(imageView) {
                @Override
                protected void setResource(GlideDrawable resource) {
                    ImageMsgEntity tagged = (ImageMsgEntity) imageView.getTag();
                    if (tagged == null || !TextUtils.equals(tagged.msgId, entity.msgId)) {
                        return;
                    }

                    if (getRowModel().isBubbleHidden()) {
                        layout.setBackgroundResource(0);
                    } else {
                        // Animated images get their own bubble background in place of the left or
                        // right one set in bind.
                        layout.setBackgroundResource(R.drawable.bg_msg_bubble_gif_image_normal);
                    }
                    placeholderView.setVisibility(View.GONE);
                    imageView.setImageDrawable(resource);
                    // Only an animated drawable is started; a still frame needs no start.
                    if (resource instanceof GifDrawable) {
                        resource.start();
                    }
                }
            });
        }
    }

    /**
     * Scales to a 140dp height first, then fits the width into minWidth..maxWidth keeping the
     * ratio, and finally clamps height alone into minHeight..maxHeight, which can change the
     * ratio. At density 3 on a 1080px screen (defaultHeight 420, maxWidth 660, minWidth 240,
     * minHeight 210, maxHeight 600), 1000×500 becomes 840×420 and then 660×330. A tall 100×1000
     * becomes 42×420, then 240×2400, clamped to 240×600.
     */
    private int[] computeImageSize(final boolean isOriginal, int w, int h) {
        // 先按140dp的高度等比换算宽度
        final int defaultHeight = DisplayUtils.dip2px(activity, 140);
        if (h != defaultHeight) {
            // With h of 0 the float division gives infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0; the width bounds below then pull the result back to maxWidth
            // or minWidth.
            w = (int) (w * defaultHeight / (float) h);
            h = defaultHeight;
        }

        int width = w;
        int height = h;

        // 图片宽度大于最大值，高度等比缩小至总体宽高比不变
        if (w > maxWidth && w >= 0) {
            height = (int) (h * maxWidth / (float) w);
            width = maxWidth;
        }

        // 图片宽度小于最小值，高度等比放大至总体宽高比不变
        if (w < minWidth) {
            width = minWidth;
            // A width of 0 or below keeps the 140dp height, leaving only the final clamp to adjust
            // it.
            if (w > 0) {
                height = (int) (h * minWidth / (float) w);
            }
        }

        if (height > maxHeight) {
            height = maxHeight;
        } else if (height < minHeight) {
            height = minHeight;
        }

        return new int[]{width, height};
    }

    /**
     * groupInfo supplies the groupId used to persist a measured size; when it is null, sizes are
     * still measured but not saved.
     */
    public void bind(final ImageMsgEntity entity, ContentGroupInfo groupInfo) {
        if (entity == null) {
            return;
        }

        // The click handler reads the layout's tag, and every load callback checks the image
        // view's tag.
        layout.setTag(entity);
        imageView.setTag(entity);

        // Runs before any of the entity's fields are read below.
        entity.parseParam();

        // Clears the previous message's image so it does not show while the new load runs.
        imageView.setImageDrawable(null);
        layout.setBackgroundResource(entity.isLeftShow() ?
                R.drawable.bg_msg_bubble_left_image_normal :
                R.drawable.bg_msg_bubble_right_image_normal);
        placeholderView.setVisibility(View.VISIBLE);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The tag is read at click time, so a click reports the entity from the latest
                    // bind.
                    clickListener.onImageClick((ImageMsgEntity) layout.getTag());
                }
            }
        });


        // 是否按静态图片加载
        boolean isOriginal = true;

        // 图片URL
        String original = null;

        // Without a fileId or paramJson no address is built, so original stays null and the
        // message is treated as a still image.
        if (!TextUtils.isEmpty(entity.fileId) && entity.paramJson != null) {
            // 原创表情
            if (entity.isOriginalEmoji() || entity.ftype == 2) {
                isOriginal = false;
                String fileId = entity.fileId;
                String url = null;
                // Searches the non-local expression groups for this fileId; break leaves only the
                // inner loop, so a later group holding the same fileId overwrites url.
                for (ExpressionGroup g : GroupDataManager.getInstance().getGroups()) {
                    if (g.getItems() == null || g instanceof LocalExpressionGroup) {
                        continue;
                    }

                    for (ExpressionItem item : g.getItems()) {
                        if (fileId.equals(item.getFileId())) {
                            url = g.getBaseUri() + item.getUriPath();
                            break;
                        }
                    }
                }

                // When no group has the item, it falls back to the assembled original-size
                // address.
                if (url == null) {
                    url = YzjRemoteUrlAssembler.assembleUrl(fileId
                            , YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
                }

                original = url;
            } else {
                // GIF图用原图链接
                if (TextUtils.equals(entity.ext, "gif")) {
                    isOriginal = false;
                }

                String type = "xuntong";
                // Still images use the W280 download type; animated ones below use ORIGINAL.
                YzjRemoteUrlAssembler.DownloadType downloadType = YzjRemoteUrlAssembler.DownloadType.W280;

                if (isOriginal) {
                    // msgType为4时fileId即为图片地址
                    if (entity.msgType == ChatMsgProvider.MSG_IMAGE) {
                        original = entity.fileId;
                    } else {
                        original = YzjRemoteUrlAssembler.assembleUrl(entity.fileId, downloadType, type);
                    }
                } else {
                    original = YzjRemoteUrlAssembler.assembleUrl(entity.fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, type);
                }
            }
        }

        // 更新进度条
        updateProgress(isOriginal, entity);

        // Route one: a local file exists, so it is measured if needed and loaded directly.
        if (!TextUtils.isEmpty(entity.localPath) && new File(entity.localPath).exists()) {
            // Only width is checked, so a width already set skips measuring even if height is 0.
            if (entity.width == 0) {
                int[] wh = DisplayUtils.getImageSize(entity.localPath);
                entity.width = wh[0];
                entity.height = wh[1];

                if (groupInfo != null) {
                    saveImageSize(entity, groupInfo.groupId);
                }
            }

            // 本地GIF按动图加载
            if (entity.localPath.endsWith(".gif")) {
                // Decided from the file name after the address was chosen, so a local gif keeps
                // whatever original was built above.
                isOriginal = false;
            }
            int[] wh = computeImageSize(isOriginal, entity.width, entity.height);
            int width = wh[0];
            int height = wh[1];
            applyLayoutSize(wh);
            loadImage(isOriginal, original, entity.localPath, width, height, entity.isLeftShow(), entity);
        } else if (entity.width == 0 || entity.height == 0) {
            // Provisional size until the real one is known: 181×140dp for still images, 140×140dp
            // for animated ones.
            applyLayoutSize(new int[]{DisplayUtils.dip2px(activity, isOriginal ? 181 : 140),
                    DisplayUtils.dip2px(activity, 140)});

            // 没有fileId时无法获取图片
            if (TextUtils.isEmpty(entity.fileId)) {
                // Leaves the placeholder showing with no load started.
                return;
            }

            if (original != null && original.startsWith("http://")) {
                original = original.replace("http://", "https://");
            }

            // Final copies for the callback, since isOriginal and original are reassigned above.
            final boolean loadAsOriginal = isOriginal;
            final String originalUrl = original;

            Glide.with(activity)
                    .load(original)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            AppLogger.dd("yzj-im", String.format(Locale.US, "ImageMsgHolder, load size onResourceReady(%s, %s, %s, %s, %s)", resource, model, target, isFromMemoryCache, isFirstResource));
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            AppLogger.dd("yzj-im", String.format(Locale.US, "ImageMsgHolder, load size onException(%s, %s, %s, %s)", e, model, target, isFirstResource));
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<GlideDrawable>(500, 500) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ImageMsgEntity tagged = (ImageMsgEntity) imageView.getTag();
                            if (tagged == null || !TextUtils.equals(tagged.msgId, entity.msgId)) {
                                return;
                            }

                            // Stored on the entity even when saveImageSize is skipped, so a later
                            // bind of the same entity can skip this fetch.
                            entity.width = resource.getIntrinsicWidth();
                            entity.height = resource.getIntrinsicHeight();

                            if (groupInfo != null) {
                                saveImageSize(entity, groupInfo.groupId);
                            }

                            AppLogger.dd("yzj-im", "ImageMsgHolder, 获取到图像尺寸：w=" + entity.width + ", h=" + entity.height);
                            int[] wh = computeImageSize(loadAsOriginal, entity.width, entity.height);
                            int width = wh[0];
                            int height = wh[1];
                            applyLayoutSize(wh);
                            // Reports the new size to the row model after the layout params have
                            // changed.
                            getRowModel().notifySizeChanged(entity);

                            // An empty local path forces loadImage onto the remote address.
                            loadImage(loadAsOriginal, originalUrl, "", width, height, tagged.isLeftShow(), tagged);
                        }
                    });
            return;
        } else {
            // Route three: the size is known, so the image loads directly; localPath is passed
            // along, and loadImage drops it if the file no longer exists.
            int[] wh = computeImageSize(isOriginal, entity.width, entity.height);
            int width = wh[0];
            int height = wh[1];
            applyLayoutSize(wh);
            loadImage(isOriginal, original, entity.localPath, width, height, entity.isLeftShow(), entity);
        }
    }
}
