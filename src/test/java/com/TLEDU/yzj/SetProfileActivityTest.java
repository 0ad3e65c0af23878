/*
 * Tests the profile screen against the server record of user u-1, reached through me(). Changes
 * made to me() before signIn shape the signed-in user. Changes made after it reach the screen only
 * through its own fetch. open() waits until person info, visible contacts and the department
 * status have all loaded. Edits then go through the latest dialog (input, pickDate) or through a
 * child screen started for a result (answer). The tests check the server record, the on-screen
 * rows and the local copies in Me, GlobalPrefs, AppEnvConfig and Cache.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.fragment.SetBirthdayActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SetProfileActivityTest extends AppTestBase {

    /**
     * The live server record, so a put changes what the server returns on its next request.
     */
    private JSONObject me() {
        return server.store.users.get("u-1");
    }

    /**
     * A null scheme opens the plain profile. Named schemes such as "dept" or "avatar" make the
     * screen open one editor at once, as deepLinksAndCancelOnDestroy shows.
     */
    private Intent intent(String scheme) {
        return new Intent(MelvenixApplication.getContext(), SetProfileActivity.class)
                .putExtra(SetProfileActivity.schemeFunctionExtra, scheme);
    }

    /** Opens the screen and waits for person info, visible contacts and the department status. */
    private SetProfileActivity open(String scheme) throws Exception {
        SetProfileActivity a = Robolectric.buildActivity(SetProfileActivity.class, intent(scheme)).setup().get();
        // ViewModelProviders.of(a) is scoped to the activity, so this is the screen's own view
        // model, not a new one.
        UserInfoViewModel vm = ViewModelProviders.of(a).get(UserInfoViewModel.class);
        waitFor(() -> vm.getPersonInfoData().getValue() != null && vm.getVisibleContactsData().getValue() != null
                && a.findViewById(R.id.layout_set_department).isEnabled());
        return a;
    }

    @SuppressWarnings("unchecked")
    private static void waitForPermissions(SetProfileActivity a) throws Exception {
        // Reads the private permission map by reflection. It becomes non-empty once the
        // edit-permission reply arrives. A non-admin's click made before then is judged without
        // those permissions.
        Field f = SetProfileActivity.class.getDeclaredField("permissionMap");
        f.setAccessible(true);
        waitFor(() -> !((Map<String, Boolean>) f.get(a)).isEmpty());
    }

    private static CommonListItem row(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        // Profile values are shown as the row's right-hand text.
        return row(a, id).getSingleHolder().getRightText();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void input(String value) {
        // Acts on whichever dialog was shown last, so it must come right after the click that
        // opens the intended dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(value);
        d.findViewById(R.id.btn_right).performClick();
    }

    /**
     * month0 is zero-based, as DatePicker uses. For example, pickDate(2016, 2, 7) shows "2016-3-7"
     * on the row.
     */
    private static void pickDate(int year, int month0, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month0, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the screen SP started for a result and hands its result back to SP. */
    private static <T extends Activity> T answer(SetProfileActivity sp, Class<T> type, Action<T> action) throws Exception {
        // The steps run in order. First the pending start-for-result must be for the expected
        // screen. That screen is then run and must finish. Only then are its result code and
        // intent delivered back to the profile screen.
        ShadowActivity.IntentForResult started = shadowOf(sp).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        action.run(screen);
        waitFor(screen::isFinishing);
        shadowOf(sp).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Lets a request whose answer shows nowhere come back. */
    private static void settle() throws InterruptedException {
        // A fixed half-second sleep lets background work finish. Idling then runs the callbacks it
        // posted to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike Consumer, run may throw a checked exception, so lambdas passed to answer can call
     * waitFor.
     */
    interface Action<T> {
        void run(T screen) throws Exception;
    }

    @Test
    public void openShowsMeServerInfoPhonesAndContactsAndSavesMe() throws Exception {
        // Five entries, with duplicates and an empty one, end up as a single phone row showing the
        // first number.
        me().put("phones", "13900000009,13800000001,13900000009,,13800000001");
        signIn();
        // Set after signIn, so these values reach Me and the stored "me" only because the screen
        // fetched and saved the server record.
        me().put("jobTitle", "架构师").put("identityId", "110101199005201234");
        SetProfileActivity a = open(null);

        assertEquals("个人资料", title(a));
        assertEquals("编辑", ((TextView) a.findViewById(R.id.btn_right)).getText().toString());
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_profile_name)).getText().toString());
        LinearLayout phones = a.findViewById(R.id.ll_setting_phone);
        assertEquals(1, phones.getChildCount());
        assertEquals("13900000009", ((TextView) phones.getChildAt(0)).getText().toString());
        assertEquals("Stand-in Team", text(a, R.id.layout_set_company));
        assertEquals("张三", text(a, R.id.layout_set_team_name));
        assertEquals("研发部", text(a, R.id.layout_set_department));
        assertEquals("架构师", text(a, R.id.layout_set_job));
        assertEquals("部门负责人", text(a, R.id.layout_person_roleinfo));
        assertEquals("1990年5月20日", text(a, R.id.layout_user_birthday));
        assertEquals("2015-7-1", text(a, R.id.layout_user_hiredate));
        // An unset positive date shows the same placeholder as any other unset value.
        assertEquals("未设置", text(a, R.id.layout_user_positivedate));
        assertEquals("110101199005201234", text(a, R.id.layout_user_idcard_number));
        LinearLayout contacts = a.findViewById(R.id.ll_contacts_rows);
        // Three contact rows. The second is the service-account row, whose value is the account's
        // name.
        assertEquals(3, contacts.getChildCount());
        assertEquals("张三的服务号", ((TextView) contacts.getChildAt(1).findViewById(R.id.et_contact_value)).getText().toString());
        assertEquals("架构师", Me.get().jobTitle);
        assertTrue(GlobalPrefs.getStore().getStringValue("me").contains("架构师"));
        assertTrue(AppEnvConfig.getMyContacts().contains("pub-1"));
        // Opening a normal profile records that the department-change tip was shown; personal mode
        // leaves this flag false.
        assertTrue(GlobalPrefs.getStore().getBooleanValue("guide_tip_shown_edit_colleague_change_dept_tip"));
    }

    @Test
    public void personalModeHidesRowsButtonAndTip() throws Exception {
        // In personal mode the company, team-name, department, job and role rows are hidden and
        // the right button has no text.
        me().put("personalMode", true);
        signIn();
        SetProfileActivity a = open(null);
        for (int id : new int[]{R.id.layout_person_roleinfo, R.id.layout_set_department, R.id.layout_set_company,
                R.id.layout_set_team_name, R.id.layout_set_job}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals("", ((TextView) a.findViewById(R.id.btn_right)).getText().toString());
        assertFalse(GlobalPrefs.getStore().getBooleanValue("guide_tip_shown_edit_colleague_change_dept_tip"));
    }

    @Test
    public void permittedDepartmentPickIsPendingAndThenRefused() throws Exception {
        // A non-admin with only the department permission. The empty job title shows the unset
        // placeholder.
        me().put("admin", false).put("jobTitle", "");
        server.store.editPermissions.put("u-1", new JSONObject().put("department", true));
        signIn();
        SetProfileActivity a = open(null);
        // Waiting is required here; without the permission reply the department click would be
        // refused like the clicks in editRowsNeedAdminOrPermission.
        waitForPermissions(a);
        assertEquals("未设置", text(a, R.id.layout_set_job));

        a.findViewById(R.id.layout_set_department).performClick();
        // The picker lists three departments, and the second child is picked, which is d-2.
        answer(a, DepartmentSelectActivity.class, pick -> {
            LinearLayout list = pick.findViewById(R.id.ll_departments);
            waitFor(() -> list.getChildCount() == 3);
            list.getChildAt(1).performClick();
        });
        // A non-admin's move is only requested, so the row shows the path with a pending suffix in
        // colour fc5, and the server records the move instead of applying it.
        waitFor(() -> text(a, R.id.layout_set_department).equals("总部/市场部（调整中）"));
        assertEquals(a.getResources().getColor(R.color.fc5), row(a, R.id.layout_set_department).getSingleHolder()
                .getRightTextView().getCurrentTextColor());
        assertEquals("d-2", server.store.deptMoves.get("u-1").getString("orgId"));

        // While the move is pending, a second click opens no picker and shows a dialog explaining
        // the pending request.
        a.findViewById(R.id.layout_set_department).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals("张三已提交部门调整（管理员），待审批，通过后部门将调整为总部/市场部。审批期间不能修改部门",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void teamNameRules() throws Exception {
        signIn();
        Cache.savePersonDetail(Me.get().getMe());
        SetProfileActivity a = open(null);
        View teamName = a.findViewById(R.id.layout_set_team_name);

        teamName.performClick();
        // Fifty-one copies of one Chinese character trip the length check, whose toast names a
        // limit of 100 characters.
        input(new String(new char[51]).replace('\0', '名'));
        assertEquals("姓名不能超过100个字符", ShadowToast.getTextOfLatestToast());
        teamName.performClick();
        // A blank name shows an error dialog instead of a toast.
        input("  ");
        assertEquals("请输入正确的姓名", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        teamName.performClick();
        input("张三");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogBase);

        teamName.performClick();
        // A valid new name reaches the server and five local copies: Me, the user in AppEnvConfig,
        // the cached person detail and the session name pref.
        input("张三丰");
        waitFor(() -> text(a, R.id.layout_set_team_name).equals("张三丰"));
        assertEquals("张三丰", me().getString("name"));
        assertEquals("张三丰", Me.get().name);
        assertEquals("张三丰", AppEnvConfig.getUser().name);
        assertEquals("张三丰", Cache.getPersonDetail("u-1").name);
        assertEquals("张三丰", GlobalPrefs.getStore().getStringValue("session_xt_me_name"));

        // Admin rights are removed on the server after the screen has loaded. The save is refused
        // by the server's reply, and the row keeps the old name.
        me().put("admin", false);
        teamName.performClick();
        input("张四");
        waitFor(() -> "no permission to edit name".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三丰", text(a, R.id.layout_set_team_name));
    }

    @Test
    public void jobBirthdayAndDatesReachServerAndRows() throws Exception {
        signIn();
        Cache.savePersonDetail(Me.get().getMe());
        SetProfileActivity a = open(null);

        a.findViewById(R.id.layout_set_job).performClick();
        // The job screen opens prefilled with the current title. Saving it updates the server, the
        // row, Me, two prefs and the cache.
        answer(a, SetMyJobActivity.class, job -> {
            assertEquals("工程师", ((EditText) job.findViewById(R.id.et_job)).getText().toString());
            ((EditText) job.findViewById(R.id.et_job)).setText("架构师");
            job.findViewById(R.id.btn_right).performClick();
        });
        assertEquals("架构师", me().getString("jobTitle"));
        assertEquals("架构师", text(a, R.id.layout_set_job));
        assertEquals("架构师", Me.get().jobTitle);
        assertEquals("架构师", GlobalPrefs.getStore().getStringValue("job_title"));
        assertEquals("架构师", GlobalPrefs.getStore().getStringValue("session_xt_me_jobTitle"));
        assertEquals("架构师", Cache.getPersonDetail("u-1").jobTitle);

        a.findViewById(R.id.layout_user_birthday).performClick();
        // The picker opens at May 1990 (month index 4). Picking index 5, which is June, with lunar
        // checked sends "1990-6-20". The row then shows the lunar form, with the lunar title and
        // isLunar set on the server.
        answer(a, SetBirthdayActivity.class, b -> {
            DatePicker picker = b.findViewById(R.id.dp_birthday);
            assertEquals(1990, picker.getYear());
            assertEquals(4, picker.getMonth());
            picker.updateDate(1990, 5, 20);
            ((CheckBox) b.findViewById(R.id.cb_lunar)).setChecked(true);
            b.findViewById(R.id.btn_right).performClick();
        });
        waitFor(() -> me().getString("birthday").equals("1990-6-20"));
        waitFor(() -> text(a, R.id.layout_user_birthday).equals("五月廿八"));
        assertEquals("农历生日", ((TextView) a.findViewById(R.id.layout_user_birthday).findViewById(R.id.tv_cli_title)).getText().toString());
        assertTrue(me().getBoolean("isLunar"));

        a.findViewById(R.id.layout_user_hiredate).performClick();
        // Month index 2 is March, so the row and the server both read "2016-3-7".
        pickDate(2016, 2, 7);
        waitFor(() -> text(a, R.id.layout_user_hiredate).equals("2016-3-7"));
        assertEquals("2016-3-7", me().getString("hireDate"));
        a.findViewById(R.id.layout_user_positivedate).performClick();
        pickDate(2016, 8, 1);
        waitFor(() -> text(a, R.id.layout_user_positivedate).equals("2016-9-1"));
        assertEquals("2016-9-1", me().getString("positiveDate"));
    }

    @Test
    public void identityIdClearsChecksLengthMasksAndFillsBirthday() throws Exception {
        signIn();
        // The birthday is empty while an identity number is present, so the birthday row starts
        // unset.
        me().put("birthday", "").put("identityId", "110101199005201234");
        SetProfileActivity a = open(null);
        View idCard = a.findViewById(R.id.layout_user_idcard_number);
        assertEquals("未设置", text(a, R.id.layout_user_birthday));

        idCard.performClick();
        // An empty entry clears the number on the server instead of being rejected.
        input("");
        waitFor(() -> me().getString("identityId").isEmpty());
        idCard.performClick();
        // Seventeen digits are refused with a toast; only 18 are accepted.
        input("11010119900307001");
        assertEquals("请输入18位身份证号", ShadowToast.getTextOfLatestToast());
        idCard.performClick();
        input("110101199003070012");
        // The row masks the middle ten digits and shows the first four and the last four.
        waitFor(() -> text(a, R.id.layout_user_idcard_number).equals("1101**********0012"));
        assertEquals("110101199003070012", me().getString("identityId"));
        // The digits 19900307 inside the number fill the empty birthday: the server stores
        // "1990-03-07" with zero padding, and the row shows the long form.
        waitFor(() -> text(a, R.id.layout_user_birthday).equals("1990年3月7日"));
        assertEquals("1990-03-07", me().getString("birthday"));
    }

    @Test
    public void contactsSaveRegroupsAndCachesAndFailureKeepsEditMode() throws Exception {
        signIn();
        SetProfileActivity a = open(null);
        // The same button toggles between the edit text and the save text.
        TextView edit = a.findViewById(R.id.btn_right);
        LinearLayout rows = a.findViewById(R.id.ll_contacts_rows);
        edit.performClick();
        assertEquals("保存", edit.getText().toString());
        // In edit mode the first contact row is editable, but the service-account row at index 1
        // stays read-only.
        assertTrue(rows.getChildAt(0).findViewById(R.id.et_contact_value).isEnabled());
        assertFalse(rows.getChildAt(1).findViewById(R.id.et_contact_value).isEnabled());
        a.findViewById(R.id.tv_contacts_add).performClick();
        ((EditText) rows.getChildAt(3).findViewById(R.id.et_contact_name)).setText("微信");
        // A new row with a name but no value blocks the save, so the button stays in save mode.
        edit.performClick();
        assertEquals("保存", edit.getText().toString());

        ((EditText) rows.getChildAt(3).findViewById(R.id.et_contact_value)).setText("wx-1");
        // Removing the row at index 2 while filling the new one leaves three rows. The new value
        // moves to index 2 on the server, in the cache and on screen, and the removed value
        // "10001" leaves the cache.
        rows.getChildAt(2).findViewById(R.id.tv_contact_remove).performClick();
        edit.performClick();
        waitFor(() -> edit.getText().toString().equals("编辑"));
        assertEquals(3, me().getJSONArray("contacts").length());
        assertEquals("wx-1", me().getJSONArray("contacts").getJSONObject(2).getString("value"));
        assertTrue(AppEnvConfig.getMyContacts().contains("wx-1"));
        assertFalse(AppEnvConfig.getMyContacts().contains("10001"));
        assertEquals(3, rows.getChildCount());
        assertEquals("wx-1", ((TextView) rows.getChildAt(2).findViewById(R.id.et_contact_value)).getText().toString());

        // A save with an expired token fails without any visible message. settle() lets the reply
        // arrive, and the screen must remain in save mode.
        edit.performClick();
        com.dornemex.emp.core.session.SessionManager.getInstance().setOpenToken("expired");
        edit.performClick();
        settle();
        assertEquals("保存", edit.getText().toString());
    }

    @Test
    public void editRowsNeedAdminOrPermission() throws Exception {
        // A non-admin without any edit permissions gets one refusal toast for each of the seven
        // rows and starts no screen.
        me().put("admin", false);
        signIn();
        SetProfileActivity a = open(null);
        for (int id : new int[]{R.id.layout_user_birthday, R.id.layout_user_hiredate, R.id.layout_user_idcard_number,
                R.id.layout_user_positivedate, R.id.layout_set_department, R.id.layout_set_team_name, R.id.layout_set_job}) {
            a.findViewById(id).performClick();
        }
        assertEquals(7, ShadowToast.shownToastCount());
        assertEquals("No permission", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Only the birthday permission is granted. A fresh screen must load it before the birthday
        // click starts the birthday editor.
        server.store.editPermissions.put("u-1", new JSONObject().put("birthday", true));
        SetProfileActivity b = open(null);
        waitForPermissions(b);
        b.findViewById(R.id.layout_user_birthday).performClick();
        assertEquals(SetBirthdayActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roleQrCodeAndHeader() throws Exception {
        signIn();
        SetProfileActivity a = open(null);
        a.findViewById(R.id.layout_person_roleinfo).performClick();
        Intent roles = shadowOf(a).getNextStartedActivity();
        // The role row reuses the job screen in a list mode titled with the role heading and
        // listing the user's roles.
        SetMyJobActivity roleList = Robolectric.buildActivity(SetMyJobActivity.class, roles).setup().get();
        assertEquals("角色", title(roleList));
        assertEquals("部门负责人", ((TextView) ((LinearLayout) roleList.findViewById(R.id.ll_roles)).getChildAt(0)).getText().toString());
        a.findViewById(R.id.layout_user_qrcode).performClick();
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(MyNameCardActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getBooleanExtra("intent_is_from_person_qrcode", false));

        a.findViewById(R.id.iv_profile_avatar).performClick();
        // The avatar click starts an implicit content pick. A three-byte file is returned as its
        // result, it is uploaded, and Me's photo URL becomes the server's file id, which starts
        // with "file-".
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> Me.get().photoUrl.startsWith("file-"));
        assertEquals(3, server.store.files.get(Me.get().photoUrl).bytes.length);

        a.findViewById(R.id.tv_profile_username).performClick();
        input("zs2024");
        TextView userName = a.findViewById(R.id.tv_profile_username);
        waitFor(() -> userName.getText().toString().equals("zs2024"));
        assertEquals("zs2024", me().getString("userName"));
        assertEquals("zs2024", Me.get().userName);
    }

    @Test
    public void deepLinksAndCancelOnDestroy() throws Exception {
        signIn();
        // Each scheme is paired with the class it must start. Avatar is paired with the action
        // instead, because an implicit GET_CONTENT intent has no component.
        String[][] links = {{"avatar", Intent.ACTION_GET_CONTENT}, {"dept", DepartmentSelectActivity.class.getName()},
                {"birthday", SetBirthdayActivity.class.getName()}, {"phone", AccountAndSafeActivity.class.getName()}};
        // After the loop, next holds the intent from the "phone" link, which is reused to build
        // the account screen.
        Intent next = null;
        for (String[] link : links) {
            next = shadowOf(open(link[0])).getNextStartedActivity();
            assertEquals(link[1], next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        open("username");
        // The "username" scheme opens the input dialog prefilled with the current user name
        // instead of starting a screen.
        assertEquals("zhangsan", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).getText().toString());
        assertNull(shadowOf(open("unknown")).getNextStartedActivity());

        AccountAndSafeActivity account = Robolectric.buildActivity(AccountAndSafeActivity.class, next).setup().get();
        assertEquals("13800000001", text(account, R.id.layout_account_phone));

        // The screen is only created and then destroyed before its loads can finish. After
        // settle(), the department row is still disabled, so replies that arrive after destroy are
        // not applied.
        ActivityController<SetProfileActivity> c = Robolectric.buildActivity(SetProfileActivity.class, intent(null)).create();
        c.destroy();
        settle();
        assertFalse(c.get().findViewById(R.id.layout_set_department).isEnabled());
    }
}
