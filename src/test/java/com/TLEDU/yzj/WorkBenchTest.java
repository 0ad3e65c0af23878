/*
 * Tests the workbench tab of the launcher from end to end. It starts `HomeMainFragmentActivity`,
 * finds its `WorkBenchFragment`, and checks views, started intents, bridge replies and page
 * events. Server data is changed first, and `refresh` then posts the ERP state event so the
 * workbench fetches that data again. The page's bridge calls go through the web view client as
 * cloudhub URLs, and the answers are read from the last evaluated script. Private fields and
 * methods are reached by reflection. Hour-based visuals are driven by moving the process's default
 * time zone, which `restoreZone` resets after each test.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.galvonex.erp.event.ErpStateEvent;
import com.galvonex.im.push.MessageSender;
import com.galvonex.newappcenter.ui.home.AppCenterActivity;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.galvonex.ui.titlebar.TitlebarUtil;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dailog.TopTextSharePopup;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.data.prefs.feature.FeatureToggles;
import com.melvenix.android.ui.StatusBarHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.WorkBenchUnReadEvent;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.PathConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import q.rorbin.badgeview.Badge;

/** The workbench tab of the home screen: greeting, page, apps, page calls and events, share card. */
@RunWith(RobolectricTestRunner.class)
public class WorkBenchTest extends AppTestBase {
    private static final String PAGE = "https://lightapp.example.com/101091520/index.html";
    private static final String SHARE_RESULT = "com.galvonex.share.invitejoingroup";
    /**
     * The zone in force when the test started. `at` changes the default for the whole process, and
     * this value restores it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeMainFragmentActivity> controller;
    private HomeMainFragmentActivity home;
    private WorkBenchFragment wb;

    @After
    public void restoreZone() {
        // Without this reset, a shifted zone would leak into every test that runs later in the
        // same JVM.
        TimeZone.setDefault(zone);
    }

    /** Signs in and starts the launcher on its workbench tab. */
    private void open() throws Exception {
        signIn();
        controller = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        home = controller.get();
        // The tab may already be shown, in which case nothing needs to be opened. Otherwise
        // clicking it creates or shows the fragment. Talking to the page before its portal config
        // arrives would race with the load that config triggers.
        if (workBench() == null || workBench().isHidden()) {
            tab().performClick();
            // its portal comes now: let it land before the test talks to the page
            waitFor(() -> ((PortalViewModel) field(workBench(), "portalViewModel")).getPortalConfig().getValue() != null);
        }
        wb = workBench();
    }

