/*
 * Shows and edits the signed-in user's profile: company, department, job title, team name,
 * birthday, hire and positive dates, identity number, bound phones and a grouped contact list.
 * onCreate builds the views and a UserInfoViewModel, then starts loading edit permissions, person
 * info and the department-move status. When person info arrives, its observer copies it into
 * fields and the shared Me record, redraws the rows, runs any pending scheme action and requests
 * visible contacts, which a second observer merges into contactsMap. Row clicks either pass the
 * isAdmin flag or a per-field check on permissionMap before opening a dialog, picker or child
 * activity. Edits go out as network requests whose success callbacks update the row and the local
 * copies; child-activity results come back through onActivityResult by request code.
 */
package com.galvonex.userdetail;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.TLEDU.yzj.R;
import com.google.gson.Gson;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.fragment.SetBirthdayActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.PersonDetailNavigator;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetDeptChangeStatusRequest;
import com.dornemex.eas.eclite.message.openserver.GetDeptChangeStatusResponse;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentRequest;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentResponse;
import com.dornemex.eas.eclite.message.openserver.UpdateContactsRequest;
import com.dornemex.eas.eclite.message.openserver.UpdateContactsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetworkRequester;
import com.dornemex.eas.eclite.support.net.NetworkResponse;
import com.dornemex.eas.eclite.support.net.SyncRequester;
import com.dornemex.eas.eclite.ui.callback.ResponseListener;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.contact.request.ChangePositiveDateRequest;
import com.galvonex.log.AppLogger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeBirthdayRequest;
import com.galvonex.request.ChangeHireDateRequest;
import com.galvonex.request.ChangeIdentityIdRequest;
import com.galvonex.request.ChangeUserTeamNameRequest;
import com.galvonex.request.GetAdmitChangeDataRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.userdetail.contact.ContactsListView;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.utils.GuideTipUtils;
import com.galvonex.utils.dialog.DialogHelper;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetProfileActivity
        extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Intent extra key read by handleSchemeIntent. Its value ("avatar", "dept", "phone",
     * "username" or "birthday") picks one action to run once person info has arrived.
     */
    public static String schemeFunctionExtra = "intent_scheme_function";
    public static String feedbackContactExtra = "intent_feedback_contact";
    /**
     * Distinct, non-empty contact names, rebuilt by buildContactsMap whenever it gets a non-empty
     * list. The field is static, so every instance shares it and it outlives the activity.
     */
    public static List<String> contactNames;

    // Data
    private String birthday;
    /**
     * Filled lazily from AppEnvConfig in showCompanyInfo. The team-name and job-title success
     * paths write into it.
     */
    private User user;
    /**
     * Tells whether birthday is a lunar date. It is sent with ChangeBirthdayRequest and selects
     * the title and formatting in showBirthday.
     */
    private boolean isLunar;
    /**
     * Copied from Me.get().isAdmin() in applyPersonInfo and false until then. When true, row
     * clicks skip the per-field permission check.
     */
    private boolean isAdmin;
    /**
     * Organisation id from person info, passed to the department picker as
     * "intent_edit_person_orgid".
     */
    private String orgId;
    /**
     * Shown on the role row only when non-empty; updateViews hides the row and its divider
     * otherwise.
     */
    private String roleInfoStr;
    /**
     * Passed as a Serializable extra when the role row opens SetMyJobActivity.
     */
    private List<String> roleInfo;

    // Edit permissions loaded from the server
    private Map<String, Boolean> permissionMap = new ArrayMap<>();
    /**
     * Set to 1 when the server reports a pending department move and to 0 otherwise. It starts at
     * 0, so the department picker is not blocked before the status loads; openDepartmentSelect
     * blocks non-admins only while it is 1.
     */
    private int status;

    // Department moving status
    private String creatorName;
    /**
     * The operator's job from the status response, or a default string; used in the message shown
     * while a move is pending.
     */
    private String creatorTip;
    /**
     * The target department of a pending move, kept for the blocking message in
     * openDepartmentSelect.
     */
    private String newDeptName;
    /**
     * Stays empty unless the status response carries a creator id. openDepartmentSelect compares
     * it with the current user's id to choose the message wording.
     */
    private String creatorId = "";

    // ViewModel
    private UserInfoViewModel viewModel;
    /**
     * Created in onCreate with user and isAdmin as they are at that moment (null and false). It is
     * updated later through bindUser and setAdmin and shares the permissionMap instance.
     */
    private ProfileHeaderHelper header;

    // View references
    private LinearLayout phoneContainer;
    private CommonListItem qrCodeItem;
    private CommonListItem companyItem;
    private CommonListItem departmentItem;
    private CommonListItem jobItem;
    private CommonListItem birthdayItem;
    private CommonListItem hireDateItem;
    private CommonListItem positiveDateItem;
    private CommonListItem teamNameItem;
    /**
     * Created in code in onCreate rather than looked up by id. Its section title, content and
     * divider are hidden when there are no contacts to show.
     */
    private ContactsListView contactsView;
    private CommonListItem roleInfoItem;
    private View roleInfoDivider;

    private View teamNameDivider;
    private CommonListItem idCardItem;
    /**
     * Created on the first showProgress call and reused. onDestroy dismisses it if it exists.
     */
    private ProgressDialog progressDialog;

    /**
     * Request codes for startActivityForResult. onActivityResult sends codes 4 and 8 to
     * contactsView and any unmatched code to header, so a new code must avoid 3, 4, 5, 7 and 8.
     */
    private final int REQUEST_DEPARTMENT = 3;
    private final int REQUEST_JOB = 5;
    public final int REQUEST_BIRTHDAY = 7;
    /**
     * Contacts grouped by type key ("E", "P", "O"). updateViews replaces it, while the contacts
     * observer and the title-bar save change it in place.
     */
    ArrayMap<String, List<LoginContact>> contactsMap = new ArrayMap<>();
    /**
     * True while the title-bar button has put contactsView into editing. It is flipped back only
     * after a successful save.
     */
    boolean editMode = false;
    /**
     * Stays -1 until loadDepartmentStatus starts a task; onDestroy cancels whatever id it holds.
     */
    private int requestId = -1;

    /**
     * Created as a field initializer while the activity is constructed, so it posts to that
     * thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * The tip is anchored to the birthday row's right text view. In personal mode no tip is shown.
     */
    private Runnable showTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AppEnvConfig.isPersonalMode()) {
                GuideTipUtils.showTip(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog,
                        birthdayItem.getSingleHolder().getRightTextView());
            }
        }
    };

    // Observer for person info
    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(PersonInfo personInfo) {
            // On a null value, fields and most rows keep their current state; only personal mode
            // hides the team-name row and its divider.
            if (personInfo != null) {
                // This must run before updateViews, because updateViews and showBirthday read
                // roleInfoStr, birthday and isLunar, which are set here.
                applyPersonInfo(personInfo);
                updateViews(buildContactsMap(personInfo.getAllContacts()), personInfo);
                // handleSchemeIntent removes the extra, so the scheme action runs once even when
                // person info is delivered again.
                handleSchemeIntent(getIntent());
                // Visible contacts are requested only after updateViews may have replaced
                // contactsMap, so contactsObserver merges into the fresh groups.
                viewModel.loadVisibleContacts(Me.get().id);
            } else {
                if (AppEnvConfig.isPersonalMode()) {
                    teamNameItem.setVisibility(View.GONE);
                    teamNameDivider.setVisibility(View.GONE);
                }
            }
        }
    };

    private Observer<List<LoginContact>> contactsObserver = new Observer<List<LoginContact>>() {
        @Override
        public void onChanged(List<LoginContact> contactdatas) {
            // Only a warning is logged; the loop below simply does nothing on an empty map.
            if (contactsMap == null || contactsMap.isEmpty()) {
                AppLogger.w("mVisibleContactObserver onChanged contactdatas is empty!");
            }
            // A null list leaves contactsMap untouched. An empty list still runs the pruning
            // below.
            if (contactdatas == null) {
                return;
            }
            // Each group first drops every contact whose publicid is non-empty and not "VIRTUAL".
            // Contacts with an empty publicid or "VIRTUAL" stay. For example, [a(""),
            // b("VIRTUAL"), c("x1")] becomes [a, b]. This keeps repeated deliveries from piling up
            // duplicate entries.
            for (int i = 0; i < contactsMap.size(); i++) {
                List<LoginContact> loginContacts = contactsMap.valueAt(i);
                if (ResourceUtils.isEmpty(loginContacts)) {
                    continue;
                }
                // An explicit iterator is used so that removing during the walk does not throw
                // ConcurrentModificationException.
                Iterator<LoginContact> iterator = loginContacts.iterator();
                while (iterator.hasNext()) {
                    LoginContact curContact = iterator.next();
                    if (AppUtils.isEmpty(curContact.publicid)
                            || "VIRTUAL".equals(curContact.publicid)) {
                        continue;
                    }
                    iterator.remove();
                }
            }
            // When the incoming list is empty, the pruned map is not pushed to contactsView, so
            // the view keeps showing the old entries.
            if (!contactdatas.isEmpty()) {
                for (LoginContact contact : contactdatas) {
                    // A type that has no group yet gets a new single-element list. Types other
                    // than E, P and O can appear here as extra keys.
                    List<LoginContact> listType = contactsMap.get(contact.type);
                    if (listType != null) {
                        listType.add(contact);
                    } else {
                        List<LoginContact> contactList = new ArrayList<>();
                        contactList.add(contact);
                        contactsMap.put(contact.type, contactList);
                    }
                }
                contactsView.setContacts(contactsMap);
            }
        }
    };

    /**
     * Reports event "settings_me_open_set" with one parameter, keyed by a localized string and set
     * to the given operation label.
     */
    private void trackSettingOperate(String operate) {
        HashMap<String, String> map = new HashMap<>();
        map.put(getResources().getString(R.string.userinfo_operate_key), operate);
        EventTracker.traceEvent("settings_me_open_set", map);
    }

    /**
     * Splits the bound-phone string on commas and keeps each phone once, skipping empty entries
     * and the account's own number. For example, "a,,b,a" with account number "b" gives one row,
     * "a". Rows are appended without clearing phoneContainer.
     */
    private void showPhones(String phoneNumber) {

        List<String> list = new ArrayList<>();
        String[] phones = AppEnvConfig.getBindPhones().split(",");
        for (String phone : phones) {
            if (!list.contains(phone) && !AppUtils.isEmpty(phone)
                    && !phone.equals(phoneNumber)) {
                list.add(phone);
            }
        }
        for (int index = 0; index < list.size(); index++) {
            String phoneNum = list.get(index);
            // Inflated with a null parent, so the item's root layout parameters are not applied;
            // addView then uses the container's defaults.
            View item = LayoutInflater.from(SetProfileActivity.this)
                    .inflate(R.layout.setting_phones_item, null);
            TextView tvPhone = item.findViewById(R.id.tv_settings_phones);
            tvPhone.setText(phoneNum);
            this.phoneContainer.addView(item);
        }
    }


    /**
     * An empty date is ignored. The row text changes only after the server accepts the date; on
     * failure a toast shows the server's message.
     */
    private void setHireDate(final String hireDate) {
        if (AppUtils.isEmpty(hireDate)) {
            return;
        }
        ChangeHireDateRequest changeHireDateRequest = new ChangeHireDateRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showMessage(SetProfileActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                hireDateItem.getSingleHolder().getRightTextView().setText(hireDate);
            }
        });
        changeHireDateRequest.setHireDate(hireDate);
        NetworkClient.getInstance().enqueue(changeHireDateRequest);
    }

    /**
     * An empty id is sent as is, which is how the id-card dialog clears the value. On success the
     * row shows the masked form.
     */
    private void setIdentityId(final String identityId) {
        ChangeIdentityIdRequest changeIdentityIdRequest = new ChangeIdentityIdRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showMessage(SetProfileActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                idCardItem.getSingleHolder().getRightTextView().setText(maskIdentityId(identityId));
                //在用户表没有生日数据的时候把身份证里的解析一下生日同步上去
                if (!AppUtils.isEmpty(identityId) && identityId.length() == 18) {
                    if (AppUtils.isEmpty(SetProfileActivity.this.birthday)) {
                        // The birth date (yyyyMMdd) sits at positions 6..13 of the 18-digit id
                        String birthDigits = identityId.substring(6, 14);
                        // A slice containing a non-digit skips the derivation; the identity id
                        // itself has already been saved.
                        if (AppUtils.isNumeric(birthDigits)) {
                            // An eight-character slice ABCDEFGH becomes "ABCD-EF-GH", the same
                            // dash form showBirthday splits. It is sent as a non-lunar date
                            // through the same server path as a picked birthday.
                            StringBuilder sb = new StringBuilder();
                            sb.append(birthDigits.substring(0, 4));
                            sb.append("-");
                            sb.append(birthDigits.substring(4, 6));
                            sb.append("-");
                            sb.append(birthDigits.substring(6, birthDigits.length()));
                            setBirthday(sb.toString(), false);
                        }
                    }
                }
            }
        });
        changeIdentityIdRequest.setIdentityId(identityId);
        NetworkClient.getInstance().enqueue(changeIdentityIdRequest);
    }

    /**
     * Keeps the first and last four characters and puts ten asterisks between them, so an
     * 18-character id stays 18 characters long. Empty or other-length input gives "", which blanks
     * the row.
     */
    private String maskIdentityId(String identityId) {
        if (AppUtils.isEmpty(identityId) || identityId.length() != 18) {
            return "";
        }
        String front = identityId.substring(0, 4);
        String back = identityId.substring((identityId.length() - 4), identityId.length());
        StringBuilder sb = new StringBuilder();
        sb.append(front);
        sb.append("**********");
        sb.append(back);
        return sb.toString();
    }

    /**
     * Callers pass a date built in the date picker, so no empty check is made. As with hire date,
     * the row updates only on success.
     */
    private void setPositiveDate(final String positiveDate) {
        ChangePositiveDateRequest changePositiveDateRequest = new ChangePositiveDateRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showMessage(SetProfileActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                positiveDateItem.getSingleHolder().getRightTextView().setText(positiveDate);
            }
        });
        changePositiveDateRequest.setPositiveDate(positiveDate);
        NetworkClient.getInstance().enqueue(changePositiveDateRequest);
    }

    /**
     * Order matters here. refreshJobTitle and showCompanyInfo need header and the views from
     * initViews, and requestPersonInfo needs viewModel from observeViewModel. applyRestrictions
     * runs last to hide personal-mode rows.
     */
    private void initData() {
        refreshJobTitle();
        showCompanyInfo();
        loadPermissions();
        requestPersonInfo();
        applyRestrictions();
    }

    /**
     * Only looks up views and sets defaults. The row click listeners other than the role row are
     * attached later in bindClickListeners.
     */
    private void initViews() {
        phoneContainer = findViewById(R.id.ll_setting_phone);
        qrCodeItem = findViewById(R.id.layout_user_qrcode);
        birthdayItem = findViewById(R.id.layout_user_birthday);
        companyItem = findViewById(R.id.layout_set_company);
        teamNameItem = findViewById(R.id.layout_set_team_name);
        departmentItem = findViewById(R.id.layout_set_department);
        idCardItem = findViewById(R.id.layout_user_idcard_number);
        hireDateItem = findViewById(R.id.layout_user_hiredate);
        idCardItem = findViewById(R.id.layout_user_idcard_number);
        positiveDateItem = findViewById(R.id.layout_user_positivedate);
        teamNameDivider = findViewById(R.id.divider_team_name);
        departmentItem.setEnabled(false);
        jobItem = findViewById(R.id.layout_set_job);
        roleInfoItem = findViewById(R.id.layout_person_roleinfo);
        roleInfoDivider = findViewById(R.id.line_person_roleinfo);
        //隐藏软键盘
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.melvenix.android.util.KeyboardUtils.hideSoftInput(SetProfileActivity.this);
            }
        });
        // The role row gets its listener here because bindClickListeners does not include it.
        roleInfoItem.setOnClickListener(this);
        qrCodeItem.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is pre-filled with the current team name. The confirm button delivers the typed
     * text through the clicked view's tag.
     */
    private void showTeamNameDialog() {
        DialogHelper.showInputDialog(SetProfileActivity.this,
                ResourceUtils.getString(R.string.input_team_name),
                "",
                teamNameItem.getSingleHolder().getRightText(),
                ResourceUtils.getString(R.string.cancel), new MyDialogBase.OnDialogBtnClick() {
                    @Override
                    public void onBtnClick(View view) {
                        //隐藏软键盘
                        com.melvenix.android.util.KeyboardUtils.hideSoftInput(SetProfileActivity.this);
                    }
                }, ResourceUtils.getString(R.string.confirm),
                new MyDialogBase.OnDialogBtnClick() {

                    @Override
                    public void onBtnClick(View view) {
                        //隐藏软键盘
                        com.melvenix.android.util.KeyboardUtils.hideSoftInput(SetProfileActivity.this);
                        String teamName = (String) view.getTag();
                        // Checks run in order. A length over 100, as measured by NameLengthUtils,
                        // shows a toast; blank text shows the invalid-name dialog; otherwise the
                        // name is sent.
                        if (com.galvonex.contact.util.NameLengthUtils.getLength(teamName) > 100) {
                            ToastUtils.showMessage(SetProfileActivity.this,
                                    getResources().getString(R.string.contact_name_length_100));
                        } else if (DisplayUtils.isBlank(teamName)) {
                            showInvalidTeamName();
                        } else {
                            // Text equal to the current name sends no request.
                            if (!teamNameItem.getSingleHolder().getRightText().equals(teamName)) {
                                updateTeamName(teamName);
                            }
                        }

                    }
                }, false);
    }

    private void bindClickListeners() {
        departmentItem.setOnClickListener(this);
        teamNameItem.setOnClickListener(this);
        qrCodeItem.setOnClickListener(this);
        jobItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        hireDateItem.setOnClickListener(this);
        idCardItem.setOnClickListener(this);
        positiveDateItem.setOnClickListener(this);
    }

    /**
     * Called on every person-info delivery, so each branch sets visibility both ways where it can.
     */
    private void updateViews(ArrayMap<String, List<LoginContact>> data, PersonInfo personInfo) {
        refreshJobTitle();
        showBirthday();
        // Only non-empty data replaces contactsMap. Otherwise the previous map stays and the
        // contacts sections are hidden.
        if (data != null && !data.isEmpty()) {
            contactsMap = data;
            contactsView.setContacts(data);
        } else {
            contactsView.sectionTitle.setVisibility(View.GONE);
            contactsView.sectionContent.setVisibility(View.GONE);
            contactsView.sectionDivider.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(roleInfoStr)) {
            roleInfoDivider.setVisibility(View.VISIBLE);
            roleInfoItem.setVisibility(View.VISIBLE);
            roleInfoItem.getSingleHolder().setRightText(roleInfoStr);
        } else {
            roleInfoDivider.setVisibility(View.GONE);
            roleInfoItem.setVisibility(View.GONE);
        }
        // Personal mode hides the role row even when roleInfoStr is set.
        if (AppEnvConfig.isPersonalMode()) {
            roleInfoItem.setVisibility(View.GONE);
        }
        // Reapplying editMode keeps contactsView in editing state if a refresh arrives mid-edit.
        contactsView.applyEditMode(editMode);
        // An empty hire date leaves the row's existing text, unlike positive date, which falls
        // back to the "unset" string.
        if (!AppUtils.isEmpty(personInfo.hireDate)) {
            hireDateItem.getSingleHolder().getRightTextView().setText(personInfo.hireDate);
        }
        if (!TextUtils.isEmpty(personInfo.positiveDate)) {
            positiveDateItem.getSingleHolder().getRightTextView().setText(personInfo.positiveDate);
        } else {
            positiveDateItem.getSingleHolder().getRightTextView().setText(ResourceUtils.getString(R.string.navorg_unsetting));
        }
        // The team-name row shows only for a non-empty name outside personal mode; otherwise it
        // and its divider are hidden.
        if (!AppUtils.isEmpty(personInfo.name) && !AppEnvConfig.isPersonalMode()) {
            teamNameItem.setVisibility(View.VISIBLE);
            teamNameItem.getSingleHolder().getRightTextView().setText(personInfo.name);
        } else {
            teamNameItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }
        // The stored id is shown here as delivered. After an edit, setIdentityId shows the masked
        // form.
        if (!AppUtils.isEmpty(personInfo.identityId)) {
            idCardItem.getSingleHolder().getRightTextView().setText(personInfo.identityId);
        }
    }

    /**
     * Observe ViewModel LiveData and update UI accordingly
     */
    private void observeViewModel() {
        // Scoped to this activity, so the ViewModel outlives configuration changes. The observers
        // are lifecycle-bound and are removed when the activity is destroyed.
        viewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        viewModel.getPersonInfoData().observe(this, personInfoObserver);
        viewModel.getVisibleContactsData().observe(this, contactsObserver);
    }

    private void dismissProgress() {
        // Once the activity is finishing, the dialog is left for onDestroy to dismiss.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Passes the current job text. The result comes back as "jobname" under REQUEST_JOB.
     */
    private void openJobEdit() {
        Intent intent = new Intent(SetProfileActivity.this,
                SetMyJobActivity.class);
        intent.putExtra(
                "extra_setjob",
                jobItem.getSingleHolder().getRightText());
        startActivityForResult(intent, REQUEST_JOB);
    }

    /**
     * 公司以及公司联系信息绑定
     */
    private void showCompanyInfo() {
        // Phone rows are added first, then the user is bound to the header and the company name is
        // shown.
        showPhoneNumbers();
        // This keeps a user already set on the activity and loads one only when none is present.
        if (user == null) {
            user = AppEnvConfig.getUser();
        }
        header.bindUser(user);
        companyItem.getSingleHolder().setRightText(Me.get().getCurrentCompanyName());
    }

    /**
     * The local birthday and isLunar change only after the server accepts, and then showBirthday
     * redraws. It is reached from the picker result and from the identity-id derivation.
     */
    private void setBirthday(final String birthday, final boolean isLunar) {
        if (AppUtils.isEmpty(birthday)) {
            return;
        }
        ChangeBirthdayRequest changeBirthdayRequest = new ChangeBirthdayRequest(birthday, isLunar, new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showMessage(SetProfileActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                trackSettingOperate(getResources().getString(R.string.userinfo_operate_birthday));
                SetProfileActivity.this.birthday = birthday;
                SetProfileActivity.this.isLunar = isLunar;
                showBirthday();
            }
        });
        NetworkClient.getInstance().enqueue(changeBirthdayRequest);
    }

    private void showTeamNameEdit() {
        showTeamNameDialog();
    }

    private void showInvalidTeamName() {
        DialogHelper.showMessageDialog(SetProfileActivity.this, null, ResourceUtils.getString(R.string.input_right_team_name),
                ResourceUtils.getString(R.string.confirm), null);
    }

    /**
     * Hides the organisation rows in personal mode. The role row and team-name row are hidden
     * again in updateViews, since that runs after this.
     */
    private void applyRestrictions() {
        if (AppEnvConfig.isPersonalMode()) {
            roleInfoItem.setVisibility(View.GONE);
            departmentItem.setVisibility(View.GONE);
            companyItem.setVisibility(View.GONE);
            teamNameItem.setVisibility(View.GONE);
            jobItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The result arrives asynchronously through personInfoObserver.
     */
    private void requestPersonInfo() {
        viewModel.loadPersonInfo(Me.get().id);
    }

    private void showPhoneNumbers() {

        // The account's own number is passed so showPhones leaves it out of the bound-phone list.
        showPhones(AppEnvConfig.getAccountPhone());
    }

    /**
     * Uses the same gate as the other rows: admins pass, others need the birthday permission from
     * permissionMap. The scheme action "birthday" also comes through here.
     */
    private void openBirthdayPicker() {
        if (isAdmin
                || PersonDetailNavigator
                .checkPermission(
                        SetProfileActivity.this,
                        com.galvonex.utils.helper.EditPermissionHelper.birthdayPermission(permissionMap))) {
            Intent bday = new Intent(
                    SetProfileActivity.this,
                    SetBirthdayActivity.class);
            bday.putExtra("extra_birthday", birthday);
            bday.putExtra("extra_islunar", isLunar);
            startActivityForResult(bday, REQUEST_BIRTHDAY);
        }
    }

    /**
     * Also asks the header to refresh. A blank job title shows the set_profile_9 placeholder
     * instead.
     */
    private void refreshJobTitle() {
        header.refreshUserInfo();
        if (!DisplayUtils.isBlank(Me.get().jobTitle)) {
            jobItem.getSingleHolder().setRightText(Me.get().jobTitle);
        } else {
            jobItem.getSingleHolder().setRightTextResId(R.string.set_profile_9);
        }
    }

    /**
     * 更新部门调整的状态显示
     */
    private void loadDepartmentStatus() {
        // The id is kept so onDestroy can cancel this task. The department item stays disabled
        // from initViews until this ends.
        requestId = NetworkManager.startTask(null, new NetworkManager.NetworkCallback<Object>() {
            // Filled by SyncRequester inside run and read in success, so success depends on run
            // having completed.
            GetDeptChangeStatusResponse response;

            @Override
            public void run(Object params) throws AbsException {
                SyncRequester.execute(new GetDeptChangeStatusRequest(), response = new GetDeptChangeStatusResponse());
            }

            @Override
            public void fail(Object params, AbsException exception) {
                // Without the status the row still opens the picker.
                departmentItem.setEnabled(true);
            }

            @Override
            public void success(Object returnValue) {
                // After finishing, the result is dropped and the row stays disabled.
                if (isFinishing()) {
                    return;
                }
                // With status 1 the row shows the target department plus a "moving" suffix in
                // color fc5, and the operator's details are kept for openDepartmentSelect. Any
                // other status shows the current department, or a placeholder when it is empty.
                if (response.status == 1) {
                    status = 1;
                    if (!AppUtils.isEmpty(response.newDeptName)) {
                        departmentItem.getSingleHolder().setRightText(
                                response.newDeptName + ResourceUtils.getString(R.string.moving));
                        newDeptName = response.newDeptName;
                    } else {
                        departmentItem.getSingleHolder().setRightText(ResourceUtils.getString(R.string.edit_colleague_info_10));
                    }
                    departmentItem.getSingleHolder().setRightTextColor(
                            getResources().getColor(R.color.fc5));
                    if (!AppUtils.isEmpty(response.operatorName)) {
                        creatorName = response.operatorName;
                    }
                    // When no operator job is given, a default string is used so the blocking
                    // message still reads as a sentence.
                    if (!AppUtils.isEmpty(response.operatorJob)) {
                        creatorTip = response.operatorJob;
                    } else {
                        creatorTip = ResourceUtils.getString(R.string.edit_colleague_info_9);
                    }
                    if (!AppUtils.isEmpty(response.createPersonId)) {
                        creatorId = response.createPersonId;
                    }
                } else {
                    departmentItem.getSingleHolder().setRightText(
                            AppUtils.isEmpty(Me.get().department) ?
                                    ResourceUtils.getString(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text)
                                    : Me.get().department);
                    status = 0;
                }
                // The row is enabled after both branches, so it unlocks however the status turns
                // out.
                departmentItem.setEnabled(true);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar
                .setTopTitle(R.string.set_profile_10);
        if (!AppEnvConfig.isPersonalMode()) {
            titleBar.setRightBtnText(ResourceUtils.getString(R.string.set_profile_11));
            titleBar.setTopRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first tap enters editing and relabels the button. A later tap saves the
                    // edited contacts.
                    if (!editMode) {
                        EventTracker.traceEventWithParam(getResources().getString(R.string.editcolleagueinfo_operate_key),
                                getResources().getString(R.string.userinfo_operate_addother),
                                "settings_me_open_set");
                        titleBar.setRightBtnText(R.string.set_profile_12);
                        contactsView.setEditing(!editMode);
                        editMode = !editMode;
                    } else {
                        // A null result aborts the save and leaves editing on.
                        final List<LoginContact> datas = contactsView.getEditedContacts();
                        if (datas == null) {
                            return;
                        }
                        UpdateContactsRequest updateContactsRequest = new UpdateContactsRequest();
                        updateContactsRequest.token = SessionManager
                                .getInstance().getOpenToken();
                        updateContactsRequest.contacts = datas;
                        NetworkRequester.sendRequest(SetProfileActivity.this, updateContactsRequest,
                                new UpdateContactsResponse(), new ResponseListener() {
                                    public void handleResponse(NetworkResponse response) {
                                        // A failed response keeps edit mode and the editing view
                                        // as they are.
                                        if (!response.isOk()) {
                                            return;
                                        }
                                        //隐藏软键盘
                                        com.melvenix.android.util.KeyboardUtils.hideSoftInput(SetProfileActivity.this);
                                        titleBar.setRightBtnText(R.string.set_profile_11);
                                        contactsView.setEditing(false);
                                        // The saved list is regrouped into E, P and O, dropping
                                        // other types. With an empty list the map is not changed,
                                        // but editing still ends.
                                        if (!datas.isEmpty()) {
                                            contactsMap.clear();
                                            List<LoginContact> employee = new ArrayList<>();
                                            List<LoginContact> partner = new ArrayList<>();
                                            List<LoginContact> others = new ArrayList<>();
                                            for (int index = 0; index < datas.size(); index++) {
                                                LoginContact contact = datas.get(index);
                                                if (contact != null) {
                                                    switch (contact.type) {
                                                        case "E":
                                                            employee.add(contact);
                                                            break;
                                                        case "P":
                                                            partner.add(contact);
                                                            break;
                                                        case "O":
                                                            others.add(contact);
                                                            break;
                                                    }
                                                }
                                            }
                                            contactsMap.put("E", employee);
                                            contactsMap.put("P", partner);
                                            contactsMap.put("O", others);
                                            contactsView.setContacts(contactsMap);
                                            try {
                                                // The JSON copy is saved for later use by
                                                // LoginContact.getMyContactsFromJson; serialization
                                                // errors are ignored and the screen state is still
                                                // updated.
                                                AppEnvConfig.saveMyContacts(new Gson().toJson(datas));
                                            } catch (Exception e) {
                                            }
                                            // The list returned by contactsView is cleared after
                                            // being copied into the groups.
                                            datas.clear();
                                        }
                                        // editMode was true on this path, so this toggle turns it
                                        // off.
                                        editMode = !editMode;
                                    }

                                    @Override
                                    public void onResponse(Object o) {
                                        handleResponse((NetworkResponse) o);
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every code, including those meant for header or
        // contactsView.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any exception here, such as a null data intent, is logged and swallowed, so a bad result
        // never crashes the screen.
        try {
            if (REQUEST_DEPARTMENT == requestCode) {
                // The "department_names" string is sent as the long name and the selected id as
                // orgId.
                final String moveDepartName = data.getStringExtra("department_names");
                data.getStringExtra("department_name");
                final String moveDepartId = data.getStringExtra("department_id");
                SettingDepartmentRequest request = new SettingDepartmentRequest();
                request.setOpenId(Me.get().oId);
                // Each request carries a fresh 16-character random nonce.
                request.nonce = DisplayUtils.randomString(16);
                request.eid = Me.get().open_eid;

                request.longName = moveDepartName;
                request.orgId = moveDepartId;
                NetworkRequester.sendRequest(SetProfileActivity.this, request, new SettingDepartmentResponse(),
                        new ResponseListener() {
                            public void handleResponse(NetworkResponse response) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (response.isOk()) {
                                    trackSettingOperate(getResources().getString(R.string.userinfo_operate_dept));
                                    // The status is reloaded so the row shows either the pending
                                    // move or the new department.
                                    loadDepartmentStatus();
                                }
                            }

                            @Override
                            public void onResponse(Object o) {
                                handleResponse((NetworkResponse) o);
                            }
                        });
            } else if (requestCode == 4
                    || requestCode == 8) {
                contactsView.onActivityResult(requestCode, data);
            } else if (requestCode == REQUEST_JOB) {
                // A new job title is written to every copy: user, AppEnvConfig, Me, the session
                // key "xt_me_jobTitle", the cached PersonDetail if present, and the row.
                trackSettingOperate(getResources().getString(R.string.userinfo_operate_jobtitle));
                String newJob = data.getStringExtra("jobname");
                user.job_title = newJob;
                AppEnvConfig.setJobTitle(newJob);
                Me.get().jobTitle = newJob;
                SessionManager
                        .getInstance().putValue("xt_me_jobTitle", newJob);
                PersonDetail person = Cache.getPersonDetail(Me.get().id);
                if (person != null) {
                    person.jobTitle = newJob;
                    Cache.savePersonDetail(person);
                }
                jobItem.getSingleHolder().setRightText(newJob);
            } else if (requestCode == REQUEST_BIRTHDAY) {
                final String newBirthday = data.getStringExtra("extra_birthday");
                final boolean newIsLunar = data.getBooleanExtra("extra_islunar", false);
                // An empty birthday from the picker sends nothing.
                if (!AppUtils.isEmpty(newBirthday)) {
                    setBirthday(newBirthday, newIsLunar);
                }
            } else {
                // Codes not handled above go to the header helper.
                header.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.e("weibo", "ACT_StatusNew onActivityResult Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the QR-code and role rows break out to startActivity. Every other case returns,
        // because it either opens its own UI or is ignored.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_user_qrcode:
                EventTracker.traceEventWithParam(getResources().getString(R.string.editcolleagueinfo_operate_key),
                        getResources().getString(R.string.userinfo_operate_qrcode),
                        "settings_me_open_set");
                intent.putExtra("intent_is_from_person_qrcode", true);
                intent.setClass(SetProfileActivity.this, MyNameCardActivity.class);
                break;
            case R.id.layout_user_hiredate:
                // Permission gate used by the edit rows: admins pass directly, others need the
                // field's permission as evaluated from permissionMap.
                if (!isAdmin && !PersonDetailNavigator.checkPermission
                        (SetProfileActivity.this, com.galvonex.utils.helper.EditPermissionHelper.hireDatePermission(permissionMap))) {
                    return;
                }
                showHireDatePicker(hireDateItem.getSingleHolder().getRightTextView());
                return;
            case R.id.layout_user_idcard_number:
                if (!isAdmin && !PersonDetailNavigator.checkPermission
                        (SetProfileActivity.this, com.galvonex.utils.helper.EditPermissionHelper.identityIdPermission(permissionMap))) {
                    return;
                }
                showIdCardDialog();
                return;
            case R.id.layout_user_positivedate:
                if (!isAdmin && !PersonDetailNavigator.checkPermission
                        (SetProfileActivity.this, com.galvonex.utils.helper.EditPermissionHelper.positiveDatePermission(permissionMap))) {
                    return;
                }
                showPositiveDatePicker(hireDateItem.getSingleHolder().getRightTextView());
                return;
            case R.id.layout_set_department: // 部门
                if (isAdmin || PersonDetailNavigator
                        .checkPermission(SetProfileActivity.this, com.galvonex.utils.helper.EditPermissionHelper.departmentPermission(permissionMap))) {
                    openDepartmentSelect();
                }
                return;
            case R.id.layout_set_team_name: // 姓名
                if (isAdmin || PersonDetailNavigator
                        .checkPermission(SetProfileActivity.this, com.galvonex.utils.helper.EditPermissionHelper.teamNamePermission(permissionMap))) {
                    showTeamNameEdit();
                }
                return;
            case R.id.layout_set_job:
                if (isAdmin || PersonDetailNavigator
                        .checkPermission(SetProfileActivity.this, com.galvonex.utils.helper.EditPermissionHelper.jobTitlePermission(permissionMap))) {
                    openJobEdit();
                }
                return;
            case R.id.layout_user_birthday:
                openBirthdayPicker();
                return;
            case R.id.layout_person_roleinfo:
                intent.setClass(SetProfileActivity.this, SetMyJobActivity.class);
                intent.putExtra("intent_roleinfo_data", (Serializable) roleInfo);
                intent.putExtra("intent_is_from_roleinfo", true);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: contactsView and header must exist before initData uses them, and
        // observeViewModel must run before initData calls requestPersonInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_setting);
        contactsView = new ContactsListView(this);
        // At this point user is null and isAdmin is false. The header gets the real values later
        // through bindUser in showCompanyInfo and setAdmin in applyPersonInfo.
        header = new ProfileHeaderHelper(SetProfileActivity.this, user, permissionMap, isAdmin);
        initViews();
        setStatusBarColorRes(R.color.bg1);
        initActionBar(this);
        observeViewModel();
        initData();
        bindClickListeners();
        // This starts the department status load; the row unlocks when it ends.
        loadDepartmentStatus();
        //延时弹出修改部门提示
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(showTipRunnable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels the status task by id. If the task was never started, the id is still -1.
        NetworkManager.getInstance().getTaskManager().cancelTask(requestId, true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Expects "year-month-day". Any other number of dash-separated parts falls back to 1970, 1, 1,
     * while a non-numeric part throws NumberFormatException. Parts "x-2-15" show month 2, day 15
     * with 年/月/日 suffixes, or a lunar string when isLunar is set.
     */
    private void showBirthday() {
        if (AppUtils.isEmpty(birthday)) {
            birthdayItem.getSingleHolder().setRightText(
                    ResourceUtils.getString(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            int year = 1970;
            int month = 1;
            int day = 1;
            String[] date = birthday.split("-");
            if (date.length == 3) {
                year = Integer.parseInt(date[0]);
                month = Integer.parseInt(date[1]);
                day = Integer.parseInt(date[2]);
            }
            if (isLunar) {
                birthdayItem.getSingleHolder().setTitleText(
                        ResourceUtils.getString(R.string.contact_tag_nlsr));
                // ChineseCalendar takes a zero-based month here, hence month - 1.
                ChineseCalendar calendar = new ChineseCalendar(year, month - 1, day);
                birthdayItem.getSingleHolder().setRightText(calendar.getLunarDetailString());
            } else {
                birthdayItem.getSingleHolder().setTitleText(
                        ResourceUtils.getString(R.string.contact_tag_glsr));
                birthdayItem.getSingleHolder().setRightText(year + "年" + month + "月" + day + "日");
            }
        }
    }

    /**
     * Empty input clears the stored id, input of any length other than 18 shows a toast and sends
     * nothing, and an 18-character value is saved.
     */
    private void showIdCardDialog() {
        DialogHelper.showInputDialog(SetProfileActivity.this,
                ResourceUtils.getString(R.string.set_profile_7),
                "",
                "",
                ResourceUtils.getString(R.string.set_profile_8), new MyDialogBase.OnDialogBtnClick() {
                    @Override
                    public void onBtnClick(View view) {
                        //隐藏软键盘
                        com.melvenix.android.util.KeyboardUtils.hideSoftInput(SetProfileActivity.this);
                    }
                }, ResourceUtils.getString(R.string.set_profile_4), new MyDialogBase.OnDialogBtnClick() {
                    @Override
                    public void onBtnClick(View view) {
                        String inputIdCard = (String) view.getTag();
                        //隐藏软键盘
                        com.melvenix.android.util.KeyboardUtils.hideSoftInput(SetProfileActivity.this);
                        if (AppUtils.isEmpty(inputIdCard)) {
                            setIdentityId("");
                        } else if (inputIdCard.length() != 18) {
                            ToastUtils.showMessage(SetProfileActivity.this,
                                    getString(R.string.toast_37));
                        } else {
                            setIdentityId(inputIdCard);
                        }
                    }
                }, false);
    }

    /**
     * The picker opens on today's date. monthOfYear is zero-based and nothing is padded, so month
     * 0 and day 9 give "<year>-1-9".
     */
    private void showHireDatePicker(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        new com.melvenix.android.dailog.CustomDatePickerDialog(SetProfileActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The date is sent only when a target view was given; setHireDate updates
                        // the row itself on success.
                        if (target != null) {
                            setHireDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show();

    }

    /**
     * Builds the date the same way as the hire-date picker and sends it through setPositiveDate.
     */
    private void showPositiveDatePicker(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        com.melvenix.android.dailog.CustomDatePickerDialog dateDialog = new com.melvenix.android.dailog.CustomDatePickerDialog(SetProfileActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (target != null) {
                            setPositiveDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        dateDialog.show();
    }

    /**
     * The picker opens when no move is pending or the user is an admin according to Me, not the
     * isAdmin field. Otherwise a message is built from the operator's name, one of two wordings
     * chosen by whether the operator is the current user, the operator's job and the target
     * department.
     */
    private void openDepartmentSelect() {
        if (status != 1 || Me.get().isAdmin()) {
            Intent departIntent = new Intent(SetProfileActivity.this,
                    DepartmentSelectActivity.class);
            departIntent.putExtra("extra_from", 25);
            departIntent.putExtra("extra_department", departmentItem.getSingleHolder().getRightText());
            departIntent.putExtra("intent_edit_person_orgid", orgId);
            startActivityForResult(departIntent, REQUEST_DEPARTMENT);
            // Track
            EventTracker.onEvent("settings_personal_department_open");
        } else {
            StringBuilder msg = new StringBuilder();
            msg.append(creatorName);
            if (Me.get().id.equals(creatorId)) {
                msg.append(ResourceUtils.getString(R.string.set_profile_1));
            } else {
                msg.append(ResourceUtils.getString(R.string.set_profile_5)).append(Me.get().name)
                        .append(ResourceUtils.getString(R.string.set_profile_6));
            }
            msg.append(creatorTip).append(ResourceUtils.getString(R.string.set_profile_2))
                    .append(newDeptName)
                    .append(ResourceUtils.getString(R.string.set_profile_3));
            DialogHelper.showMessageDialog(
                    SetProfileActivity.this,
                    null,
                    msg.toString(), ResourceUtils.getString(R.string.set_profile_4), null);
        }
    }

    /**
     * Allowed-edit flags are merged into permissionMap, the same map the header holds. Until this
     * succeeds the map is empty, and on failure it stays unchanged.
     */
    private void loadPermissions() {
        GetAdmitChangeDataRequest request = new GetAdmitChangeDataRequest(new Response.ResponseCallback<Map<String, Boolean>>() {
            @Override
            protected void onFail(NetworkException e) {

            }

            @Override
            protected void onSuccess(Map<String, Boolean> data) {
                applyPermissions(data);
            }

            protected void applyPermissions(Map<String, Boolean> data) {
                permissionMap.putAll(data);
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * A non-empty list is split into E, P and O groups, rebuilds contactNames and is saved as
     * JSON. A null or empty list falls back to the contacts last saved by
     * LoginContact.getMyContactsFromJson.
     */
    private ArrayMap<String, List<LoginContact>> buildContactsMap(List<LoginContact> allContacts) {
        ArrayMap<String, List<LoginContact>> groups;
        if (allContacts != null && !allContacts.isEmpty()) {
            groups = new ArrayMap<>();
            List<LoginContact> emps = new ArrayList<>(), pubs = new ArrayList<>(), partners = new ArrayList<>();
            if (contactNames == null) {
                contactNames = new ArrayList<>();
            } else {
                contactNames.clear();
            }
            for (int i = 0; i < allContacts.size(); i++) {
                LoginContact contact = allContacts.get(i);
                if (contact != null) {
                    // Names are collected for every non-null contact, including types that fall
                    // outside the three groups.
                    if (!TextUtils.isEmpty(contact.name) && !contactNames.contains(contact.name)) {
                        contactNames.add(contact.name);
                    }
                    switch (contact.type) {
                        case "E":
                            emps.add(contact);
                            break;
                        case "P":
                            partners.add(contact);
                            break;
                        case "O":
                            pubs.add(contact);
                            break;
                    }
                }
            }
            groups.put("E", emps);
            groups.put("P", partners);
            groups.put("O", pubs);
            try {
                AppEnvConfig.saveMyContacts(new Gson().toJson(allContacts));
            } catch (Exception e) {
                // Ignore serialization errors
            }
        } else {
            groups = LoginContact.getMyContactsFromJson();
        }
        return groups;
    }

    // 处理 Scheme 跳转
    private void handleSchemeIntent(Intent intent) {
        // Unknown function values do nothing, but the extra has already been removed by then.
        if (intent == null) return;
        String function = intent.getStringExtra(schemeFunctionExtra);
        if (AppUtils.isEmpty(function)) {
            return;
        }
        intent.removeExtra(schemeFunctionExtra);

        if ("avatar".equals(function)) {
            header.changeAvatar();
        } else if ("dept".equals(function)) {
            openDepartmentSelect();
        } else if ("phone".equals(function)) {
            AccountAndSafeActivity.start(this);
        } else if ("username".equals(function)) {
            header.editUserName();
        } else if ("birthday".equals(function)) {
            openBirthdayPicker();
        }
    }

    /**
     * isAdmin is read from Me rather than from the person info. Me is saved before the header is
     * told the admin flag.
     */
    private void applyPersonInfo(PersonInfo person) {
        orgId = person.orgId;
        roleInfoStr = person.roleInfoStr;
        roleInfo = person.roleInfo;
        isAdmin = Me.get().isAdmin();
        saveMeInfo(person);
        header.setAdmin(isAdmin);
        birthday = person.birthday;
        isLunar = person.isLunar;
    }

    /**
     * 保存个人信息。
     */
    private void saveMeInfo(PersonInfo personInfo) {
        // Overwrites these fields on the shared Me record and persists it with Me.put. Null values
        // from the server replace existing ones too.
        if (personInfo == null) {
            return;
        }
        Me.get().department = personInfo.department;
        Me.get().jobNo = personInfo.jobNo;
        Me.get().jobTitle = personInfo.jobTitle;
        Me.get().name = personInfo.name;
        Me.get().userName = personInfo.userName;
        Me.get().photoUrl = personInfo.photoUrl;
        Me.get().gender = personInfo.gender;
        Me.put(Me.get());
    }

    /**
     * The same dialog is reused and only its message is replaced. Touching outside does not
     * dismiss it, while the back key still can because setCancelable is not changed.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Updates the team name for the current user.
     */
    private void updateTeamName(String teamName) {
        // The progress dialog is dismissed on both outcomes. dismissProgress does nothing once the
        // activity is finishing; onDestroy dismisses it then.
        showProgress(ResourceUtils.getString(R.string.edit_colleague_info_3));

        // On success the name is written to user, Me, the session key "xt_me_name", the cached
        // PersonDetail if present, and the row, so every copy agrees.
        ChangeUserTeamNameRequest request = new ChangeUserTeamNameRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                dismissProgress();
                ToastUtils.showMessage(SetProfileActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void data) {
                dismissProgress();
                if (user != null) {
                    user.name = teamName;
                    AppEnvConfig.saveUser(user);
                }
                Me.get().name = teamName;
                SessionManager
                        .getInstance().putValue("xt_me_name", teamName);
                PersonDetail person = Cache.getPersonDetail(Me.get().id);
                if (person != null) {
                    person.name = teamName;
                    Cache.savePersonDetail(person);
                }
                teamNameItem.getSingleHolder().setRightText(teamName);
            }
        });
        request.setName(teamName);
        NetworkClient.getInstance().enqueue(request);
    }
}
