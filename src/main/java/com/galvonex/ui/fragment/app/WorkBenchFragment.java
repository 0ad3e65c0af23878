/*
 * Hosts the workbench home tab: a web portal page beneath a native frame made of a title bar, an
 * avatar with an unread badge, a time-of-day background with a Lottie wave, a one- or two-line
 * greeting and a paged row of common apps. initViews finds the views and registers the JS bridge
 * operation listeners and the event bus subscriber. It then initializes PortalSettings through
 * RxUtils and calls loadWorkBench, which loads the page from a cached URL or through
 * HybridAppManager and starts an hourly refresh on mUiHandler. Web scroll offsets pass through
 * PortalController to processScroll, which moves the native layers and fades the title bar and
 * greeting. PortalViewModel feeds the app list and greeting through observers, and onDestroyView
 * undoes the forever observers and bus registration.
 */
package com.galvonex.ui.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import com.TLEDU.yzj.R;
import com.airbnb.lottie.LottieAnimationView;
import com.bus.annotation.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.TopTextSharePopup;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.data.prefs.PrefsHelper;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.data.prefs.feature.FeatureToggles;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.TabReselectable;
import com.melvenix.android.ui.homemain.WorkBenchHost;
import com.melvenix.android.ui.homemain.WorkBenchUnReadEvent;
import com.melvenix.android.util.UrlOpener;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.DisplayUtils;
import com.dornemex.emp.config.account.AccountConfig;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.provider.PaddingTopProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.CloudOfficeStateListener;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.TopTextShareListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridLoadCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.result.HybridResult;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeQueryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.layout.PaddingTopOperation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvonex.AppConfig;
import com.galvonex.assistant.ui.AssistantActivity;
import com.melvenix.android.ui.StatusBarHelper;
import com.galvonex.ui.titlebar.TitlebarUtil;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.erp.event.ErpStateEvent;
import com.galvonex.framework.router.Router;
import com.galvonex.guide.tip.GuideTip;
import com.galvonex.language.LanguageManager;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.log.AppLogger;
import com.galvonex.newappcenter.ui.home.AppCenterActivity;
import com.galvonex.portal.PortalController;
import com.galvonex.portal.PortalSettings;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.adapter.AppListViewPager;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.ui.view.WorkbenchHeader;
import com.galvonex.utils.RxUtils;
import com.melvenix.android.util.TextLinkHelper;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebViewScrollListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Date;

import q.rorbin.badgeview.QBadgeView;

/**
 * Implementing TabReselectable lets a second tap on the already selected tab send SCROLL_TO_NOTIFY
 * to the web page through onTabReselected.
 */
public class WorkBenchFragment extends AbsWebHomeFragment implements TabReselectable {
    private static final String TAG = "WorkBenchFragment";

    /**
     * Greeting data from the latest HeadData emission; it stays null until the first one arrives,
     * and the share-text click handler treats null as nothing to share.
     */
    private HeadCaseBean headCase = null;

    /**
     * Set only by applyAppListVisibility when the feature config turns the app list off;
     * appPaddingProvider then reports the static header height instead of a line-count height.
     */
    private boolean hideAppList;

    private RelativeLayout titleBarLayout;

    private ImageView titleBarBgImage;

    private View appStoreButton;
    private View voiceIntelligentView;
    private LottieAnimationView voiceAnimationView;

    // 头像
    private ImageView avatarView;
    // 未读角标
    private q.rorbin.badgeview.Badge badgeView;

    private PortalViewModel portalViewModel;

    //  分享语文案
    private LinearLayout shareTextLayout;

    private View shareTextTouchView;

    private TextView shareTextView1;
    private TextView shareTextView2;

    private SampleWebView webView;

    private final int baseHeight = 88;

    /**
     * Holds 1 or 2 rows of common apps. It starts at 0 so the first setAppLineCount call, with
     * either 1 or 2, always passes the equality check and applies the sizes.
     */
    private int appLineCount = 0;

    private LinearLayout viewPagerIndicator;

    private AppListViewPager appListAdapter;
    private ViewPager appViewPager;

    /**
     * Main-looper handler where message what == 1 is the refresh tick. Handling it refreshes the
     * hybrid page and posts the next tick 3,600,000 ms (1000 * 60 * 60) later, so the chain keeps
     * running until onDestroy removes message 1. The badge and ERP event handlers also post to it.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Uses the same "101091520" key that loadWorkBench loads, initWebView binds and
                // tryLoadCachedPage looks up.
                HybridAppManager
                        .getInstance()
                        .refresh("101091520", null);
                // 一小时后再次刷新
                mUiHandler.removeMessages(1);
                // The removeMessages call just above keeps at most one pending tick, even though
                // loadWorkBench also schedules message 1.
                mUiHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
            }
        }
    };

    // 订阅和注册
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * 0 until the fragment is first hidden, then 2 from that point on. onHiddenChanged restores
     * the host's float view on show only once a hide has happened, so a show before any hide
     * leaves the host untouched.
     */
    private int hiddenState = 0;

    private ViewGroup translationLayout;
    /**
     * Together with shareTextLayout, this layout follows the pull-down header through
     * headerListener instead of the web scroll.
     */
    ViewGroup noDownLayout;

    private FrameLayout animationContainer;

    private FrameLayout mainContentLayout;

    // 刷新头部
    private SmartRefreshLayout refreshLayout;
    // 文案容器
    private WorkBenchTextContainerFrameLayout textContainer;
    // 顶部头部
    private WorkbenchHeader workbenchHeader;

    private ImageView bgImageInner;
    private ImageView bgImageShape;
    private ImageView bgTimeImageBottom;
    private ImageView bgTimeImageTop;
    private ImageView shapeCoverImage;
    private ImageView shapeCoverImage2;
    private LottieAnimationView waveAnimationView;
    private View maskView;
    private View maskView2;