    private WorkBenchFragment workBench() {
        WorkBenchFragment found = null;
        // Keeps the last `WorkBenchFragment` the manager lists, and returns null if there is none.
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            found = f instanceof WorkBenchFragment ? (WorkBenchFragment) f : found;
        }
        return found;
    }

    private TextView tab() {
        LinearLayout tabs = home.findViewById(R.id.ll_home_tabs);
        for (int i = 0; ; i++) {
            // The tab is found by its label, not by its position among the tab row's children.
            if ("工作台".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return (TextView) tabs.getChildAt(i);
            }
        }
    }

    private View v(int id) {
        return wb.getView().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private SampleWebView web() {
        return wb.getWebControl().getWebView();
    }

    private String loaded() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    private String js() {
        return shadowOf(web()).getLastEvaluatedJavascript();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int dp(float dp) {
        return DisplayUtils.dip2px(home, dp);
    }

    /** The server's data changed: the ERP event makes the workbench fetch it again. */
    private static void refresh() {
        BusHelper.post(new ErpStateEvent());
        // Runs the main looper for 700 ms of fake time so that work the event posts with a delay
        // gets to run.
        idle(700);
    }

    /** A bridge call of the page and the reply it gets. */
    private JSONObject call(String ns, String fn, int cid, String json) throws Exception {
        String url = "cloudhub://" + ns + ":" + cid + "/" + fn + (json == null ? "" : "?" + URLEncoder.encode(json, "UTF-8"));
        // The workbench's client must claim the URL rather than let the web view load it.
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), url));
        String head = "CloudHubJSBridge.callback(\"" + cid + "\",";
        waitFor(() -> js() != null && js().startsWith(head));
        // The reply is a quoted JavaScript string after `callback("<cid>",`. It is unquoted by
        // `JSONTokener`, and its content is parsed as JSON.
        return new JSONObject((String) new JSONTokener(js().substring(head.length(), js().length() - 1)).nextValue());
    }

    private TopTextSharePopup card() throws Exception {
        return (TopTextSharePopup) field(wb, "shareTextPopup");
    }

    private static Object field(Object o, String name) throws Exception {
        // `getDeclaredField` searches only the object's own runtime class, so `name` must be
        // declared on that class and not on a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    private static List<String> events() throws Exception {
        // The tracker keeps its recorded events in a static private list, read here with a null
        // receiver.
        Field f = EventTracker.class.getDeclaredField("events");
        f.setAccessible(true);
        return (List<String>) f.get(null);
    }

    /** The local hour (of the default zone) is now this one. */
    private static void at(int hour) {
        // Epoch milliseconds divided by one hour, modulo 24, give the current UTC hour. The offset
        // is how many hours ahead of UTC the wanted hour is, kept between 0 and 23. For example,
        // at 20 UTC with a wanted hour of 9: (9−20+24)%24 = 13.
        int offset = (hour - (int) (System.currentTimeMillis() / 3600000L % 24) + 24) % 24;
        // Offsets above 12 are written as a negative zone, so 13 becomes GMT-11, and 20−11 gives
        // 9. An offset of 2 becomes GMT+2.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
    }

    @Test
    public void opensWithTheGreetingAppsAndPage() throws Exception {
        server.store.users.get("u-1").put("name", "司马懿");
        JSONArray apps = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            apps.put(new JSONObject().put("appId", "app" + i).put("appName", "应用" + i));
        }
        server.store.commonApps.put("u-1", new JSONObject().put("singleLine", true).put("apps", apps));
        open();
        // With the name 司马懿, the greeting shows its last two characters. The two-character name
        // 张三, used in later tests, appears in full.
        waitFor(() -> text(wb.getView(), R.id.tv_share_text1).equals("早上好马懿"));
        Spanned line2 = (Spanned) ((TextView) v(R.id.tv_share_text2)).getText();
        assertEquals("今天也要加油", line2.toString());
        // The underline on the second greeting line starts at character 4 of the six.
        assertEquals(4, line2.getSpanStart(line2.getSpans(0, 6, UnderlineSpan.class)[0]));
        // Two greeting lines give the header a top padding of 20 dp; later, one line gives 28 dp.
        assertEquals(dp(20), v(R.id.rl_share_text).getPaddingTop());
        ViewPager pager = (ViewPager) v(R.id.vp_app_list);
        // Five apps set to a single line fill two pages, and the indicator gets one dot for each
        // page.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(2, ((ViewGroup) v(R.id.ll_view_pager_indicator)).getChildCount());
        // A short idle lets the pager lay out its first page before a cell is read from it.
        idle(20);
        View first = ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("应用1", ((TextView) first.findViewById(R.id.tv_app_name)).getText().toString());
        first.performClick();
        assertEquals("app1", shadowOf(home).getNextStartedActivity().getStringExtra("appId"));
        waitFor(() -> PAGE.equals(loaded()));
        assertTrue(events().contains("FirstPage"));
        // "XX" before "xx"; one short line
        server.store.headCase.getJSONObject("content").put("content", "xx你好XX");
        refresh();
        // `XX` is replaced by the name while the lowercase `xx` stays as it is, and the result
        // fits on one line.
        waitFor(() -> text(wb.getView(), R.id.tv_share_text1).equals("xx你好马懿"));
        assertEquals(dp(28), v(R.id.rl_share_text).getPaddingTop());
        assertEquals(View.GONE, v(R.id.tv_share_text2).getVisibility());
    }

    @Test
    public void pageComesFromTheServerOrTheCacheHourlyRenewed() throws Exception {
        // With the cache feature on, the workbench page URL is kept locally as well as fetched.
        server.store.team.getJSONObject("featureConfigs").put("workbenchCache", "1");
        open();
        waitFor(() -> PAGE.equals(loaded()));
        String v2 = "https://lightapp.example.com/v2/index.html";
        server.store.lightAppUrls.put("101091520", v2);
        // One hour of fake time renews the cached URL to the changed one without any refresh.
        idle(3600 * 1000);
        waitFor(() -> v2.equals(FeatureToggles.getWorkBenchCache("101091520").second));
        // With the portal request failing, the refreshed page must come from the cache.
        server.route("/api/workbench/portal", c -> {
            throw new StandInServer.Fail(500, "portal down");
        });
        refresh();
        waitFor(() -> v2.equals(loaded()));
        GlobalPrefs.getStore().putBooleanValue("custom_edition", true);
        open();
        // A custom edition opens the cached page at its intro route and shows a tip popup 800 ms
        // later.
        waitFor(() -> (v2 + "#/intro").equals(loaded()));
        idle(800);
        PopupWindow tip = (PopupWindow) field(wb, "tipsPopWindow");
        assertTrue(tip.isShowing());
        assertEquals("点击头像切换团队", text(tip.getContentView(), R.id.tv_tips_title));
        v(R.id.iv_app_store).performClick();
        assertEquals("10801", shadowOf(home).getNextStartedActivity().getStringExtra("appId"));
    }

    @Test
    public void oneLoadAtATime() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Each URL request gets a higher `n`, so the loaded URL shows how many fetches have run.
        server.route("/lightapp/url", c -> new JSONObject().put("url", PAGE + "?n=" + asked.incrementAndGet()));
        open();
        waitFor(() -> loaded() != null);
        Method load = WorkBenchFragment.class.getDeclaredMethod("loadWorkBench");
        load.setAccessible(true);
        // Two loads in a row are expected to end on n=2, one after the first load, and the next
        // single load to end on n=3.
        load.invoke(wb);
        load.invoke(wb);
        waitFor(() -> (PAGE + "?n=2").equals(loaded()));
        load.invoke(wb);
        waitFor(() -> (PAGE + "?n=3").equals(loaded()));
    }

    @Test
    public void greetingTapOpensItsPageOrTheShareCard() throws Exception {
        server.store.headCase.put("soulUrl", "https://soul.example.com/");
        open();
        waitFor(() -> text(wb.getView(), R.id.tv_share_text1).length() > 0);
        v(R.id.v_share_text_touch).performClick();
        assertEquals("https://soul.example.com/", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        server.store.headCase.remove("soulUrl");
        refresh();
        // The stored header case must lose its link before a tap can fall through to the share
        // card.
        waitFor(() -> field(field(wb, "headCase"), "soulUrl") == null);
        v(R.id.v_share_text_touch).performClick();
        TopTextSharePopup card = card();
        assertTrue(card.isShowing());
        assertEquals("早上好张三", text(card.getContentView(), R.id.tv_user_name));
        assertEquals("今天也要加油", text(card.getContentView(), R.id.tv_share_text));
        assertEquals("来自CloudHub", text(card.getContentView(), R.id.tv_from));
        // results of other shares, without an outcome or a source are ignored
        home.sendBroadcast(new Intent(SHARE_RESULT).putExtra("extra_share_from", "wx").putExtra("extra_transaction", "Other_1").putExtra("isSuccess", true));
        home.sendBroadcast(new Intent(SHARE_RESULT).putExtra("extra_share_from", "wx").putExtra("extra_transaction", "TopTextShare_1"));
        home.sendBroadcast(new Intent(SHARE_RESULT).putExtra("extra_transaction", "TopTextShare_1").putExtra("isSuccess", true));
        idle(0);
        assertTrue(card.isShowing());
        // The share dialog will report success, and success closes the card and records a
        // moment-share event.
        ShareOtherDialog.setOutcome(true);
        card.getContentView().findViewById(R.id.share_wx_circle).performClick();
        waitFor(() -> !card.isShowing());
        assertTrue(events().contains("firstpage_share_moment_success null"));
        // a card closed by its button hears no more share results
        v(R.id.v_share_text_touch).performClick();
        card.getContentView().findViewById(R.id.iv_close).performClick();
        home.sendBroadcast(new Intent(SHARE_RESULT).putExtra("extra_share_from", "weibo").putExtra("extra_transaction", "TopTextShare_2").putExtra("isSuccess", true));
        idle(0);
        assertFalse(events().contains("firstpage_share_weibo_success null"));
        // Back closes a shown card; else it leaves the screen
        v(R.id.v_share_text_touch).performClick();
        assertTrue(card.isShowing());
        // The first Back press only closes the card. The second, with no card shown, finishes the
        // screen.
        home.onBackPressed();
        assertFalse(card.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void cardSharesWithColleaguesAndSavesToTheGallery() throws Exception {
        // The Chinese locale changes the card's source line to name the user.
        RuntimeEnvironment.setQualifiers("zh");
        open();
        waitFor(() -> text(wb.getView(), R.id.tv_share_text1).length() > 0);
        v(R.id.v_share_text_touch).performClick();
        TopTextSharePopup card = card();
        assertEquals("来自张三的工作台", text(card.getContentView(), R.id.tv_from));
        card.getContentView().findViewById(R.id.share_fellow).performClick();
        waitFor(() -> !card.isShowing());
        Intent fellow = shadowOf(home).getNextStartedActivity();
        assertEquals("10171", fellow.getStringExtra("appId"));
        String params = fellow.getStringExtra("urlParams");
        assertTrue(params.startsWith("source=shareColleague&localIds="));
        // In `source=shareColleague&localIds=…`, the first `=` at or after index 21 is at index
        // 30, after `localIds`. The rest of the string is a file name in the image cache, which
        // must hold data.
        assertTrue(new File(PathConfig.IMAGE_CACHE_PATH + params.substring(params.indexOf('=', 21) + 1)).length() > 0);
        v(R.id.v_share_text_touch).performClick();
        card.getContentView().findViewById(R.id.iv_save_pic).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        // The toast's six-character prefix is dropped, which leaves the saved file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(6));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
    }

    @Test
    public void pageCallsSetCloudOfficeShowTheCardAndAskThePadding() throws Exception {
        open();
        waitFor(() -> PAGE.equals(loaded()));
        // `setState` stores the flag in team settings and shows the floating view.
        assertEquals("true", call("cloudoffice", "setState", 7, "{\"enable\":true}").getString("success"));
        assertTrue(TeamSettings.getBoolSetting("cloudOfficeEnabled", false));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_home_float).getVisibility());
        // `queryState` also applies its `enable` value. Sending false turns the setting off and
        // hides the floating view.
        call("cloudoffice", "queryState", 8, "{\"enable\":false}");
        assertFalse(TeamSettings.getBoolSetting("cloudOfficeEnabled", true));
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_float).getVisibility());
        // The card shows the second entry of the `text` array as its share text.
        call("cloudoffice", "topTextShare", 9, "{\"text\":[\"第一行\",\"第二行\"]}");
        assertTrue(card().isShowing());
        assertEquals("第二行", text(card().getContentView(), R.id.tv_share_text));
        card().dismiss();
        // The padding is 250 with a single-line app list. Two lines make the pager 176 dp tall and
        // the padding 330. With no header the padding equals the status and title bars in dp, and
        // with no app list it is 75.
        assertEquals(250, call("layout", "paddingTop", 10, null).getJSONObject("data").getInt("paddingTop"));
        server.store.commonApps.put("u-1", new JSONObject().put("singleLine", false).put("apps", new JSONArray()));
        refresh();
        waitFor(() -> v(R.id.vp_app_list).getLayoutParams().height == dp(176));
        assertEquals(330, call("layout", "paddingTop", 11, null).getJSONObject("data").getInt("paddingTop"));
        server.store.portal.put("showHeader", false);
        refresh();
        waitFor(() -> v(R.id.fag_work_bench_ly_no_down).getVisibility() == View.GONE);
        int bars = DisplayUtils.px2dip(home, StatusBarHelper.getStatusBarHeight(home) + TitlebarUtil.getTitleBarHeight(home));
        assertEquals(bars, call("layout", "paddingTop", 12, null).getJSONObject("data").getInt("paddingTop"));
        server.store.portal.put("showHeader", true);
        server.store.team.getJSONObject("featureConfigs").put("workbenchIsShowAppList", "0");
        open();
        assertEquals(View.GONE, v(R.id.fr_app_list).getVisibility());
        assertEquals(75, call("layout", "paddingTop", 13, null).getJSONObject("data").getInt("paddingTop"));
    }

    @Test
    public void nativeEventsReachThePage() throws Exception {
        open();
        waitFor(() -> PAGE.equals(loaded()));
        // Clicking the tab while it is already shown tells the page to scroll.
        tab().performClick();
        assertEquals("CloudHubJSBridge.trigger('scrollToNotify', {})", js());
        MessageSender.getInstance().connect();
        waitFor(() -> server.store.pushConnections.containsKey("u-1"));
        JSONObject card = new JSONObject().put("system", "cloudwork").put("updateTime", System.currentTimeMillis())
                .put("msg", new JSONObject().put("cardName", "todo").put("cardid", "7"));
        // A pushed system message with a card becomes a `cardUpdate` event that carries the card's
        // name and id.
        server.push("u-1", new JSONObject().put("cmd", "extSystemMsg").put("msgFromSystem", new JSONArray().put(card)));
        waitFor(() -> "CloudHubJSBridge.trigger('cardUpdate', {\"name\":\"todo\",\"id\":\"7\"})".equals(js()));
        controller.pause().stop();
        controller.start().resume();
        waitFor(() -> "CloudHubJSBridge.trigger('applicationForeground', {})".equals(js()));
        Method lines = WorkBenchFragment.class.getDeclaredMethod("setAppLineCount", int.class);
        lines.setAccessible(true);
        // Setting one line leaves the last script unchanged. Changing the line count to two
        // triggers the common-app change event.
        lines.invoke(wb, 1);
        assertEquals("CloudHubJSBridge.trigger('applicationForeground', {})", js());
        lines.invoke(wb, 2);
        assertEquals("CloudHubJSBridge.trigger('workBenchCommonAppChange', {})", js());
        // a third-party portal opens its light app; coming back from it is told to the page
        server.store.portal.put("appId", "20001").put("thirdUrl", "https://third.example.com/");
        refresh();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // A third-party portal opens its light app for a result with request code 10001, and
        // pull-to-refresh is turned off while it is open.
        assertEquals(10001, started.requestCode);
        assertFalse(((SmartRefreshLayout) v(R.id.srl_refresh)).isEnableRefresh());
        WebActivity light = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();
        assertEquals("https://third.example.com/", shadowOf(light.getWebControl().getWebView()).getLastLoadedUrl());
        light.finish();
        shadowOf(home).receiveResult(started.intent, shadowOf(light).getResultCode(), shadowOf(light).getResultIntent());
        // When the light app's result arrives, the page is told which app it came back from.
        assertEquals("CloudHubJSBridge.trigger('appBack', {\"appId\":\"20001\"})", js());
    }

    @Test
    public void scrollFadesTheGreetingShowsTheTitleBarAndPullsOnlyAtTheTop() throws Exception {
        open();
        waitFor(() -> PAGE.equals(loaded()));
        SmartRefreshLayout refresh = (SmartRefreshLayout) v(R.id.srl_refresh);
        web().scrollTo(0, dp(22));
        // At 22 dp the greeting is about half faded and pulling is disabled. At 63 dp the greeting
        // is gone and can no longer be clicked, and the title bar background is half shown.
        assertEquals(0.5f, v(R.id.rl_share_text).getAlpha(), 0.05f);
        assertFalse(refresh.isEnableRefresh());
        web().scrollTo(0, dp(63));
        assertEquals(0f, v(R.id.rl_share_text).getAlpha(), 0f);
        assertFalse(v(R.id.v_share_text_touch).isClickable());
        assertEquals(0.5f, v(R.id.iv_title_bar_bg).getAlpha(), 0.05f);
        web().scrollTo(0, 0);
        assertEquals(1f, v(R.id.rl_share_text).getAlpha(), 0f);
        assertEquals(0f, v(R.id.iv_title_bar_bg).getAlpha(), 0f);
        assertTrue(refresh.isEnableRefresh());
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
        // A pull of 140 dp below the down point moves the header layout to a translation of −70
        // dp. Releasing returns it to 0 and keeps refresh enabled.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + dp(140), 0));
        assertEquals(-dp(70), v(R.id.fag_work_bench_ly_no_down).getTranslationY(), 0f);
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + dp(140), 0));
        idle(0);
        assertEquals(0f, v(R.id.fag_work_bench_ly_no_down).getTranslationY(), 0f);
        assertTrue(refresh.isEnableRefresh());
    }

    @Test
    public void headerOpensTheAppCentreTheDrawerAndShowsTheBadge() throws Exception {
        server.store.users.get("u-1").put("roleType", 1);
        open();
        v(R.id.iv_app_store).performClick();
        assertEquals(AppCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // With role type 1 the app centre opens and the `boss_app` event is recorded.
        assertTrue(events().contains("boss_app"));
        TeamSettings.setBoolSetting("useRouterAppCenter", true);
        v(R.id.iv_app_store).performClick();
        Intent routed = shadowOf(home).getNextStartedActivity();
        // With the router setting, the intent names no class, and the package manager must resolve
        // it to the app centre.
        assertEquals(AppCenterActivity.class.getName(), home.getPackageManager().resolveActivity(routed, 0).activityInfo.name);
        v(R.id.iv_avatar).performClick();
        // Sixty 16 ms frames, each with a draw pass, let the drawer's opening animation finish.
        for (int i = 0; i < 60; i++) {
            idle(16);
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        BusHelper.post(new WorkBenchUnReadEvent(3));
        idle(0);
        // The unread count appears on a badge that is the second child of the avatar's parent.
        assertEquals(3, ((Badge) ((ViewGroup) v(R.id.iv_avatar).getParent()).getChildAt(1)).getBadgeNumber());
        // Hiding the workbench shows the floating view and showing it hides that view again.
        home.getSupportFragmentManager().beginTransaction().hide(wb).commitNow();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_home_float).getVisibility());
        home.getSupportFragmentManager().beginTransaction().show(wb).commitNow();
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_float).getVisibility());
    }

    /** A home screen that counts the workbench's shown calls. */
    public static class CountingHome extends HomeMainFragmentActivity {
        /**
         * Counts calls to `onWorkBenchShown`. The test expects one call after the first display
         * followed by a single hide and show.
         */
        int shown;

        @Override
        public void onWorkBenchShown() {
            shown++;
        }
    }

    @Test
    public void showingTheWorkBenchAgainTellsTheHost() throws Exception {
        signIn();
        CountingHome host = Robolectric.buildActivity(CountingHome.class).setup().get();
        home = host;
        tab().performClick();
        waitFor(() -> ((PortalViewModel) field(workBench(), "portalViewModel")).getPortalConfig().getValue() != null);
        home.getSupportFragmentManager().beginTransaction().hide(workBench()).commitNow();
        home.getSupportFragmentManager().beginTransaction().show(workBench()).commitNow();
        assertEquals(1, host.shown);
    }

    @Test
    public void hourPicksTheWaveAndTheCardBackground() throws Exception {
        open();
        waitFor(() -> text(wb.getView(), R.id.tv_share_text1).length() > 0);
        LottieAnimationView wave = (LottieAnimationView) v(R.id.lav_wave);
        // Each case gives the hour, the wave animation file's time range, and the card's
        // background drawable. For example, hour 3 picks `18_6` and the night background.
        Object[][] cases = {{9, "6_10", R.drawable.top_text_8_10_bg}, {10, "10_14", R.drawable.top_text_10_12_bg},
                {3, "18_6", R.drawable.top_text_22_6_bg}};
        for (Object[] c : cases) {
            at((Integer) c[0]);
            refresh();
            String file = "asset_workbench_time_" + c[1] + ".json";
            // The wave counts as loaded when its composition is the cached one for this hour's
            // file.
            waitFor(() -> wave.getComposition() != null && wave.getComposition() == LottieCompositionCache.getInstance().get(file));
            v(R.id.v_share_text_touch).performClick();
            ImageView image = card().getContentView().findViewById(R.id.iv_share_image);
            assertEquals(c[2], shadowOf(image.getDrawable()).getCreatedFromResId());
            card().dismiss();
        }
    }
}
