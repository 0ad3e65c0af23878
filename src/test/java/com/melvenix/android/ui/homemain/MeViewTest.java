/*
 * Tests the "me" drawer panel that HomeMainFragmentActivity.onAvatarClick shows. Each test seeds
 * the test server's store (users, workStatus, snsData, team, servicePersons), local settings
 * (Me.admin, TeamSettings, GlobalPrefs private mode) or a config/drawer.json file, then opens the
 * panel. It reads the result through the text, visibility, image and rows helpers. open replaces
 * controller and home, so a test that reopens destroys the previous controller first. The tests
 * also check taps that start other screens, refreshes from the event bus and the broadcast
 * manager, and that neither reaches the panel after onDestroy.
 */
package com.melvenix.android.ui.homemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TLEDU.yzj.AppTestBase;
import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ContactSelectActivity;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.contact.WorkingCardActivity;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.PersonDetailNavigator;
import com.melvenix.android.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** The "me" panel in the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MeViewTest extends AppTestBase {
    /**
     * Kept so a test can destroy the activity before reopening it or to check behaviour after
     * onDestroy; home is the same activity.
     */
    private ActivityController<HomeMainFragmentActivity> controller;
    private HomeMainFragmentActivity home;

    private void open() throws Exception {
        controller = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        home = controller.get();
        // The panel's views are looked up through home, so every helper below reads the panel
        // shown by this call.
        home.onAvatarClick();
    }

    /**
     * Used where a test asserts that something did not change or did not happen, which waitFor
     * cannot wait on. The 200 ms sleep lets background work finish, and idling the main looper
     * then delivers what it posted.
     */
    private static void settle() throws Exception {
        Thread.sleep(200);
        shadowOf(MelvenixApplication.getContext().getMainLooper()).idle();
    }

    /**
     * Returns the live JSON kept by the test server, so values put on it change what the server
     * answers when the panel opens.
     */
    private JSONObject store(String id) {
        return server.store.users.get(id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /**
     * Gives the resource id the ImageView's current drawable was created from, so icons compare as
     * R.drawable ids.
     */
    private int image(int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The rows in their order, with their visibility. */
    private String rows() {
        ViewGroup entries = home.findViewById(R.id.ll_entries);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView row = (TextView) entries.getChildAt(i);
            // Each row becomes "text," when visible and "text-," otherwise (INVISIBLE or GONE). So
            // "增值服务-," is a hidden row, and every child of ll_entries must be a TextView.
            rows.append(row.getText()).append(row.getVisibility() == View.VISIBLE ? "" : "-").append(",");
        }
        return rows.toString();
    }

    @Test
    public void opensWithServerDataAndDefaultRows() throws Exception {
        signIn();
        // The server data is seeded before open because the panel loads it when opened.
        store("u-1").put("name", "张三丰").put("photoUrl", "file-9");
        server.store.workStatus.put("u-1", new JSONObject().put("emoji", "[smile]").put("status", "早上好"));
        server.store.snsData.put("user-u-1", new JSONObject().put("energy", 5).put("medal", 2).put("redPacket", 1));
        open();
        // Waits for three separate asynchronous results: the user's name, the energy count and the
        // status emoji icon.
        waitFor(() -> "张三丰".equals(text(R.id.tv_nav_customer_name)) && "5".equals(text(R.id.tv_energy_number))
                && image(R.id.mefragment_status_iv_icon) == R.drawable.emoji_smile);
        assertEquals("张三丰", Me.get().name);
        assertEquals("file-9", Me.get().photoUrl);
        assertEquals("zhangsan", text(R.id.tv_nav_customer_user_name));
        assertEquals("Stand-in Team", text(R.id.tv_nav_customer_company));
        // Index 2 of the relative compound drawables is the end drawable. The next test expects it
        // to be null once enterVerified is "0".
        assertTrue(((TextView) home.findViewById(R.id.tv_nav_customer_company)).getCompoundDrawablesRelative()[2] != null);
        assertEquals(View.VISIBLE, visibility(R.id.tv_nav_customer_manager));
        // Medal and red-packet counts come from the snsData seeded above: 2 and 1.
        assertEquals("2 1", text(R.id.tv_medal_number) + " " + text(R.id.tv_red_packet_number));
        assertEquals(R.drawable.emoji_smile, image(R.id.mefragment_status_iv_icon));
        // Unpaid: the served team has no open type.
        assertEquals(R.drawable.me_tip_weifufei, image(R.id.iv_edition));
        // Default order of the eight rows, by index: 0 support, 1 name card, 2 value-added
        // services (hidden), 3 manager centre, 4 favourites, 5 wallet (hidden), 6 team, 7
        // settings. tapsOpenTheirScreens clicks rows by these indices.
        assertEquals("客服与反馈,我的名片,增值服务-,管理中心,我的收藏,我的红包-,我的团队,设置,", rows());
        assertEquals(View.GONE, visibility(R.id.iv_nav_customer_setting));
    }

    @Test
    public void privateModeNonAdminAndZeroCounts() throws Exception {
        signIn();
        Me me = Me.get();
        // Me.get() returns an object that is changed and written back with Me.put, so the panel
        // opened next reads admin as false.
        me.admin = false;
        Me.put(me);
        TeamSettings.setStringValue("enterVerified", "0");
        store("u-1").put("userName", "张三");
        open();
        waitFor(() -> text(R.id.tv_nav_customer_user_name).isEmpty());
        assertNull(((TextView) home.findViewById(R.id.tv_nav_customer_company)).getCompoundDrawablesRelative()[2]);
        assertEquals(View.GONE, visibility(R.id.tv_nav_customer_manager));
        assertEquals(View.GONE, visibility(R.id.tv_energy_number));
        // Compared with the admin default, the manager-centre row is now hidden too.
        assertEquals("客服与反馈,我的名片,增值服务-,管理中心-,我的收藏,我的红包-,我的团队,设置,", rows());
        // Destroyed before the private-mode half so the second open builds a new activity.
        controller.destroy();

        GlobalPrefs.getStore().putBooleanValue("private_mode", true);
        me.admin = true;
        Me.put(me);
        AtomicInteger snsCalls = new AtomicInteger();
        // Counts requests to /sns/data. With private mode on, none is expected, and the whole
        // energy/medal/red-packet strip is hidden.
        server.route("/sns/data", call -> snsCalls.incrementAndGet());
        store("u-1").put("name", "张三丰");
        open();
        waitFor(() -> "张三丰".equals(text(R.id.tv_nav_customer_name)));
        // The name arrives first; settle then gives any late sns request time to be counted before
        // the zero check.
        settle();
        assertEquals(View.GONE, visibility(R.id.ll_energy_medal_red));
        assertEquals(0, snsCalls.get());
        assertEquals(View.GONE, visibility(R.id.tv_nav_customer_manager));
    }

    @Test
    public void editionBadge() throws Exception {
        signIn();
        // An openType of 4 is expected to show the paid badge and to be stored in TeamSettings.
        server.store.team.put("openType", 4);
        open();
        waitFor(() -> image(R.id.iv_edition) == R.drawable.me_tip_fufei);
        assertEquals(4, TeamSettings.getTeamOpenType());
        // A local open type of 2 plus the broadcast is enough to redraw the badge as unpaid,
        // without a new server answer.
        TeamSettings.setTeamOpenType(2);
        ResourceUtils.getBroadcastManager().sendBroadcast(new Intent("define_network_version_status_change"));
        waitFor(() -> image(R.id.iv_edition) == R.drawable.me_tip_weifufei);
        // parse reads openType from a JSON body; a body that is not JSON yields 0 rather than an
        // exception.
        assertEquals(4, (int) new AbstractMeView.GetTeamOpenTypeRequest(null).parse("{\"openType\":4}"));
        assertEquals(0, (int) new AbstractMeView.GetTeamOpenTypeRequest(null).parse("<html>"));
    }

    @Test
    public void workStatus() throws Exception {
        signIn();
        // An emoji the panel does not know ("[nope]") falls back to the typing icon and the prompt
        // text, not to the status "忙".
        server.store.workStatus.put("u-1", new JSONObject().put("emoji", "[nope]").put("status", "忙"));
        open();
        waitFor(() -> Cache.getPersonDetail("u-1") != null && Cache.getPersonDetail("u-1").workStatusJson != null);
        settle();
        assertEquals(R.drawable.status_shuru, image(R.id.mefragment_status_iv_icon));
        assertEquals("设置你的工作状态", text(R.id.mefragment_status_tv_content));

        PersonDetail mine = Cache.getPersonDetail("u-1");
        // The cache is changed directly. An event for u-2 must not refresh the panel, while an
        // event for u-1 makes it show the cached "出差".
        mine.workStatusJson = "{\"emoji\":\"[ok]\",\"status\":\"出差\"}";
        Cache.savePersonDetail(mine);
        BusHelper.post(new StatusChangeEvent("u-2"));
        settle();
        assertEquals("设置你的工作状态", text(R.id.mefragment_status_tv_content));
        BusHelper.post(new StatusChangeEvent("u-1"));
        waitFor(() -> "出差".equals(text(R.id.mefragment_status_tv_content)));

        // The status screen, opened from the panel for its result.
        home.findViewById(R.id.mefragment_status_tv_content).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The status screen is started for a result with request code 0xff01 (65281).
        assertEquals(0xff01, started.requestCode);
        PersonalWorkStatusActivity screen = Robolectric.buildActivity(PersonalWorkStatusActivity.class, started.intent).setup().get();
        ((ViewGroup) screen.findViewById(R.id.ll_status_emojis)).getChildAt(1).performClick();
        ((TextView) screen.findViewById(R.id.et_status)).setText("开会");
        screen.findViewById(R.id.btn_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals("[laugh]", server.store.workStatus.get("u-1").getString("emoji"));
        // Delivering RESULT_OK makes the panel reload the status and show the new text and the
        // laugh icon.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> "开会".equals(text(R.id.mefragment_status_tv_content)));
        assertEquals(R.drawable.emoji_laugh, image(R.id.mefragment_status_iv_icon));
    }

    private void writeDrawerJson(String json) throws Exception {
        // Each call overwrites files/config/drawer.json; mkdirs is needed the first time because
        // the config directory does not exist yet.
        File file = new File(MelvenixApplication.getContext().getFilesDir(), "config/drawer.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void drawerJsonRows() throws Exception {
        signIn();
        // Wallet is visible, the unknown key is dropped and Customer, without "visible", is
        // hidden. The settings row is appended last even though the file does not list it.
        writeDrawerJson("{\"entrances\":{\"showMedal\":true},\"drawerItems\":[{\"key\":\"Wallet\",\"visible\":true},{\"key\":\"Unknown\",\"visible\":true},{\"key\":\"Customer\"}]}");
        open();
        // Listed keys keep the file's order, so the wallet comes before support here.
        assertEquals("我的红包,客服与反馈-,设置,", rows());
        // showMedal alone shows the medal block and leaves energy hidden; the footer is shown and
        // logout is hidden.
        assertEquals(View.VISIBLE, visibility(R.id.ll_medal));
        assertEquals(View.GONE, visibility(R.id.ll_energy));
        assertEquals(View.VISIBLE, visibility(R.id.footer));
        assertEquals(View.GONE, visibility(R.id.ll_me_logout));
        controller.destroy();

        // hideAll hides the whole energy/medal/red-packet strip and shows the padding space in its
        // place. It also swaps the footer for the logout entry.
        writeDrawerJson("{\"entrances\":{\"hideAll\":true},\"drawerItems\":[{\"key\":\"Team\"},{\"key\":\"NameCard\"}]}");
        open();
        assertEquals("我的团队-,我的名片-,设置,", rows());
        assertEquals(View.GONE, visibility(R.id.ll_energy_medal_red));
        assertEquals(View.VISIBLE, visibility(R.id.ll_energy_medal_padding_space));
        assertEquals(View.GONE, visibility(R.id.footer));
        assertEquals(View.VISIBLE, visibility(R.id.ll_me_logout));

        // Log out: confirmed with "sure".
        home.findViewById(R.id.tv_me_logout).performClick();
        // btn_right on the latest dialog is the confirm button. Confirming is expected to clear
        // the open token and Me's id and to finish the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(SessionManager.getInstance().getOpenToken().isEmpty());
        assertNull(Me.get().id);
        assertTrue(home.isFinishing());
    }

    /**
     * A negative row clicks the view with that id; otherwise the id is ignored and the row at that
     * index in ll_entries is clicked. getNextStartedActivity consumes the intent, so each tap
     * reads only the intent it started.
     */
    private Intent tap(int id, int row) {
        View v = row < 0 ? home.findViewById(id) : ((ViewGroup) home.findViewById(R.id.ll_entries)).getChildAt(row);
        v.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        signIn();
        open();
        Intent team = tap(R.id.tv_nav_customer_company, -1);
        assertEquals(PersonDetailNavigator.ACTION_CONTACT_SELECT, team.getAction());
        assertEquals("我的团队", team.getStringExtra("title"));
        // The action is resolved through the package manager to check that it reaches
        // ContactSelectActivity.
        assertEquals(ContactSelectActivity.class.getName(), home.getPackageManager().resolveActivity(team, 0).activityInfo.name);
        ListView colleagues = Robolectric.buildActivity(ContactSelectActivity.class, team).setup().get().findViewById(R.id.lv_picker);
        // Building the picker from the same intent, it is expected to list two people.
        waitFor(() -> colleagues.getCount() == 2);
        // Hidden rows 2 and 5 are still clicked here, and still start their screens.
        assertEquals(PersonDetailNavigator.ACTION_CONTACT_SELECT, tap(0, 6).getAction());
        assertTrue(tap(0, 1).getBooleanExtra("intent_is_from_person_qrcode", false));
        assertTrue(tap(0, 2).getStringExtra(WebLauncher.EXTRA_URL).endsWith("/vas#/service/increase"));
        assertEquals(ManagerAreaActivity.class.getName(), tap(0, 3).getComponent().getClassName());
        assertEquals("我的收藏", tap(0, 4).getStringExtra(WebLauncher.EXTRA_TITLE));
        Intent wallet = tap(0, 5);
        assertTrue(wallet.getStringExtra(WebLauncher.EXTRA_URL).endsWith("/redpacket"));
        // The red-packet counter in the header opens the same URL as the wallet row.
        assertEquals(wallet.getStringExtra(WebLauncher.EXTRA_URL), tap(R.id.ll_red_packet, -1).getStringExtra(WebLauncher.EXTRA_URL));
        assertEquals(FeatureSettingFragment.class.getName(), tap(0, 7).getComponent().getClassName());
        assertEquals(WorkingCardActivity.class.getName(), tap(R.id.iv_nav_customer_employeecard, -1).getComponent().getClassName());
        assertEquals("source=myVitality", tap(R.id.ll_energy, -1).getStringExtra(WebLauncher.EXTRA_URL_PARAMS));
        assertEquals("10171", tap(R.id.ll_medal, -1).getStringExtra(WebLauncher.EXTRA_APP_ID));
        home.findViewById(R.id.user_portrait_iv).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SetProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // The profile screen uses request code 0xff02 (65282).
        assertEquals(0xff02, profile.requestCode);

        // Back from the profile screen: the panel redraws from Me.
        Me me = Me.get();
        me.name = "张小三";
        Me.put(me);
        shadowOf(home).receiveResult(profile.intent, Activity.RESULT_OK, null);
        // Checked without waiting, so the redraw on RESULT_OK happens on that call.
        assertEquals("张小三", text(R.id.tv_nav_customer_name));

        // Support: the support account's detail when it is a manager, else the feedback page.
        tap(0, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("XT-10000", shadowOf(home).getNextStartedActivity().getStringExtra("personId"));
        server.store.servicePersons.get("XT-10000").put("manager", 0);
        tap(0, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(WebLauncher.EXTRA_URL).endsWith("/feedback"));

        // After onDestroy neither the bus nor the broadcast reaches the panel.
        controller.destroy();
        // Set by hand after destroy. It must stay "x" if the bus event is no longer delivered to
        // the panel.
        TextView status = home.findViewById(R.id.mefragment_status_tv_content);
        status.setText("x");
        BusHelper.post(new StatusChangeEvent("u-1"));
        TeamSettings.setTeamOpenType(4);
        ResourceUtils.getBroadcastManager().sendBroadcast(new Intent("define_network_version_status_change"));
        settle();
        assertEquals("x", status.getText().toString());
        // Still the unpaid badge from the unseeded team, although the open type is now 4 and the
        // change was broadcast.
        assertEquals(R.drawable.me_tip_weifufei, image(R.id.iv_edition));
    }
}
