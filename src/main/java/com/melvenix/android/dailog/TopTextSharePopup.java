/*
 * Shows a full-screen popup card with a user's text over a time-of-day background image, and lets
 * the user close it, save the card as a PNG, or pass it on through the share paths. Callers
 * construct it, then call bindData, setBackgroundImage and setFromText, then showAtLocation.
 * Showing starts the entry animations, registers shareReceiver and logs an event; dismiss
 * unregisters the receiver. Every click goes through one listener, which first puts the card into
 * its sharing look, and the share branches then capture timeBgLayout. The bind step, the click
 * paths and the receiver all share shareData and shareSource.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUrlHelper;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.PathConfig;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ScreenshotUtil;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtil;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.galvonex.common.util.ImageSaveUtil;
import com.galvonex.language.LanguageManager;
import com.galvonex.utils.PermissionUtil;
import com.galvonex.utils.ThumbUtil;
import com.galvonex.web.ui.WebLauncher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TopTextSharePopup extends PopupWindow {
    /**
     * Passed to SharedUtil.createTransaction on each share click, and compared with
     * SharedUtil.getTransactionTag in shareReceiver, so that only results carrying this tag are
     * tracked.
     */
    private final String sourceTag = "TopTextShare";

    private ImageView backgroundImage;
    private RelativeLayout contentLayout;

    private ImageView closeButton;  // 关闭按钮
    /**
     * Month and day with Chinese markers, then 24-hour time. The pattern is built with the default
     * locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    private TextView userNameText;  // 用户姓名
    private TextView shareText;  // 分享文本

    private TextView timeText; // 时间
    private TextView fromText; // 来自XXX


    private ImageView wxCircleButton;  // 分享到微信朋友圈
    private View wxCircleLayout; // 分享到微信朋友圈布局

    private ImageView weiboButton;  // 分享到微博
    private View weiboLayout; // 分享到微博布局

    private ImageView fellowButton;  // 分享给同事
    private View fellowLayout; // 分享给同事布局

    private ImageView shareImage;  // 分享图片
    private RelativeLayout timeBgLayout;  // 时间及背景

    private LinearLayout shareTextLayout;  // 用户姓名成分享文本布局
    private LinearLayout leftBottomLayout;  // 左下角内容布局

    private LinearLayout shareContentLayout;   // 分享携带二维码内容布局

    private TextView qrcodeText; // 二维码说明
    private ImageView savePicButton;  // 保存图片


    /**
     * Reused across clicks. bindData fixes shareType and shareContent, and each share click
     * overwrites bitmap and transaction; only the moments path sets thumbData.
     */
    private ShareParams shareData = new ShareParams();  // 分享内容
    /**
     * Created in init. bindData sets its default share type, and each share click sets the type
     * again before calling share.
     */
    private ShareOtherDialog shareDialog;

    private Animation contentAnim;   // 内容动画
    private Animation wxCircleAnim;   // 微信朋友圈动画
    private Animation weiboAnim;  // 微博动画
    private Animation fellowAnim;   // 同事动画

    private Context mContext;

    /**
     * init must run after setContentView, because it finds every view through getContentView.
     * Animation style 0 turns off the window animation, so the entry motion comes only from the
     * view animations started in showAtLocation.
     */
    public TopTextSharePopup(Context context, int width, int height) {
        super(width, height);
        mContext = context;
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent_white_90percent));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.popup_workbench_top_text_share, null);
        setContentView(contentView);
        setAnimationStyle(0);
        setOutsideTouchable(false);
        init();
    }

    /**
     * Before any branch runs, the qrcode, from and time texts are shown and the save button is
     * hidden. savePicture's callback and bindData switch these back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            qrcodeText.setVisibility(View.VISIBLE);
            savePicButton.setVisibility(View.INVISIBLE);
            fromText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);

            String eventName = null;
            // contentLayout and shareImage also use this listener, but their ids match no case.
            // Clicking them only applies the visibility change above and logs nothing, because
            // eventName stays null.
            switch (v.getId()) {
                case R.id.iv_close:
                    // 关闭
                    dismiss();
                    break;

                case R.id.iv_save_pic:
                    // 保存图片
                    PermissionUtil.runWithStoragePermission(mContext, new Runnable() {
                        @Override
                        public void run() {
                            savePicture();
                        }
                    });
                    break;

                case R.id.share_wx_circle:
                    // 分享到微信朋友圈
                    shareData.bitmap = ImageUrlHelper.getViewBitmap(timeBgLayout);
                    shareData.thumbData = ThumbUtil.createThumbData(shareData.bitmap);
                    // Each click gets a new transaction tagged with sourceTag, so shareReceiver
                    // can match the result to this popup.
                    shareData.transaction = SharedUtil.createTransaction(sourceTag);
                    shareDialog.setShareType("moments");
                    shareDialog.share(shareData);
                    eventName = "firstpage_share_moment";
                    break;

                case R.id.share_weibo:
                    // 分享到微博
                    shareData.bitmap = ImageUrlHelper.getViewBitmap(timeBgLayout);
                    shareData.transaction = SharedUtil.createTransaction(sourceTag);
                    shareDialog.setShareType("weibo");
                    shareDialog.share(shareData);
                    eventName = "firstpage_share_weibo";
                    break;

                case R.id.share_fellow:
                    // With a non-Activity context nothing is shared, because sendToFellow casts
                    // mContext to Activity; the event below is still logged.
                    if (mContext instanceof Activity) {
                        // 分享给同事
                        if (AppEnvConfig.isGrayEnv()) {
                            WebLauncher.openLightApp(mContext, "10171", "grayenv=true");
                            dismiss();
                            break;
                        } else {
                            //先缓存生成图片，然后获得文件路径
                            Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> e) throws Exception {
                                    Bitmap bitmap = ImageUrlHelper.getViewBitmap(timeBgLayout);
                                    String path = System.currentTimeMillis() + ".png";
                                    ImageSaveUtil.saveBitmap(bitmap, PathConfig.IMAGE_CACHE_PATH + path, Bitmap.CompressFormat.PNG, true);
                                    e.onNext(path);
                                    e.onComplete();
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            // Runs on the main thread once the file has been
                                            // written.
                                            sendToFellow(s);
                                        }
                                    });

                        }
                    }
                    // Set before the asynchronous save finishes, so the event is logged whether or
                    // not sendToFellow is ever reached.
                    eventName = "firstpage_share_buluo";
            }
            // Sent with shareSource, which is the image URL from setBackgroundImage, or an empty
            // string if that was never called.
            if (!TextUtils.isEmpty(eventName))
                EventTracker.traceEvent(eventName, shareSource);
        }
    };

    //发送到同事
    private void sendToFellow(String filePath) {
        //通过文件路径跳转到选择同事界面
        String param = "source=" + "shareColleague" + "&localIds=" + UrlUtil.encodeURL(filePath);
        // The parameter string joins source=shareColleague with the URL-encoded file name as
        // localIds. Dismissing afterwards also unregisters shareReceiver.
        WebLauncher.openLightApp((Activity) mContext, "10171", param);
        dismiss();
    }

    /**
     * Captures timeBgLayout on a new thread and emits a pair: the boolean returned by
     * ImageSaveUtil.saveBitmap and the full path. The consumer on the main thread restores the
     * editing look before showing a toast.
     */
    private void savePicture() {
        Observable.create(new ObservableOnSubscribe<Pair<Boolean, String>>() {

            @Override
            public void subscribe(ObservableEmitter<Pair<Boolean, String>> e) throws Exception {
                Bitmap bitmap = ImageUrlHelper.getViewBitmap(timeBgLayout);
                String path = System.currentTimeMillis() + ".png";
                // The result has the form external-storage-root/DCIM/Camera/epochmillis.png.
                path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + path;
                boolean result = ImageSaveUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, true);
                e.onNext(new Pair<>(Boolean.valueOf(result), path));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Boolean, String>>() {

                    @Override
                    public void accept(Pair<Boolean, String> result) throws Exception {
                        qrcodeText.setVisibility(View.INVISIBLE);
                        savePicButton.setVisibility(View.VISIBLE);
                        fromText.setVisibility(View.INVISIBLE);
                        timeText.setVisibility(View.INVISIBLE);

                        // A true flag shows the success toast with the path and asks
                        // PermissionUtil.refreshGallery to pick up the file; false shows the
                        // failure toast.
                        if (result.first.booleanValue()) {
                            ToastUtils.showMessage(mContext, ResourceUtils.formatString(R.string.top_text_share_save_pic_success, result.second));
                            PermissionUtil.refreshGallery(result.second);
                        } else {
                            ToastUtils.showMessage(mContext, ResourceUtils.getString(R.string.top_text_share_save_pic_fail));
                        }
                    }
                });
    }

    /**
     * 根据当前时间获取显示的背景
     */
    private int getTimeBackground() {
        int drawableId;

        Date date = new Date();
        // The hour (0–23) comes from a Date in the default time zone. Each range below is
        // half-open: hour 7 selects the 6_8 drawable, hour 16 selects 16_18, and hours 22, 23 and
        // 0–5 fall to the final else.
        int hour = date.getHours();
        // 6-8
        if (hour >= 6 && hour < 8) {
            drawableId = R.drawable.top_text_6_8_bg;
        }
        // 8-10
        else if (hour >= 8 && hour < 10) {
            drawableId = R.drawable.top_text_8_10_bg;
        }
        // 10-12
        else if (hour >= 10 && hour < 12) {
            drawableId = R.drawable.top_text_10_12_bg;
        }
        // 12-16
        else if (hour >= 12 && hour < 16) {
            drawableId = R.drawable.top_text_12_16_bg;
        }
        // 16-18
        else if (hour >= 16 && hour < 18) {
            drawableId = R.drawable.top_text_16_18_bg;
        }
        // 18-20
        else if (hour >= 18 && hour < 20) {
            drawableId = R.drawable.top_text_18_20_bg;
        }
        // 20-22
        else if (hour >= 20 && hour < 22) {
            drawableId = R.drawable.top_text_20_22_bg;
        }
        // 22-6
        else {
            drawableId = R.drawable.top_text_22_6_bg;
        }

        return drawableId;
    }

    /**
     * Finds the views, attaches clickListener, loads the four animations, sets the screenshot
     * background, schedules the margin calculation and hides share rows according to config. It is
     * called once, from the constructor.
     */
    private void init() {
        backgroundImage = getContentView().findViewById(R.id.iv_bg);
        contentLayout = getContentView().findViewById(R.id.rl_content);
        closeButton = getContentView().findViewById(R.id.iv_close);
        userNameText = getContentView().findViewById(R.id.tv_user_name);
        shareText = getContentView().findViewById(R.id.tv_share_text);
        timeText = getContentView().findViewById(R.id.tv_time);
        fromText = getContentView().findViewById(R.id.tv_from);

        wxCircleButton = getContentView().findViewById(R.id.share_wx_circle);
        wxCircleLayout = getContentView().findViewById(R.id.ll_share_wx_circle);
        weiboButton = getContentView().findViewById(R.id.share_weibo);
        weiboLayout = getContentView().findViewById(R.id.ll_share_weibo);
        fellowButton = getContentView().findViewById(R.id.share_fellow);
        fellowLayout = getContentView().findViewById(R.id.ll_share_fellow);

        shareImage = getContentView().findViewById(R.id.iv_share_image);
        timeBgLayout = getContentView().findViewById(R.id.rl_time_bg);
        shareTextLayout = getContentView().findViewById(R.id.ll_share_text_content);
        leftBottomLayout = getContentView().findViewById(R.id.ll_left_bottom_content);

        // The LayoutParams object is changed in place, giving 20dp left and 12dp top, before the
        // first layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftBottomLayout.getLayoutParams();
        int left = DisplayUtils.dip2px(mContext, 20.0f);
        int top = DisplayUtils.dip2px(mContext, 12.0f);
        params.setMargins(left, top, 0, 0);

        shareContentLayout = getContentView().findViewById(R.id.ll_share_content);

        qrcodeText = getContentView().findViewById(R.id.tv_qrcode);

        savePicButton = getContentView().findViewById(R.id.iv_save_pic);
        savePicButton.setOnClickListener(clickListener);

        closeButton.setOnClickListener(clickListener);
        wxCircleButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        fellowButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        shareImage.setOnClickListener(clickListener);
        // Sets the time at construction; bindData sets it again at bind time.
        timeText.setText(dateFormat.format(Calendar.getInstance().getTime()));
        shareDialog = new ShareOtherDialog(getContentView().getContext());

        contentAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_content_enter);
        wxCircleAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_wx_circle_enter);
        weiboAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_weibo_enter);
        fellowAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_fellow_enter);


        // Only an Activity context gets a screenshot background. The bitmap from the second
        // capture call is passed through ScreenshotUtil.createBackground.
        if (mContext instanceof Activity) {
            // 获取当前窗口截屏
            ScreenshotUtil.capture((Activity) mContext);
            Bitmap bmp = ScreenshotUtil.capture((Activity) mContext);
            bmp = ScreenshotUtil.createBackground(bmp);
            backgroundImage.setImageBitmap(bmp);
        }

        // Posted so that the measured heights exist after layout. The margin uses int arithmetic
        // before widening to double. For example, a screen of 1920 minus 1000 and 420 leaves 500;
        // 500*38 = 19000, and 19000/130 truncates to 146.
        shareContentLayout.post(new Runnable() {
            @Override
            public void run() {
                double marginTop = (DisplayUtils.getScreenHeight(mContext) - timeBgLayout.getMeasuredHeight()
                        - shareContentLayout.getMeasuredHeight()) * 38 / 130;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareContentLayout.getLayoutParams();
                params.setMargins(0, (int) marginTop, 0, 0);
                shareContentLayout.setLayoutParams(params);
            }
        });
        // A hidden (GONE) row is also skipped by the animation checks in showAtLocation.
        wxCircleLayout.setVisibility(ShareConstants.isWXShareConfig() ? View.VISIBLE : View.GONE);
        weiboLayout.setVisibility(ShareConstants.isWeiboShareConfig() ? View.VISIBLE : View.GONE);

        // The colleague row is hidden in the gray environment, which leaves the gray branch in
        // clickListener unreachable from this row while the layout stays that way.
        fellowLayout.setVisibility(AppEnvConfig.isGrayEnv() ? View.GONE : View.VISIBLE);
    }

    /**
     * 绑定数据到视图上
     */
    public void bindData(TopTextShareData topTextShareData) {
        // With null data all binding is skipped, but the time and the editing look below are still
        // reset.
        if (topTextShareData != null) {
            if (topTextShareData.text != null && topTextShareData.text.length > 0) {
                StringBuilder sb = new StringBuilder();
                String userName;
                // In Chinese, a first entry over 14 characters is split at index 14. The two
                // pieces are appended back in order, so a 20-character entry shows 14 + 6
                // characters: the whole text in both branches. A null first entry in the else
                // branch is appended as the text "null".
                if (LanguageManager.isChinese() && topTextShareData.text[0] != null && topTextShareData.text[0].length() > 14) {
                    sb.append(topTextShareData.text[0].substring(0, 14));
                    userName = topTextShareData.text[0].substring(14, topTextShareData.text[0].length());
                } else {
                    userName = topTextShareData.text[0];
                }
                userNameText.setText(sb.append(userName).toString());


                // Only text[1] is used; any further entries are ignored. With share text present,
                // the text block sits 129dp from the top.
                if (topTextShareData.text.length > 1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareTextLayout.getLayoutParams();
                    int left = DisplayUtils.dip2px(mContext, 20.0f);
                    int top = DisplayUtils.dip2px(mContext, 129.0f);
                    params.setMargins(left, top, 0, 0);

                    shareText.setText(topTextShareData.text[1]);
                    shareText.setVisibility(View.VISIBLE);
                } else {
                    // With a single entry, the block sits at 144dp when text[0] has 14 or fewer
                    // characters. It sits at 129dp otherwise, including when text[0] is null.
                    if (topTextShareData.text[0] != null && topTextShareData.text[0].length() <= 14) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareTextLayout.getLayoutParams();
                        int left = DisplayUtils.dip2px(mContext, 20.0f);
                        int top = DisplayUtils.dip2px(mContext, 144.0f);
                        params.setMargins(left, top, 0, 0);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareTextLayout.getLayoutParams();
                        int left = DisplayUtils.dip2px(mContext, 20.0f);
                        int top = DisplayUtils.dip2px(mContext, 129.0f);
                        params.setMargins(left, top, 0, 0);
                    }
                    shareText.setText("");
                    shareText.setVisibility(View.GONE);
                }
            } else {
                userNameText.setText("");
                shareText.setText("");
                shareText.setVisibility(View.GONE);
            }

            // Fixed for every bind, whatever the data contains.
            shareData.shareType = 4;
            shareData.shareContent = "https://short.example/s/share 【示例应用今日份能量】 ";

            // Sets the dialog's default share type from the data, falling back to "moments". The
            // moments and weibo clicks set their own type anyway.
            if (!TextUtils.isEmpty(topTextShareData.shareType)) {
                shareDialog.setShareType(topTextShareData.shareType);
            } else {
                shareDialog.setShareType("moments");
            }
        }


        // Editing look: the save button is visible, and the qrcode, from and time texts are hidden
        // until a click switches to the sharing look.
        timeText.setText(dateFormat.format(Calendar.getInstance().getTime()));
        qrcodeText.setVisibility(View.INVISIBLE);
        savePicButton.setVisibility(View.VISIBLE);
        fromText.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);
    }

    /**
     * Set by setBackgroundImage and sent with every tracked event. It stays empty until then, so
     * showAtLocation's event carries no source if shown first.
     */
    private String shareSource = "";

    /**
     * 设置分享图片
     */
    public void setBackgroundImage(final String imageUrl) {
        // First sizes timeBgLayout from the time-of-day drawable, with width equal to screen width
        // and height equal to width times height/width. A 750x1000 drawable on a 1080px screen
        // gives rate 1.333 and height 1440.
        int bgResId = getTimeBackground();
        Drawable timeBgDrawable = mContext.getResources().getDrawable(bgResId);
        RelativeLayout.LayoutParams timeBgParams = (RelativeLayout.LayoutParams) timeBgLayout.getLayoutParams();
        timeBgParams.width = DisplayUtils.getScreenWidth(timeBgLayout.getContext());

        float rate = timeBgDrawable.getIntrinsicHeight() * 1.0f / timeBgDrawable.getIntrinsicWidth();
        timeBgParams.height = (int) (rate * DisplayUtils.getScreenWidth(timeBgLayout.getContext()));
        // A drawable at least twice as tall as it is wide gets a fixed 400dp height instead; a
        // 500x1200 drawable qualifies because 1200 >= 1000.
        if (timeBgDrawable.getIntrinsicHeight() >= timeBgDrawable.getIntrinsicWidth() * 2) {
            timeBgParams.height = DisplayUtils.dip2px(timeBgLayout.getContext(), 400.0f);
        }
        timeBgLayout.setLayoutParams(timeBgParams);
        shareImage.setImageDrawable(timeBgDrawable);

        // Stored before loading, so events logged while the image is still loading already carry
        // the URL.
        shareSource = imageUrl;

        ImageLoader.loadImage(MelvenixApplication.getContext(), imageUrl, shareImage, false, new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageSize(int imageWidth, int imageHeight, int targetWidth, int targetHeight) {
                // 重新计算timeBgLayout的大小
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeBgLayout.getLayoutParams();
                params.width = DisplayUtils.getScreenWidth(timeBgLayout.getContext());

                // The same sizing is repeated with the loaded image's size. If imageWidth is 0,
                // the check below holds for any non-negative height, so the fixed 400dp height
                // replaces the non-finite rate.
                float rate = imageHeight * 1.0f / imageWidth;
                params.height = (int) (rate * DisplayUtils.getScreenWidth(timeBgLayout.getContext()));
                if (imageHeight >= imageWidth * 2) {
                    params.height = DisplayUtils.dip2px(timeBgLayout.getContext(), 400.0f);
                }
                timeBgLayout.setLayoutParams(params);
                // The placeholder is recomputed from the hour at callback time, so it can differ
                // from the drawable chosen above if the hour has changed.
                ImageLoader.displayWithPlaceholder(MelvenixApplication.getContext(), imageUrl, shareImage, getTimeBackground());
            }
        });
    }

    /**
     * 设置文本来自XXX
     */
    public void setFromText(String text) {
        // The text is only visible in the sharing look that clicks switch to.
        fromText.setText(text);
    }

    /**
     * Pairs registerReceiver with unregisterReceiver, so that repeated shows don't register twice
     * and repeated dismisses don't unregister a receiver that is not registered.
     */
    private boolean receiverRegistered;

    /**
     * Acts only on the invite-join-group action. The add-friend action in the filter fails the
     * first check and does nothing.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                String transaction = intent.getStringExtra("extra_transaction");
                String source = intent.getStringExtra("extra_share_from");
                String eventName = null;

                // Results with no source, or with a source other than wx or weibo, return without
                // logging or dismissing.
                if (source == null) return;
                switch (source) {
                    case "wx":
                        // Results without an isSuccess extra, or with a transaction tagged for
                        // another screen, are ignored and the popup stays open.
                        if (!intent.hasExtra("isSuccess")
                                || !sourceTag.equals(SharedUtil.getTransactionTag(transaction))) {
                            return;
                        }

                        // 判断分享是否成功
                        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                        eventName = isSuccess ? "firstpage_share_moment_success" : "firstpage_share_moment_fail";
                        break;
                    case "weibo":
                        if (!intent.hasExtra("isSuccess")
                                || !sourceTag.equals(SharedUtil.getTransactionTag(transaction))) {
                            return;
                        }

                        // Reuses the isSuccess local declared in the wx case; Java switch cases
                        // share one scope.
                        isSuccess = intent.getBooleanExtra("isSuccess", false);
                        eventName = isSuccess ? "firstpage_share_weibo_success" : "firstpage_share_weibo_fail";
                        break;
                    default:
                        return;
                }

                if (!TextUtils.isEmpty(eventName))
                    EventTracker.traceEvent(eventName, shareSource);

                // dismiss unregisters the receiver after a tracked wx or weibo result; the next
                // showAtLocation call registers it again.
                dismiss();
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        if (receiverRegistered) {
            mContext.unregisterReceiver(shareReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 显示
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first, and then timeBgLayout and each share row that is still
        // VISIBLE start their entry animations.
        super.showAtLocation(parent, gravity, x, y);
        timeBgLayout.startAnimation(contentAnim);  // 内容
        if (wxCircleLayout.getVisibility() == View.VISIBLE)
            wxCircleLayout.startAnimation(wxCircleAnim);   // 微信朋友圈按钮
        if (weiboLayout.getVisibility() == View.VISIBLE)
            weiboLayout.startAnimation(weiboAnim);    // 微博按钮
        if (fellowLayout.getVisibility() == View.VISIBLE)
            fellowLayout.startAnimation(fellowAnim); // 分享给同事按钮

        // Built on every show, though it is only used when the receiver is not yet registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("define_extcontact_add_friend");
        filter.addAction("com.galvonex.share.invitejoingroup");
        // Registers for share results when the popup is shown, unless still registered.
        if (!receiverRegistered) {
            mContext.registerReceiver(shareReceiver, filter);
            receiverRegistered = true;
        }

        // Logged on every show with the current shareSource, so setBackgroundImage should come
        // before this call for the event to carry the image URL.
        EventTracker.traceEvent("firstpage_header_click", shareSource);
    }
}
