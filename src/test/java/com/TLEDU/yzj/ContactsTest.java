/*
 * Drives the contacts screen under Robolectric against the data held in server.store. Each test
 * signs in, opens the screen with open, and calls waitFor until the background loads have posted
 * their views back to the main looper. It then reads the view tree through the helpers contacts,
 * orgs, shown and text. Server data is changed between steps to see which refreshes reach the
 * screen, and the session's open token is swapped to "expired" to make requests fail.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.CacheDatabase;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.contact.commperson.persondatas.PersonDataLoader;
import com.galvonex.contact.commperson.persondatas.PersonDataLoaderFactory;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.contactTab.presenters.ColleagueView;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.contact.contactTab.ui.XTColleagueFragment;
import com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoActivity;
import com.galvonex.im.push.MessageSender;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.data.prefs.kv.KvStore;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The contacts tab (ContactV10Activity from the home screen) and the person loaders. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestBase {

    @Before
    public void resetOrgCacheTime() {
        // lastOrgLoadTime is static and shared by every screen. Zeroing it stops one test from
        // inheriting a recent department-load time from the test before.
        XTColleagueFragmentPresenter.lastOrgLoadTime = 0;
    }

    private static ContactV10Activity open() {
        // setup runs the activity through create, start and resume, so the fragment and its first
        // loads have already started when this returns.
        return Robolectric.buildActivity(ContactV10Activity.class).setup().get();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ViewGroup orgs(Activity a) {
        return a.findViewById(R.id.ll_myorgs_list);
    }

    /** The contact list: section titles as "#title", persons by name. */
    private static List<String> contacts(Activity a) {
        // A row that is itself a TextView is a section title and gets a "#" prefix. Any other row
        // is a person item, and its name view is read, giving for example ["#title", name, ...].
        ViewGroup list = a.findViewById(R.id.ll_colleague_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row instanceof TextView ? "#" + ((TextView) row).getText() : ((TextView) row.findViewById(R.id.tv_colleague_name)).getText().toString());
        }
        return rows;
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        return p;
    }

    @Test
    public void contactsTabOpensTheScreenWithTheFragmentOfTheMode() throws Exception {
        signIn();
        // The loop clicks every tab whose label equals the contacts label, and that click records
        // the started intent.
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.ll_home_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("通讯录".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactV10Activity.class.getName(), next.getComponent().getClassName());
        // The tab starts the screen with no extras, so the choice of fragment comes from the
        // signed-in user, not from the intent.
        assertNull(next.getExtras());

        ActivityController<ContactV10Activity> controller = Robolectric.buildActivity(ContactV10Activity.class, next).setup();
        assertEquals(Color.TRANSPARENT, controller.get().getWindow().getStatusBarColor());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof XTColleagueFragment);
        // recreate rebuilds the activity. A single fragment afterwards shows that the restored
        // fragment was not added a second time.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        // A user marked personal-space signs in: recent contacts only; none yet gives the placeholder row, not tappable.
        server.store.users.get("u-1").put("personalSpaceMode", true);
        // Signing in again picks up the changed user record, so the next screen uses the
        // personal-space fragment.
        signIn();
        ContactV10Activity personal = open();
        assertTrue(personal.getSupportFragmentManager().getFragments().get(0) instanceof XTPersonalSpaceColleagueFragment);
        assertFalse(shown(personal, R.id.ll_myorgs));
        // Row 1 is the placeholder, and the next line checks that it has no click listener.
        waitFor(() -> contacts(personal).equals(Arrays.asList("#最近联系人", "暂无最近联系人")));
        assertFalse(((ViewGroup) personal.findViewById(R.id.ll_colleague_list)).getChildAt(1).hasOnClickListeners());
    }

    @Test
    public void myDepartmentsOpenCloseKeepACacheOf20sAndRestore() throws Exception {
        signIn();
        ContactV10Activity a = open();
        // The department list starts loading when the screen opens, and its one row comes from the
        // single department on the server.
        waitFor(() -> orgs(a).getChildCount() == 1);
        assertEquals("研发部", ((TextView) orgs(a).getChildAt(0)).getText().toString());
        assertFalse(shown(a, R.id.ll_myorgs_loading));

        // Two header taps collapse and then expand the list. Within the 20 s window the expanded
        // list still holds the same single row.
        a.findViewById(R.id.ll_myorgs_header).performClick();
        assertFalse(shown(a, R.id.ll_myorgs_list));
        a.findViewById(R.id.ll_myorgs_header).performClick();
        assertTrue(shown(a, R.id.ll_myorgs_list));
        assertEquals(1, orgs(a).getChildCount());

        // Past 20 s the saved list is shown at once and refreshed silently.
        server.store.departments.getJSONObject(0).put("name", "研发中心");
        // Moving the static load time back by 21000 ms takes it past the 20 s window, so the next
        // expand takes the refresh path.
        XTColleagueFragmentPresenter.lastOrgLoadTime -= 21000;
        a.findViewById(R.id.ll_myorgs_header).performClick();
        a.findViewById(R.id.ll_myorgs_header).performClick();
        assertFalse(shown(a, R.id.ll_myorgs_loading));
        // The refreshed name reaches the saveMyOrgListCache key while the open screen keeps the
        // old name. Only screen b, opened afterwards, shows the new name, and it shows no loading
        // row.
        waitFor(() -> KvStore.getInstance().decodeString("saveMyOrgListCache").contains("研发中心"));
        assertEquals("研发部", ((TextView) orgs(a).getChildAt(0)).getText().toString());

        ContactV10Activity b = open();
        assertEquals("研发中心", ((TextView) orgs(b).getChildAt(0)).getText().toString());
        assertFalse(shown(b, R.id.ll_myorgs_loading));
    }

    @Test
    public void failedDepartmentsShowTheErrorAndRetryOnTap() throws Exception {
        signIn();
        // The real token is kept so that it can be restored after the forced failure.
        String token = SessionManager.getInstance().getOpenToken();
        SessionManager.getInstance().setOpenToken("expired");
        ContactV10Activity a = open();
        // With the bad token the department request fails, and the loading row switches to the
        // retry text with its spinner hidden.
        waitFor(() -> text(a, R.id.tv_myorgs_loading).equals("加载失败，点击重试"));
        assertFalse(shown(a, R.id.pb_myorgs_loading));

        SessionManager.getInstance().setOpenToken(token);
        // Tapping the loading row retries. The spinner and the loading text come back at once,
        // then the list fills and the row hides.
        a.findViewById(R.id.ll_myorgs_loading).performClick();
        assertTrue(shown(a, R.id.pb_myorgs_loading));
        assertEquals("正在加载我的部门…", text(a, R.id.tv_myorgs_loading));
        waitFor(() -> orgs(a).getChildCount() == 1);
        assertFalse(shown(a, R.id.ll_myorgs_loading));
    }

    @Test
    public void spaceRowShowsForSpaceUsersOnly() throws Exception {
        signIn();
        // A membership record for u-1 in space s-1 is what makes the cooperative space row appear.
        server.store.spaceMembers.add(new JSONObject().put("spaceId", "s-1").put("id", "u-1"));
        ContactV10Activity member = open();
        waitFor(() -> shown(member, R.id.tv_cooperative_space));

        // Not a member, or no answer: false, so the row stays hidden.
        List<Object> checks = new ArrayList<>();
        // A second presenter is given a proxy view that records only the argument of each
        // onSpaceUserChecked call.
        XTColleagueFragmentPresenter presenter = new XTColleagueFragmentPresenter(member);
        presenter.attachView((ColleagueView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ColleagueView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSpaceUserChecked")) {
                        checks.add(args[0]);
                    }
                    return null;
                }));
        // The first check runs with no members on the server and the second with a bad token. Both
        // report false.
        server.store.spaceMembers.clear();
        presenter.checkIsSpaceUser();
        waitFor(() -> checks.size() == 1);
        SessionManager.getInstance().setOpenToken("expired");
        presenter.checkIsSpaceUser();
        waitFor(() -> checks.size() == 2);
        assertEquals(Arrays.asList(false, false), checks);
    }

    @Test
    public void departmentRowOpensItsStructureSlidingIn() throws Exception {
        signIn();
        ContactV10Activity a = open();
        waitFor(() -> orgs(a).getChildCount() == 1);
        // Tapping a department row starts the structure screen for org d-1 in hidden-org mode, not
        // marked as coming from the normal org list, with the slide-in-from-right enter animation
        // and the hold exit animation.
        orgs(a).getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrganStructureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d-1", next.getStringExtra("orgId"));
        assertFalse(next.getBooleanExtra("isFromNormalOrg", true));
        assertTrue(next.getBooleanExtra("intent_is_org_hidden_mode", false));
        assertEquals(R.anim.activity_in_from_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.hold, shadowOf(a).getPendingTransitionExitAnimationResourceId());

        // The started intent is fed to a new structure activity, which loads the department title
        // and its single person.
        OrganStructureActivity org = Robolectric.buildActivity(OrganStructureActivity.class, next).setup().get();
        waitFor(() -> text(org, R.id.tv_title).equals("研发部"));
        assertEquals(1, ((ViewGroup) org.findViewById(R.id.ll_org_persons)).getChildCount());
    }

    @Test
    public void styleAListsTheStoredColleaguesAndOpensTheirPage() throws Exception {
        signIn();
        // Signing in has already stored the colleagues, so the cache answers a phone lookup before
        // the screen opens.
        assertEquals("李四", Cache.getPersonByPhone("13800000002").name);
        ContactV10Activity a = open();
        waitFor(() -> contacts(a).equals(Arrays.asList("张三", "李四")));
        ((ViewGroup) a.findViewById(R.id.ll_colleague_list)).getChildAt(1).performClick();
        // The target is checked by resolving the intent through the package manager, not by
        // reading a class name from it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("u-2", next.getStringExtra("personId"));
        assertEquals(XTUserInfoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void newerAddressBookPushReloadsTheShownListAndAnOlderOneFetchesNothing() throws Exception {
        signIn();
        // The push connection is opened before the screen so that the server can address u-1. The
        // next wait holds until the server has recorded that connection.
        MessageSender.getInstance().connect();
        ContactV10Activity a = open();
        waitFor(() -> contacts(a).equals(Arrays.asList("张三", "李四")));
        waitFor(() -> server.store.pushConnections.containsKey("u-1"));
        // A new user is added on the server. A following address-book push whose update time is
        // later than the previous one makes the shown list reload to three names.
        server.store.users.put("u-3", new JSONObject().put("id", "u-3").put("name", "王五").put("eid", "10109"));
        server.push("u-1", new JSONObject().put("cmd", "addressbook").put("lastUpdateTime", "1700000000002"));
        waitFor(() -> contacts(a).equals(Arrays.asList("张三", "李四", "王五")));

        // The next address-book push carries an earlier time. The appSub push sent after it acts
        // as a marker: once its time 5 is stored, the sleep and the idle drain any late posts
        // before the check that u-4 was neither shown nor cached.
        server.store.users.put("u-4", new JSONObject().put("id", "u-4").put("name", "赵六").put("eid", "10109"));
        server.push("u-1", new JSONObject().put("cmd", "addressbook").put("lastUpdateTime", "1700000000001"));
        server.push("u-1", new JSONObject().put("cmd", "appSub").put("lastUpdateTime", "5"));
        waitFor(() -> TeamSettings.getAppUpdateTime() == 5);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, contacts(a).size());
        assertNull(Cache.getPersonDetail("u-4"));
    }

    @Test
    public void styleBMigratesRecentContactsOnceThenPutsTheGroupFirst() throws Exception {
        signIn();
        // Style B is set in team settings. The recent persons saved before the first open are
        // migrated, and the migrated flag records that this happened.
        TeamSettings.setStringValue("contactStyle", "B");
        Cache.savePersonsByKey(Cache.RECENT_PERSONS_KEY, Arrays.asList(person("u-2", "李四"), person("u-1", "张三")));
        ContactV10Activity first = open();
        waitFor(() -> contacts(first).equals(Arrays.asList("#最近联系人", "李四", "张三")));
        assertTrue(AppEnvConfig.isRecentContactsMigrated());

        // A group row is written straight into the group_info table. The recent list is then
        // replaced with another person, whom the second screen does not show, so migration did not
        // run again; the group comes first, ahead of the persons migrated earlier.
        ContentValues group = new ContentValues();
        group.put("groupId", "XT-10000");
        group.put("json", "{\"groupId\":\"XT-10000\",\"groupName\":\"小助手\"}");
        CacheDatabase.open("CREATE TABLE IF NOT EXISTS group_info (groupId TEXT PRIMARY KEY, json TEXT)").insert("group_info", null, group);
        Cache.savePersonsByKey(Cache.RECENT_PERSONS_KEY, Collections.singletonList(person("u-3", "王五")));
        ContactV10Activity second = open();
        waitFor(() -> contacts(second).equals(Arrays.asList("#最近联系人", "小助手", "李四", "张三")));
    }

    @Test
    public void pickerLoadersByType() throws Exception {
        signIn();
        // Space s-1 gets one partner and one admin. The partner loader, given a partner SpaceInfo,
        // returns only the partner.
        server.store.spaceMembers.add(new JSONObject().put("spaceId", "s-1").put("eid", "20001").put("userType", "partner").put("id", "p-1").put("name", "王五"));
        server.store.spaceMembers.add(new JSONObject().put("spaceId", "s-1").put("eid", "20001").put("userType", "admin").put("id", "p-2").put("name", "赵六"));
        PersonDataLoader partners = new PersonDataLoaderFactory(1).getLoader();
        PersonInitData space = new PersonInitData(new SpaceInfo("s-1", "20001", "partner"));
        List<PersonDetail> found = partners.load(space);
        assertEquals(1, found.size());
        assertEquals("王五", found.get(0).name);
        // A failed request gives null, not an empty list. Type 2 hands back a list equal to the
        // one it was given, and type 3 has no loader.
        SessionManager.getInstance().setOpenToken("expired");
        assertNull(partners.load(space));

        List<PersonDetail> given = Collections.singletonList(person("u-2", "李四"));
        assertEquals(given, new PersonDataLoaderFactory(2).getLoader().load(new PersonInitData(given)));
        assertNull(new PersonDataLoaderFactory(3).getLoader());
    }
}