    /**
     * Registered in initViews for both CloudOfficeStateOperation and CloudOfficeQueryOperation.
     * Each callback writes the flag to TeamSettings, then forwards it to the home activity when
     * the fragment is attached to one.
     */
    private CloudOfficeStateListener cloudOfficeListener = new CloudOfficeStateListener() {
        @Override
        public void onDisabled() {
            // 不可用
            TeamSettings.setCloudOfficeEnabled(false);
            // The cast runs only when the host is HomeMainFragmentActivity; with any other host
            // only the stored setting changes.
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).onCloudOfficeStateChanged(false);
            }
        }

        @Override
        public void onEnabled() {
            // 可用
            TeamSettings.setCloudOfficeEnabled(true);
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).onCloudOfficeStateChanged(true);
            }
        }
    };

    /**
     * Touches on the native text overlay are passed on to the web view so the page beneath still
     * receives them; the drag callbacks have empty bodies.
     */
    private WorkBenchTextContainerFrameLayout.Listener textContainerListener = new WorkBenchTextContainerFrameLayout.Listener() {

        @Override
        public void onTouchEvent(MotionEvent event) {
            webView.dispatchTouchEvent(event);
        }

        @Override
        public void onDragStart() {

        }

        @Override
        public void onDragOffset(float offsetPercent) {

        }

        @Override
        public void onDragEnd() {

        }

    };

    /**
     * Keeps the non-scrolling layout and the share text in step with the WorkbenchHeader
     * pull-down, shifting both up by the task-view length that the header reports.
     */
    private WorkbenchHeader.HeaderListener headerListener = new WorkbenchHeader.HeaderListener() {
        @Override
        public void onHeaderReleased(float moveRatio, int moveTaskViewLen, int duration, int move) {
            // The layouts move up by the header's travel. When it settles at 0, setEnableRefresh(true)
            // and setEnableOverScrollDrag(true) are called, as processScroll does at the top.
            noDownLayout.setTranslationY(-moveTaskViewLen);
            shareTextLayout.setTranslationY(-moveTaskViewLen);
            if (moveTaskViewLen == 0) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableOverScrollDrag(true);
            }
        }

        // While the header is moving, both layouts follow totalTaskViewLen; the refresh flags
        // change only on release.
        @Override
        public void onHeaderMoving(float offset, int totalTaskViewLen, int duration, int openRatio) {
            noDownLayout.setTranslationY(-totalTaskViewLen);
            shareTextLayout.setTranslationY(-totalTaskViewLen);
        }


    };

    /**
     * Every web view scroll goes to PortalController first. processScroll runs only when the
     * controller does not intercept the offset; the controller can also call processScroll itself
     * through Callback.onScroll.
     */
    private WebViewScrollListener scrollListener = new WebViewScrollListener() {
        @Override
        public void onScrollChanged(int offset, int l, int t, int oldl, int oldt) {
            if (portalController.interceptScroll(offset)) return;
            processScroll(offset);
        }
    };
    /**
     * Created lazily by showTeamSwitchTip and set back to null in onDestroyView, so each new view
     * builds a fresh one.
     */
    private V10TipsPopWindow tipsPopWindow;
    /**
     * Created on the first load that misses the cache and reused afterwards. Its ready flag stops
     * loadWorkBench from starting a second HybridAppManager load while one is still pending.
     */
    private WorkBenchLoader workBenchLoader;

    // 分享语弹窗
    private TopTextSharePopup shareTextPopup;

    // 分享语渐隐距离
    final float collapseThreshold = DisplayUtils.dip2px(MelvenixApplication.getContext(), 44);

    // 标题栏背景渐显距离
    final float expandThreshold = DisplayUtils.dip2px(MelvenixApplication.getContext(), 126);
    /**
     * Becomes true on the first dismissal of the share popup, so the GuideTip on that path shows
     * once per fragment instance however often the popup is closed.
     */
    private boolean popupShown = false;

    // 展示分享语弹窗
    private TopTextShareListener topTextShareListener = new TopTextShareListener() {
        @Override
        public void onShare(TopTextShareData topTextShareData) {
            // The popup is built once and then rebound with new data on every share request. It is
            // skipped when the activity is gone or finishing, or when the fragment is not added.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (shareTextPopup == null) {
                    // The height comes from drawer_layout when the popup is first built, so later
                    // size changes of that layout do not resize it.
                    int popupHeight = getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getHeight();
                    shareTextPopup = new TopTextSharePopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
                    // With clipping disabled, the PopupWindow may extend past the screen bounds,
                    // so a full-height popup placed at drawer_layout's top is not pushed back on
                    // screen.
                    shareTextPopup.setClippingEnabled(false);
                }
                shareTextPopup.setBackgroundImage(topTextShareData.imageUrl);
                shareTextPopup.bindData(topTextShareData);
                // The "from" line is the top_text_share_from resource followed by the title from
                // buildShareFromTitle.
                shareTextPopup.setFromText(ResourceUtils.getString(R.string.top_text_share_from) + buildShareFromTitle());
                shareTextPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!popupShown) {
                            popupShown = true;
                            GuideTip
                                    .with(getActivity())
                                    .show();
                        }
                    }
                });
                // When the popup is already visible, only its content is replaced. Otherwise it is
                // anchored at the drawer layout's on-screen y, so its top edge lines up with that
                // layout.
                if (!shareTextPopup.isShowing()) {
                    int[] location = new int[2];
                    getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getLocationOnScreen(location);
                    shareTextPopup.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout), Gravity.TOP | Gravity.LEFT, 0, location[1]);
                }
            }
        }
    };

    /**
     * Observed forever on the main thread from observeViewModel. Each time the app comes back to
     * the foreground it fires an applicationForeground JS event with no payload; a false value
     * does nothing.
     */
    private final ThreadMutableLiveData.EntityObserver<Boolean> foregroundObserver = new ThreadMutableLiveData.EntityObserver<Boolean>() {
        @Override
        protected void onEntityChanged(Boolean isFront) {
            AppLogger.d(TAG, "ForegroundLiveData onEntityChanged: " + isFront);
            if (isFront) {
                getWebControl().getJsBridge().onEvent("applicationForeground", null);
            }
        }
    };

    /**
     * Forwards each CloudWorkUpdateEvent unchanged to the web page as CARD_UPDATE; it is removed
     * in onDestroyView.
     */
    private final ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent> cardUpdateObserver = new ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent>() {

        @Override
        protected void onEntityChanged(CloudWorkUpdateEvent evt) {
            getWebControl().getJsBridge().onEvent(JsEvent.CARD_UPDATE, evt);
        }
    };

    private View appListLayout;

    private PortalController portalController;

    /**
     * One listener, picked by view id, for the app store button, the avatar, the voice assistant
     * entry and the share text touch area. Nothing happens when the fragment is detached.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_app_store:
                    String appCategory = "";

                    // The custom edition opens the "10801" web app. Otherwise TeamSettings chooses
                    // between the router's app center route and AppCenterActivity.
                    if (AppEnvConfig.isCustomEdition()) {
                        WebLauncher.openApp(getActivity(), "10801");
                    } else {
                        if (TeamSettings.useRouterAppCenter()) {
                            Router.build(getActivity(), "cloudhub://lightApp/appCenter").navigate();
                        } else {
                            //正常情况应用中心
                            AppCenterActivity.Companion.start(getActivity());
                        }
                    }

                    // Role types 1, 2 and 3 map to the boss_app, manager_app and staff_app
                    // tracking events. Any other role leaves appCategory empty, so nothing is
                    // tracked, while the app center still opens.
                    switch (AccountConfig.getInstance().getRoleType()) {
                        case 1:
                            appCategory = "boss_app";
                            break;
                        case 2:
                            appCategory = "manager_app";
                            break;
                        case 3:
                            appCategory = "staff_app";
                            break;
                    }
                    if (!TextUtils.isEmpty(appCategory)) {
                        EventTracker.onEvent(appCategory);
                    }
                    break;
                case R.id.iv_avatar:
                    if (getActivity() instanceof HomeMainFragmentActivity) {
                        ((HomeMainFragmentActivity) getActivity()).onAvatarClick();
                    }
                    break;
                case R.id.rl_voice_intelligent:
                    // mActivity is the activity reference held by the base fragment class.
                    AssistantActivity.start(mActivity);
                    break;
                case R.id.v_share_text_touch:
                    // Without a soulUrl, the share popup is built locally from the greeting, and
                    // only when headCase and its content exist. With a soulUrl, that URL is opened
                    // and the popup is not built.
                    if (headCase == null || TextUtils.isEmpty(headCase.soulUrl)) {
                        TopTextShareData data = new TopTextShareData();
                        if (headCase != null && headCase.content != null) {
                            String name = Me.get().name;
                            String content = headCase.content.content;
                            if (!TextUtils.isEmpty(content)) {
                                // Only one placeholder form is replaced: uppercase XX is checked
                                // first, so text that holds both forms keeps its lowercase xx. The
                                // full name is used here, while refreshShareText shortens Chinese
                                // names. Example: "Hi XX" with name "<name>" becomes "Hi <name>".
                                if (content.contains("XX")) {
                                    content = content.replace("XX", name);
                                } else if (content.contains("xx")) {
                                    content = content.replace("xx", name);
                                }
                                // Each newline-separated line of the greeting becomes one entry of
                                // data.text. An empty content leaves text unset but still shares
                                // the background image.
                                data.text = content.split("\n");
                            }
                            data.imageUrl = headCase.bgUrl;
                            topTextShareListener.onShare(data);
                        }
                    } else {
                        UrlOpener.open(getActivity(), headCase.soulUrl, null);
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * 测量第一行结尾，返回换行位置的索引
     *
     * @param text      需要测量的文本内容
     * @param textPaint 画笔
     * @param paddingW  可用宽度，小于等于 0 时按屏幕宽度计算
     */
    private int measureFirstLineEnd(String text, TextPaint textPaint, int paddingW) {
        // Callers compare the text length with the returned index. The fallback of 16 therefore
        // makes texts of up to 16 characters count as a single line without any measuring.
        if (TextUtils.isEmpty(text) || textPaint.getTextSize() <= 0) {
            // 这里直接硬编码好了
            return 16;
        }

        // 未指定宽度时使用屏幕宽度减去左右边距
        if (paddingW <= 0) {
            // getWidth is 0 before the first layout, so early calls from refreshShareText fall
            // back here. Example: a 1080 px screen at density 3 gives 1080 - 144 = 936 px.
            paddingW = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 48);
        }

        // StaticLayout wraps the text at paddingW, and getLineEnd(0) is the character offset where
        // the first visual line stops. Any text longer than that offset needs a second line.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, paddingW, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        return staticLayout.getLineEnd(0);
    }

    /**
     * The app list and head data observers are tied to the view lifecycle and stop with the view.
     * The card update and foreground observers are observed forever, so onDestroyView removes them
     * by hand.
     */
    private void observeViewModel() {
        // 常用应用列表
        portalViewModel.getAppListData().observe(getViewLifecycleOwner(), new ThreadMutableLiveData.EntityObserver<PortalViewModel.AppListData>() {

            @Override
            protected void onEntityChanged(PortalViewModel.AppListData data) {
                // A single-line flag means one row of apps and anything else means two.
                // setAppLineCount ignores a value equal to the current one.
                setAppLineCount(data.getSingleLine() ? 1 : 2);
                // With two or more entries in getApps(), one indicator is built per entry and the
                // pager's current item is highlighted. With zero or one entry, the indicator row
                // is emptied.
                if (data.getApps().size() > 1) {
                    buildPageIndicators(data.getApps().size());
                    updateIndicator(appViewPager.getCurrentItem());
                } else {
                    buildPageIndicators(0);
                }
                appListAdapter.setData(data.getApps());
                appListAdapter.notifyDataSetChanged();
            }
        });

        portalViewModel
                .getHeadCaseData()
                .observeOnMain(getViewLifecycleOwner(), new ThreadMutableLiveData.ValueObserver<PortalViewModel.HeadData>() {
                    @Override
                    public void onChanged(PortalViewModel.HeadData portalData) {
                        headCase = portalData.getHeadCase();
                        AppLogger.d(TAG, "onChanged: " + headCase.isCrossDay());
                        // With no target background image, the HeadData time-of-day resources fill
                        // all four background views. Otherwise Glide loads the image into the
                        // inner and shape views, and the two time overlays are cleared to
                        // transparent.
                        if (TextUtils.isEmpty(headCase.getTargetBgImg())) {
                            bgImageInner.setImageResource(portalData.getTimeBgRes());
                            bgImageShape.setImageResource(portalData.getTimeBgRes());
                            bgTimeImageTop.setImageResource(portalData.getTimeBgTopRes());
                            bgTimeImageBottom.setImageResource(portalData.getTimeBgTopRes());
                        } else {
                            com.bumptech.glide.Glide.with(getContext())
                                    .load(headCase.getTargetBgImg())
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                      com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                            bgImageShape.setImageDrawable(resource);
                                            bgImageInner.setImageDrawable(resource);
                                        }
                                    });
                            bgTimeImageTop.setImageResource(android.R.color.transparent);
                            bgTimeImageBottom.setImageResource(android.R.color.transparent);
                        }
                        // Both cover images appear only for a custom background image.
                        shapeCoverImage.setVisibility(headCase.isCustomImg() ? View.VISIBLE : View.GONE);
                        shapeCoverImage2.setVisibility(headCase.isCustomImg() ? View.VISIBLE : View.GONE);
                        // Each head data change replays the wave and lays the greeting text out
                        // again.
                        refreshShareText();
                    }
                });

        // These observers outlive the view, and onDestroyView removes both of them.
        portalViewModel
                .getCardUpdateData()
                .observeForever(cardUpdateObserver);
        portalViewModel
                .getForegroundData()
                .observeForeverOnMain(foregroundObserver);
    }

    /**
     * Underlines only the first occurrence of the keyword and sets plain text when it is absent.
     * Example: "Good morning" with keyword "morning" finds index 5, so the span covers 5 to 12.
     */
    private void underlineKeyword(TextView textView, String content, String keyword) {
        int index = content.indexOf(keyword);
        if (index != -1) {
            SpannableString atSpannable = new SpannableString(content);
            atSpannable.setSpan(new UnderlineSpan(), index, keyword.length() + index, 0);
            textView.setText(atSpannable);
        } else {
            textView.setText(content);
        }
    }

    /**
     * adjust titlebar height and  resource;
     *
     * @param view
     */
    private void adjustTitleBarHeight(View view) {
        // Makes the title bar as tall as the status bar plus the title bar, so it covers the strip
        // that the layout extends under. Any exception is printed, and the bar then keeps the
        // height it was inflated with.
        if (getActivity() == null) {
            return;
        }
        try {
            // 获取状态栏高度
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            //获取标题栏高度
            int titleBarHeight = TitlebarUtil.getTitleBarHeight(getActivity());
            int totalTitleBarHeight = statusBarHeight + titleBarHeight;
            // New FrameLayout params replace the inflated ones, with a fixed height and full
            // width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, totalTitleBarHeight);
            titleBarLayout.setLayoutParams(params);
            titleBarLayout.invalidate();
            titleBarBgImage.setImageResource(R.drawable.v10_titlebar_bg_160);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在头像下方展示切换团队提示
     */
    private void showTeamSwitchTip() {
        // Runs 800 ms after onViewCreated. It does nothing for a destroyed activity or outside the
        // custom edition, and it does not show the tip twice while it is already visible.
        if (TextLinkHelper.isActivityDestroyed(mActivity)) {
            return;
        }
        if (AppEnvConfig.isCustomEdition()) {
            if (tipsPopWindow == null) {
                tipsPopWindow = new V10TipsPopWindow(mActivity, V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
                tipsPopWindow.setTitle(getString(R.string.pop_tips_text_switch_team));
                tipsPopWindow.setArrowOffset(0);
            }
            if (avatarView != null) {
                if (!tipsPopWindow.isShowing()) {
                    tipsPopWindow.showAsDropDown(avatarView, 0, 0);
                }
            }
        }
    }

    /**
     * word1 defaults to a resource and becomes the user's name outside the custom edition when the
     * name differs from defaultPhone. word2 becomes word3 plus the appTabName setting when the app
     * is not mixed and that setting is set. Non-Chinese locales skip all of this and return the
     * cloud_hub string.
     */
    private String buildShareFromTitle() {
        String word1 = ResourceUtils.getString(R.string.work_bench_cloudhub_title_1);
        String word2 = ResourceUtils.getString(R.string.work_bench_cloudhub_title_2);
        String word3 = ResourceUtils.getString(R.string.work_bench_cloudhub_title_3);
        String name = Me.get().name;
        if (!AppEnvConfig.isCustomEdition() && !Me.get().name.equals(Me.get().defaultPhone)) {
            word1 = name;
        }
        if (!AppConfig.isMixed() && !TextUtils.isEmpty(TeamSettings.getStringSetting("appTabName"))) {
            word2 = word3 + TeamSettings.getStringSetting("appTabName");
        }
        if (LanguageManager.isChinese()) {
            return word1 + word2;
        } else {
            return ResourceUtils.getString(R.string.cloud_hub);
        }
    }

    /**
     * Runs once PortalSettings is initialized. It tries the cached URL first, and otherwise starts
     * a HybridAppManager load unless the loader's ready flag shows one is still pending. Both
     * paths schedule the hourly tick on mUiHandler.
     */
    private void loadWorkBench() {
        boolean loadFromCache = tryLoadCachedPage();
        if (!loadFromCache) {
            if (workBenchLoader == null) {
                // The custom edition passes "#/intro" as the loader path, the same suffix
                // tryLoadCachedPage appends to cached URLs.
                workBenchLoader = new WorkBenchLoader(getWebControl().getHybridHost(),
                        AppEnvConfig.isCustomEdition() ? "#/intro" : "");
            }
            if (workBenchLoader.isReady()) {
                // Clearing ready before load blocks overlapping loads until WorkBenchLoader gets a
                // success or failure callback and sets it back.
                workBenchLoader.setReady(false);
                AppLogger.d(TAG, "loadWorkBench: setup 111");
                HybridAppManager
                        .getInstance()
                        .load("101091520", workBenchLoader, true);
            }
        }
        // 定下一小时后再次加载
        mUiHandler.removeMessages(1);
        mUiHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
    }

    /**
     * The cache is used only when prefs enable it and FeatureToggles returns a pair whose first is
     * Boolean.TRUE. The cached URL, plus "#/intro" in the custom edition, then goes straight to
     * the web view and the hybrid load is skipped.
     */
    private boolean tryLoadCachedPage() {
        boolean useCache = PrefsHelper.isWorkBenchCacheEnabled();
        if (useCache) {
            Pair<Boolean, String> workBenchCache = FeatureToggles.getWorkBenchCache("101091520");
            if (workBenchCache != null && workBenchCache.first == Boolean.TRUE) {
                getWebControl().getWebView().loadUrl(workBenchCache.second + (AppEnvConfig.isCustomEdition() ? "#/intro" : ""));
                return true;
            }
        }
        return false;
    }

    private void hideVoiceAnimation() {
        voiceIntelligentView.setVisibility(View.GONE);
    }


    /**
     * HybridLoadCallback that tracks whether a load is pending and keeps the last successful
     * result, so onLoadError can repeat it through reload.
     */
    private class WorkBenchLoader extends HybridLoadCallback {

        private boolean ready = true;

        public WorkBenchLoader(HybridLoadCallback.Host host,
                               String path) {
            super(host, path);
        }

        @Override
        public void onLoadFailed(int errCode, String errMsg, HybridResult result) {
            super.onLoadFailed(errCode, errMsg, result);
            // A failure also sets ready back, so the next loadWorkBench call can retry instead of
            // staying blocked.
            ready = true;
        }

        private HybridResult lastResult;

        @Override
        public void onLoadSuccess(HybridResult result) {
            super.onLoadSuccess(result);
            lastResult = result;
            ready = true;
        }

        public boolean isReady() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        /**
         * Reloads the URL of the last successful result through loadPage; before any success it
         * does nothing.
         */
        public void reload() {
            AppLogger.d(TAG, "reload: ");
            if (lastResult != null) {
                loadPage(lastResult.getUrl());
            }
        }
    }

    /**
     * Chooses the wave file by local hour using half-open ranges. Example: hour 13 gives the 10_14
     * file, and hour 5 or 22 gives the 18_6 file.
     */
    private String getTimeAnimationFile() {
        int hours = new Date().getHours();
        String animationFile;
        if (hours >= 6 && hours < 10) {
            // 6~10
            animationFile = "workbench_time_6_10.json";
        } else if (hours >= 10 && hours < 14) {
            // 10~14
            animationFile = "workbench_time_10_14.json";
        } else if (hours >= 14 && hours < 18) {
            // 14 ~ 18
            animationFile = "workbench_time_14_18.json";
        } else {
            // 18~6
            animationFile = "workbench_time_18_6.json";
        }
        return animationFile;
    }

    /**
     * Restarts the wave: a running animation is cancelled, the file for the current time slot
     * loads from assets with its images under images/, it plays once, and the end listener hides
     * the view.
     */
    private void playWaveAnimation() {
        if (waveAnimationView.isAnimating()) {
            waveAnimationView.cancelAnimation();
        }

        waveAnimationView.setVisibility(View.VISIBLE);
        // 指定图片资源文件夹
        waveAnimationView.setImageAssetsFolder("images/");
        // 按时间段选择动画文件
        waveAnimationView.setAnimation(getTimeAnimationFile());
        waveAnimationView.loop(false);
        waveAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppLogger.d(TAG, "onAnimationEnd: ");
                waveAnimationView.clearAnimation();
                waveAnimationView.setVisibility(View.GONE);
            }
        });
        //开始播放动画
        waveAnimationView.playAnimation();
    }

    /**
     * Expects headCase to be set, since it dereferences it right away. A Chinese name of three or
     * more characters shrinks to its last two characters and a two-character name to its last one
     * before it fills the placeholder. Example: a five-character name keeps characters 3 and 4
     * (0-based).
     */
    private void refreshShareText() {
        playWaveAnimation();
        if (headCase.content != null) {
            String name = Me.get().name;
            if (!TextUtils.isEmpty(name) && AppUtils.isChinese(name)) {
                if (name.length() >= 3) {
                    name = name.substring(name.length() - 2, name.length());
                } else if (name.length() >= 2) {
                    name = name.substring(name.length() - 1, name.length());
                }
            }

            if (!TextUtils.isEmpty(headCase.content.content)) {
                String content = headCase.content.content;
                if (content.contains("XX")) {
                    content = content.replace("XX", name);
                } else if (content.contains("xx")) {
                    content = content.replace("xx", name);
                }
                // Only the first two newline-separated lines are used. More than one line takes
                // the two-view layout, and a single line uses shareTextView1 alone.
                String[] splitRes = content.split("\n");

                if (splitRes.length > 1) {
                    // 2行文案
                    shareTextView2.setVisibility(View.VISIBLE);
                    shareTextView1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    shareTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    // lineCount adds 1 or 2 for each of the two lines, depending on whether it
                    // wraps. A wrapping first line also drops to 15 dp. Totals of 2, 3 or 4 select
                    // padding dz5, dz2 or dz1.
                    int lineEnd = measureFirstLineEnd(splitRes[0], shareTextView1.getPaint(), shareTextView1.getWidth());
                    int lineCount = 1;
                    if (splitRes[0].length() > lineEnd) {
                        // 来判断是不是一行显示不下
                        // 一行显示不下
                        lineCount++;
                        shareTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    }

                    int lineEnd2 = measureFirstLineEnd(splitRes[1], shareTextView2.getPaint(), shareTextView2.getWidth());
                    if (splitRes[1].length() > lineEnd2) {
                        // 来判断是不是一行显示不下
                        // 一行显示不下
                        lineCount += 2;
                    } else {
                        lineCount++;
                    }
                    AppLogger.d(TAG, "refreshShareText: allLine=" + lineCount);
                    if (lineCount == 2) {
                        shareTextLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.v10_spacing_dz5), 0, 0);
                    } else {
                        if (lineCount == 3) {
                            // 一共3行
                            shareTextLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.v10_spacing_dz2), 0, 0);
                        } else {
                            shareTextLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.v10_spacing_dz1), 0, 0);
                        }
                    }
                    // With a multiplier of 0, each line's height becomes exactly dp6 plus the text
                    // size, not a multiple of the font height.
                    shareTextView1.setLineSpacing(getResources().getDimension(R.dimen.dp6) + shareTextView1.getTextSize(), 0);
                    shareTextView2.setLineSpacing(getResources().getDimension(R.dimen.dp6) + shareTextView2.getTextSize(), 0);

                    // The uniform style setting copies line one's final pixel size and bold
                    // typeface onto line two.
                    if (PortalSettings.Companion.isUniformTextStyle()) {
                        shareTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, shareTextView1.getTextSize());
                        shareTextView2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        underlineKeyword(shareTextView1, splitRes[0], headCase.highlightKey);
                        underlineKeyword(shareTextView2, splitRes[1], headCase.highlightKey);
                    } else {
                        shareTextView1.setText(splitRes[0]);
                        shareTextView2.setText(splitRes[1]);
                    }
                } else {
                    // 1行文案
                    shareTextView1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    shareTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    // Padding is chosen by comparing length with the first-line end index. Example
                    // with index 16: length 14 fits on one line and gets dz7, length 20 gets dz4,
                    // and length 40, over twice the index, gets dz2 plus 15 dp text.
                    int endIndex = measureFirstLineEnd(content, shareTextView1.getPaint(), shareTextView1.getWidth());
                    if (content.length() <= endIndex) {
                        shareTextLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.v10_spacing_dz7), 0, 0);
                    } else if (content.length() > endIndex * 2) {
                        shareTextLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.v10_spacing_dz2), 0, 0);
                        shareTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        shareTextLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.v10_spacing_dz4), 0, 0);
                    }
                    // A multiplier of 0 again makes the line height exactly dp8 plus the text
                    // size.
                    shareTextView1.setLineSpacing(getResources().getDimension(R.dimen.dp8) + shareTextView1.getTextSize(), 0);

                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        underlineKeyword(shareTextView1, content, headCase.highlightKey);
                    } else {
                        shareTextView1.setText(content);
                    }
                    shareTextView2.setVisibility(View.GONE);
                }
            } else {
                // Empty greeting content clears both views but leaves their visibility and padding
                // as they were.
                shareTextView1.setText("");
                shareTextView2.setText("");
            }
        }
    }


    @Override
    public void onTabReselected() {
        getWebControl().getJsBridge().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    /**
     * workbenchIsShowAppList defaults to true. When it is false, the app list is hidden and four
     * background and cover views are set to 170 dp through one shared LayoutParams object, while
     * bgImageShape keeps its own.
     */
    private void applyAppListVisibility() {
        boolean supportAppList = FeatureConfigsManager.getInstance().getBoolean("workbenchIsShowAppList", true);
        if (!supportAppList) {
            hideAppList = true;
            appListLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mActivity, 170));
            bgImageInner.setLayoutParams(params);
            bgTimeImageTop.setLayoutParams(params);
            bgTimeImageBottom.setLayoutParams(params);
            shapeCoverImage.setLayoutParams(params);
            shapeCoverImage2.setLayoutParams(params);
        }
    }

    /**
     * The badge is created on the avatar at the first call for each view; later calls only change
     * the number. Requires getView() to be non-null.
     */
    private void updateBadge(int badgeNum) {
        if (getActivity() == null) {
            return;
        }
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity())
                    .bindTarget(getView().findViewById(R.id.iv_avatar))
                    .setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fc31))
                    .setBadgePadding(4, true)
                    .setBadgeNumber(badgeNum)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setShowShadow(false)
                    .setOnDragStateChangedListener(new q.rorbin.badgeview.Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int dragState, q.rorbin.badgeview.Badge badge, View targetView) {
                        }
                    });
        } else {
            // just update
            badgeView.setBadgeNumber(badgeNum);
        }
    }

    /**
     * t is the web scroll offset in pixels. The translation and animation layers move up with the
     * content, pull-to-refresh is allowed only at the top, the title bar background fades in and
     * the greeting fades out.
     */
    private void processScroll(int t) {
        AppLogger.d(TAG, "processScroll: " + t);
        if (textContainer != null) {
            textContainer.setScrollY(t);
        }
        // 列表与文案随滚动联动上移
        translationLayout.setTranslationY(-t);
        animationContainer.setTranslationY(-t);

        // 滑到顶部时允许下拉刷新
        if (t <= 0 && !portalController.isRefreshDisabled()) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        }

        // 设置背景透明度
        if (expandThreshold - Math.abs(t) > 0) {
            // Alpha rises from 0 to 1 over 126 dp. Example at density 3: 378 px, so t = 66 gives 1
            // - 312 / 378, about 0.17.
            titleBarBgImage.setAlpha(1 - (expandThreshold - Math.abs(t)) * 1.0f / expandThreshold);
        } else {
            titleBarBgImage.setAlpha(1f);
        }

        // ------处理分享语文案---------
        if (collapseThreshold - Math.abs(t) > 0) {
            // Alpha falls from 1 to 0 over 44 dp. Example at density 3: 132 px, so t = 66 gives
            // 0.5. The touch area stays clickable until the text has fully faded.
            shareTextLayout.setAlpha((collapseThreshold - Math.abs(t)) * 1.0f / collapseThreshold);
            shareTextTouchView.setClickable(true);
        } else {
            shareTextLayout.setAlpha(0);
            shareTextTouchView.setClickable(false);
            // Once the greeting is fully faded, a running wave is stopped and hidden.
            if (waveAnimationView.isAnimating()) {
                waveAnimationView.cancelAnimation();
                waveAnimationView.clearAnimation();
                waveAnimationView.setVisibility(View.GONE);
            }
        }
        // Math.abs makes negative overscroll fade the same way as scrolling down, and only an
        // exact 0 restores full greeting alpha and a clear title bar.
        if (t == 0) {
            // 滑到顶端时恢复文案
            shareTextLayout.setAlpha(1f);
            shareTextTouchView.setClickable(true);
            titleBarBgImage.setAlpha(0f);
        }
    }


    /**
     * 设置常用应用行数并调整对应高度
     *
     * @param count
     */

    private void setAppLineCount(int count) {
        // Equal counts return at once. Otherwise the mask and pager heights switch to the one-line
        // or two-line dimens, and WORK_BENCH_COMMON_APP_CHANGE lets the page ask
        // appPaddingProvider for the matching top padding.
        if (appLineCount == count) return;
        appLineCount = count;

        ViewGroup.LayoutParams maskParams = maskView2.getLayoutParams();
        maskParams.height = getResources().getDimensionPixelSize(appLineCount == 2 ? R.dimen.workbench_app_bottom_white_height_2line : R.dimen.workbench_app_bottom_white_height);
        maskView2.setLayoutParams(maskParams);

        ViewGroup.LayoutParams pagerParams = appViewPager.getLayoutParams();
        pagerParams.height = getResources().getDimensionPixelSize(appLineCount == 2 ? R.dimen.workbench_app_line_height_2line : R.dimen.workbench_app_line_height);
        appViewPager.setLayoutParams(pagerParams);
        getWebControl().getJsBridge().onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
    }


    /**
     * 根据页数创建指示器
     *
     * @param pageCount
     */
    private void buildPageIndicators(int pageCount) {
        // Rebuilds pageCount empty ImageViews, each a square the intrinsic width of the normal
        // indicator drawable with 1.5 dp side margins. updateIndicator sets their images, and a
        // count of 0 just clears the row.
        if (getActivity() == null) {
            return;
        }
        viewPagerIndicator.removeAllViews();
        int indicatorSize = getActivity().getResources().getDrawable(R.drawable.icon_common_app_indicator_normal).getIntrinsicWidth();
        ImageView[] indicators = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            indicators[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(DisplayUtils.dip2px(getContext(), 1.5f), 0, DisplayUtils.dip2px(getContext(), 1.5f), 0);
            indicators[i].setLayoutParams(params);
            viewPagerIndicator.addView(indicators[i]);
        }
    }

    /**
     * Runs from onCreateView after portalViewModel is set, which PortalController and bindPortal
     * need. Every view must be found before the controller and the bridge listeners that use it
     * are created.
     */
    private void initViews(View view) {
        // 布局延伸到状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            int systemUi = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            getActivity()
                    .getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(systemUi | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        appStoreButton = view.findViewById(R.id.iv_app_store);
        appStoreButton.setOnClickListener(clickListener);
        appListLayout = view.findViewById(R.id.fr_app_list);
        // The isNeedHideForTab argument hides the app store button.
        if (getArguments() != null && getArguments().getBoolean("isNeedHideForTab")) {
            appStoreButton.setVisibility(View.GONE);
        }

        voiceIntelligentView = view.findViewById(R.id.rl_voice_intelligent);
        voiceAnimationView = view.findViewById(R.id.lav_voice_intelligent);
        // The voice assistant entry starts hidden, and an ErpStateEvent hides it again.
        hideVoiceAnimation();

        avatarView = view.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);

        shareTextLayout = view.findViewById(R.id.rl_share_text);
        shareTextTouchView = view.findViewById(R.id.v_share_text_touch);
        shareTextTouchView.setOnClickListener(clickListener);

        shareTextView1 = view.findViewById(R.id.tv_share_text1);
        shareTextView2 = view.findViewById(R.id.tv_share_text2);
        titleBarBgImage = view.findViewById(R.id.iv_title_bar_bg);
        animationContainer = view.findViewById(R.id.fl_animation_view);

        viewPagerIndicator = view.findViewById(R.id.ll_view_pager_indicator);
        // The indicator row stays empty until app list data arrives through observeViewModel.
        buildPageIndicators(0);
        updateIndicator(0);

        titleBarLayout = view.findViewById(R.id.rl_title_bar);
        // 消耗标题栏的点击事件
        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        refreshLayout = view.findViewById(R.id.srl_refresh);
        // On refresh, finishRefresh(0, true) is called at once and the wave replays; no data is
        // reloaded natively.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                layout.finishRefresh(0, true);
                playWaveAnimation();
            }
        });
        // Refresh starts enabled because the page begins at offset 0; processScroll and
        // PortalController change it later.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setHeaderInsetStart(0f);
        refreshLayout.setEnableLoadMore(false);
        workbenchHeader = view.findViewById(R.id.ch_header);


        translationLayout = view.findViewById(R.id.fl_translation);

        textContainer = view.findViewById(R.id.fl_text_container);
        textContainer.setListener(textContainerListener);

        workbenchHeader.setHeaderListener(headerListener);

        appViewPager = view.findViewById(R.id.vp_app_list);
        appViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        appListAdapter = new AppListViewPager(getActivity());
        appViewPager.setAdapter(appListAdapter);
        mainContentLayout = view.findViewById(R.id.fl_main_content);

        bgTimeImageTop = view.findViewById(R.id.rl_time_bg);
        bgTimeImageBottom = view.findViewById(R.id.rl_time_bg2);
        bgImageInner = view.findViewById(R.id.fag_workbench_iv_in_img);
        bgImageShape = view.findViewById(R.id.rl_time_shape_bg2);
        shapeCoverImage = view.findViewById(R.id.rl_time_shape_bg_cover);
        shapeCoverImage2 = view.findViewById(R.id.rl_time_shape_bg2_cover);
        noDownLayout = view.findViewById(R.id.fag_work_bench_ly_no_down);
        waveAnimationView = view.findViewById(R.id.lav_wave);
        maskView = view.findViewById(R.id.v_mask);
        maskView2 = view.findViewById(R.id.v_mask2);

        webView = view.findViewById(R.id.swv_webview);
        // initWebView from the base class binds the web view to the "101091520" key before
        // getWebControl is used below.
        initWebView(webView, "101091520");
        final WebControl wc = getWebControl();
        // PortalController receives the bridge, text container, title bar background, view model
        // and web view, and it calls back here for the title bar height, load errors, third-party
        // portals and scroll offsets.
        portalController = new PortalController(getActivity(), view, wc.getJsBridge(),
                textContainer,
                titleBarBgImage,
                new PortalController.Callback() {
                    @Override
                    public int getTitleBarHeight() {
                        // Returns the measured height, which is 0 before the first layout pass.
                        return titleBarLayout.getHeight();
                    }

                    @Override
                    public void onLoadError(PortalBean bean) {
                        // 错误状态，重新加载
                        getWebControl().getWebView().loadUrl("about:blank");
                        boolean loadFromCache = tryLoadCachedPage();
                        if (loadFromCache) {
                            return;
                        }
                        if (workBenchLoader != null) {
                            workBenchLoader.reload();
                        }
                    }

                    @Override
                    public void onThirdPartyPortal(PortalBean bean) {
                        // 禁止下拉刷新，打开第三方地址
                        getWebControl().getWebView().loadUrl("about:blank");
                        // A third-party portal opens as an app, with pull-down and overscroll
                        // turned off.
                        refreshLayout.setEnableOverScrollDrag(false);
                        refreshLayout.setEnableRefresh(false);
                        getAppLauncher()
                                .openApp(bean.appId, bean.thirdUrl);
                    }

                    @Override
                    public void onScroll(int t) {
                        processScroll(t);
                    }
                },
                portalViewModel,
                webView);
        wc.setWebViewScrollChangedListener(scrollListener);

        wc
                .getJsBridge()
                .bindPortal(
                        portalController.getPortalHeader(),
                        portalController.getPortalBody(),
                        portalViewModel.getPortalConfig());

        // 订阅 web 端云办公状态变化事件
        wc
                .getJsBridge()
                .registerOperationListener(CloudOfficeStateOperation.class, cloudOfficeListener);
        wc
                .getJsBridge()
                .registerOperationListener(CloudOfficeQueryOperation.class, cloudOfficeListener);

        wc
                .getJsBridge()
                .registerOperationListener(TopTextShareOperation.class, topTextShareListener);
        wc
                .getJsBridge()
                .registerOperationListener(PaddingTopOperation.class, appPaddingProvider);
        // The bus registration delivers WorkBenchUnReadEvent and ErpStateEvent to eventSubscriber;
        // onDestroyView unregisters it.
        BusHelper
                .register(eventSubscriber);

        // 在 onDestroyView 中取消注册
        // 这里开始认为应该是没有待办数字
        TeamSettings.setCloudOfficeEnabled(false);
        // Below API 23 the fullscreen layout flag at the top of initViews is not set. A negative
        // top margin of the status bar height pulls the content up under the status bar instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            FrameLayout.LayoutParams frLayoutParams = (FrameLayout.LayoutParams) mainContentLayout.getLayoutParams();
            frLayoutParams.setMargins(0, -StatusBarHelper.getStatusBarHeight(getContext()), 0, 0);
        }

        // The view model's time-of-day backgrounds show until the first HeadData replaces them.
        int timeBgRes = portalViewModel.getTimeBgRes();
        bgImageInner.setImageResource(timeBgRes);
        bgImageShape.setImageResource(timeBgRes);
        int timeBgTop = portalViewModel.getTimeBgTopRes();
        bgTimeImageTop.setImageResource(timeBgTop);
        bgTimeImageBottom.setImageResource(timeBgTop);

        shareTextView1.setText("");
        shareTextView2.setText("");

        // Loads a 180 px thumbnail of the user's photo with a default placeholder.
        String avatarUrl = ImageLoader.getThumbUrl(Me.get().photoUrl, 180);
        ImageLoader.loadAvatar(getActivity(), avatarUrl, avatarView, R.drawable.common_img_people, false);

        if (getActivity() != null) {
            // The entrance animations play unless the launching intent sets LOGIN_PALY_ANIMATION
            // to false; a missing extra counts as true.
            if (getActivity().getIntent() != null
                    && getActivity().getIntent().getBooleanExtra("LOGIN_PALY_ANIMATION", true)) {
                Animation appStoreAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_app_store_btn);

                Animation contentAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_share_text_content);

                Animation avatarAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_avatar);

                Animation appListAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_common_app_list);
                Animation whiteMaskAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
                Animation whiteMaskAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);

                appStoreButton.startAnimation(appStoreAnimation);
                view.findViewById(R.id.rl_avatar_and_checkin).startAnimation(avatarAnimation);
                maskView.startAnimation(whiteMaskAnimation);
                maskView2.startAnimation(whiteMaskAnimation2);

                shareTextLayout.startAnimation(contentAnimation);
                appViewPager.startAnimation(appListAnimation);
                // The page indicators stay invisible while the app list slides in and reappear
                // when its animation ends.
                appListAnimation
                        .setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                viewPagerIndicator.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                viewPagerIndicator.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
            }
        }
        playWaveAnimation();
        GuideTip
                .with(getActivity())
                .show();

        // PortalSettings.init runs through RxUtils, and loadWorkBench is called only from the
        // consumer after the emission, so the page loads after the settings are initialized.
        RxUtils.runAsync(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                PortalSettings
                        .Companion
                        .init(MelvenixApplication.getContext());
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean flag) throws Exception {
                loadWorkBench();
            }
        });
    }

    /**
     * Gives the active drawable to the child at position and the normal one to all others. A
     * position outside the child range leaves every indicator normal.
     */
    public void updateIndicator(int position) {
        for (int i = 0; i < viewPagerIndicator.getChildCount(); i++) {
            ImageView imageView = (ImageView) viewPagerIndicator.getChildAt(i);
            imageView.setImageResource(i == position ? R.drawable.icon_common_app_indicator_active : R.drawable.icon_common_app_indicator_normal);
        }
    }


    @Override
    protected boolean isWorkBench() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A light app that returns RESULT_OK with a light_app_id extra is reported to the page as
        // APP_BACK carrying that id.
        if (requestCode == REQUEST_LIGHT_APP && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("light_app_id")) {
            AppBackData backdata = new AppBackData();
            backdata.appId = data.getStringExtra("light_app_id");
            getWebControl().getJsBridge().onEvent(JsEvent.APP_BACK, backdata);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A visible share popup takes the back press and is dismissed; otherwise the base class
        // handles it.
        if (shareTextPopup != null && shareTextPopup.isShowing() && isAdded()) {
            shareTextPopup.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_work_bench, container, false);
        // The view model must exist before initViews, which passes it to PortalController and
        // reads its backgrounds and portal config.
        portalViewModel = PortalViewModel.Companion.get(this);
        initViews(view);
        applyAppListVisibility();
        adjustTitleBarHeight(view);

        EventTracker.onEvent("FirstPage");

        // The line count is applied from the view model before the observers are attached, so a
        // first app list emission with the same line count leaves the layout alone.
        setAppLineCount(portalViewModel.getSingleLine() ? 1 : 2);

        observeViewModel();

        // start is called only after all observers are attached.
        portalViewModel.start();

        initAvatar(avatarView);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the hourly refresh chain; a tick still pending at this point would otherwise go on
        // reposting itself.
        mUiHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations from initViews and observeViewModel. Clearing tipsPopWindow
        // and badgeView makes showTeamSwitchTip and updateBadge build new ones for the next view.
        portalViewModel
                .getCardUpdateData()
                .removeObserver(cardUpdateObserver);
        portalViewModel
                .getForegroundData()
                .removeObserver(foregroundObserver);
        // A popup that is still showing is dismissed so it does not outlive the view it was
        // anchored to.
        if (shareTextPopup != null && shareTextPopup.isShowing() && isAdded()) {
            shareTextPopup.dismiss();
        }

        BusHelper
                .unregister(eventSubscriber);
        if (tipsPopWindow != null) {
            if (tipsPopWindow.isShowing()) {
                tipsPopWindow.dismiss();
            }
            tipsPopWindow = null;
        }
        badgeView = null;
    }

    /**
     * Hiding shows the host's float view and tells the host; showing again hides it only once
     * hiddenState records an earlier hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        portalViewModel.onHiddenChanged(hidden);
        if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).onCloudOfficeStateChanged(hidden);
        }

        if (getActivity() != null && getActivity() instanceof WorkBenchHost) {
            WorkBenchHost host = (WorkBenchHost) getActivity();
            if (hidden) {
                hiddenState = 2;
                host.getFloatView().clearAnimation();
                host.getFloatView().setVisibility(View.VISIBLE);
                host.onWorkBenchHidden();
            } else {
                if (hiddenState == 2) {
                    host.getFloatView().setVisibility(View.GONE);
                    host.onWorkBenchShown();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        portalViewModel.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Answers PaddingTopOperation from the page. With the portal header hidden, it returns the
     * status bar plus title bar height converted to dp. Otherwise integer resources apply: the
     * static header height when the app list is hidden, else the two-line or one-line native
     * height.
     */
    private PaddingTopProvider appPaddingProvider = new PaddingTopProvider() {

        @Override
        public int getPaddingTop() {
            // 根据头部与应用列表的状态返回顶部留白高度
            if (!portalController.isShowHeader()) {
                return DisplayUtils.px2dip
                        (MelvenixApplication.getContext(),
                                StatusBarHelper.getStatusBarHeight(WorkBenchFragment.this.getActivity()) + TitlebarUtil.getTitleBarHeight(WorkBenchFragment.this.getActivity()));
            } else if (hideAppList) {
                // 隐藏列表，头部static_header(状态栏+workbench的标题栏）
                return getResources().getInteger(R.integer.workbench_int_stc_height);
            } else if (appLineCount == 2) {
                return getResources().getInteger(R.integer.workbench_int_native_2line_height);
            }
            return getResources().getInteger(R.integer.workbench_int_native_height);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The team switch tip is posted 800 ms after the view is created, on the main handler.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTeamSwitchTip();// 展示切换team提示
            }
        }, 800);
    }

    /**
     * Registered on the bus in initViews and unregistered in onDestroyView.
     */
    private class EventSubscriber {

        @Subscribe
        public void onEvent(WorkBenchUnReadEvent event) {
            // Events are dropped while the activity is finishing or destroyed, or before
            // avatarView exists. isDestroyed is checked only above API 17, where the method is
            // available.
            if (getActivity() != null && !getActivity().isFinishing()
                    && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())
                    && event != null && avatarView != null) {
                // Posting through mUiHandler makes updateBadge run on the main looper whatever
                // thread delivers the event.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateBadge(event.mUnReadCount);
                    }
                });
            }
        }

        @Subscribe
        public void onEvent(ErpStateEvent event) {
            //延时666毫秒
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the delay, the view model reloads and the voice assistant entry is
                    // hidden again.
                    portalViewModel.refresh();
                    hideVoiceAnimation();
                }
            }, 666);
        }

    }
}
