/*
 * Drives a profile panel for the signed-in user. onViewCreated loads an optional drawer.json
 * layout and registers a local broadcast receiver and an event-bus subscriber. It then binds the
 * header, counter and footer views, builds the entry rows and wires their clicks, calls the
 * subclass hook onInitViews, and finally runs refreshAll. Each refresh first renders cached values
 * from Me, TeamSettings and Cache, then optionally sends a network request whose callback stores
 * the fresh value and renders again. The host must forward onActivityResult and call onDestroy to
 * undo the registrations.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import com.TLEDU.yzj.R;
import com.google.gson.Gson;
import com.melvenix.android.config.AppConstants;
import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.Cache;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.StatusBarHelper;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.homemain.data.DrawerConfig;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.MenuUtils;
import com.melvenix.android.util.PersonDetailNavigator;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TextLinkHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.commons.CallUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.AppConfig;
import com.galvonex.account.helper.AccountHelper;
import com.galvonex.config.ConfigStore;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.contact.WorkingCardActivity;
import com.galvonex.contact.api.PersonDetailApi;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.contact.status.StatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.chat.entity.ChatEntityType;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.request.GetSnsDataRequest;
import com.galvonex.sns.SnsData;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.utils.RichTextHelper;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogHelper;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply onInitViews and may call addSettingEntry, and they read the two protected
 * image views. All other state is private and is filled in only by onViewCreated, so nothing here
 * may be called before it.
 */
public abstract class AbstractMeView {

    /**
     * Bound in onViewCreated but otherwise left to subclasses.
     */
    protected ImageView avatarImage;

    /**
     * Besides being exposed to subclasses, it opens the working card on tap, and addSettingEntry
     * pushes it below the status bar.
     */
    protected ImageView cardImage;

    private ImageView settingImage;

    private TextView userNameText;

    private TextView nameText;

    private View managerView;

    private TextView companyText;

    private ImageView editionImage;

    private ImageView portraitImage;

    private ImageView statusIcon;

    private TextView statusText;

    private LinearLayout headerStateLayout;

    private TextView footerTips;

    private View energyMedalLayout;

    private View energyMedalDivider;

    private View energyMedalPadding;

    private View energyItem;

    private TextView energyText;

    private View medalItem;

    private TextView medalText;

    private View redPacketItem;

    private TextView redPacketText;

    private LinearLayout entriesLayout;

    private View footer;

    private View logoutLayout;

    private View teamItem;
    private View cardItem;
    private View zoneItem;
    private View walletItem;
    private View valueAddedItem;
    private View adminItem;
    private View serviceItem;
    private View settingItem;

    /**
     * True only when drawer.json exists and parses to a non-null DrawerConfig, so every read of
     * drawerConfig below is guarded by this flag.
     */
    private boolean drawerEnabled;
    private DrawerConfig drawerConfig;

    /**
     * Set only by addSettingEntry. updateMenuVisibility checks it before swapping the footer for
     * the logout layout.
     */
    boolean settingAdded;

    protected Activity mActivity;

    /**
     * Registered on the local broadcast manager in onViewCreated and removed in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.melvenix.action.me.admin_changed".equals(action)) {
                updateManagerVisibility();
            }
            if ("define_network_version_status_change"
                    .equals(action)) {// 版本变化
                // Passing false re-renders from the stored open type only, so a broadcast never
                // starts another request.
                refreshEditionStatus(false);
            }
        }
    };
    /**
     * Maps the string keys used in drawer.json items to the row views built in onViewCreated. The
     * same map decides both row order and row visibility, and a key with no entry yields null and
     * is ignored.
     */
    private SimpleArrayMap<String, View> entryViews = new SimpleArrayMap<>();

    public AbstractMeView(Activity activity) {
        mActivity = activity;
    }

    private void showLogoutDialog(View v) {
        // The cancel callback is empty; only the confirm button logs the account out.
        DialogHelper.showTwoButtonDialog(mActivity, null,
                mActivity.getString(R.string.feature_setting_logout_confirm_text),
                mActivity.getString(R.string.cancel), new MyDialogBase.OnDialogBtnClick() {
                    @Override
                    public void onBtnClick(View v) {
                    }
                }, mActivity.getString(R.string.sure), new MyDialogBase.OnDialogBtnClick() {
                    @Override
                    public void onBtnClick(View v) {
                        AccountHelper.getInstance().logout(mActivity);
                    }
                }, false, false);
    }

    /**
     * Inflates without attaching (attachToRoot false), so the caller controls row order through
     * addView; parent only supplies layout params. text and icon are resource ids.
     */
    private View createDrawerItem(ViewGroup parent, int text, int icon) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_drawer_list_item,
                parent, false);
        TextView textView = item.findViewById(R.id.tv_title);
        textView.setText(text);
        TextLinkHelper.setStartDrawable(textView, icon);
        return item;
    }

    /**
     * Runs once, before any rows are added, because drawerEnabled picks between config order and
     * the fixed default order.
     */
    private void loadDrawerConfig() {
        drawerEnabled = ConfigStore.exists("drawer.json");
        if (drawerEnabled) {
            String drawerJson = ConfigStore.read("drawer.json");
            drawerConfig = new Gson().fromJson(drawerJson, DrawerConfig.class);
        }
        // A file that Gson turns into null, for example an empty one, leaves the drawer in default
        // mode instead of failing later on drawerConfig.
        drawerEnabled = drawerEnabled && drawerConfig != null;
    }

    private void updateManagerVisibility() {
        // Hidden in private mode or for non-admins. This runs from refreshAll and again whenever
        // the admin-changed broadcast arrives.
        managerView.setVisibility(AppEnvConfig.isPrivateMode() || !Me.get().isAdmin()
                ? View.GONE : View.VISIBLE);
    }

    private void updateAttestationIcon() {
        // The flag must be exactly "1"; any other value, null included, passes 0 and clears the
        // end drawable.
        boolean isEnterVerified = "1".equals(TeamSettings.getEnterVerified());
        TextLinkHelper.setEndDrawable(companyText, isEnterVerified
                ? R.drawable.common_tip_attestation_big : 0);
    }

    /**
     * Shows the status row at once. The cached PersonDetail lookup sits in the subscribe body
     * handed to RxUtils.runAsync, and the consumer renders whatever StatusInfo it emits. This runs
     * on refreshAll, after request code 0xff01 returns, and on a StatusChangeEvent for the current
     * user.
     */
    private void refreshWorkStatus() {
        headerStateLayout.setVisibility(View.VISIBLE);
        RxUtils.runAsync(new ObservableOnSubscribe<StatusInfo>() {
            @Override
            public void subscribe(ObservableEmitter<StatusInfo> observableEmitter) throws Exception {
                // Starts from an empty StatusInfo, so a missing detail or an empty workStatusJson
                // still emits a value and the placeholder is shown.
                StatusInfo statusInfo = new StatusInfo();
                PersonDetail detail = Cache.getPersonDetail(Me.get().id);
                if (detail != null && !TextUtils.isEmpty(detail.workStatusJson)) {
                    statusInfo = new StatusInfo(detail.workStatusJson);
                }
                observableEmitter.onNext(statusInfo);
                observableEmitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<StatusInfo>() {
            @Override
            public void accept(StatusInfo statusInfo) throws Exception {
                // The emoji must be non-empty and present in emojiResMap with a non-negative id.
                // Otherwise the placeholder icon and hint text are shown and the stored status
                // text is not.
                if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
                    Integer resId = RichTextHelper.emojiResMap.get(statusInfo.getEmoji());
                    if (resId != null && resId >= 0) {
                        statusIcon.setImageResource(resId);
                        statusText.setText(statusInfo.getStatus());
                        return;
                    }
                }
                statusIcon.setImageResource(R.drawable.status_shuru);
                statusText.setText(R.string.contact_status_add_hints);
            }
        });
    }

    /**
     * 刷新活力值、勋章、红包数据
     */
    private void refreshSnsData() {
        // Private mode hides the whole counters row and sends no request.
        if (!AppEnvConfig.isPrivateMode()) {
            energyMedalLayout.setVisibility(View.VISIBLE);
            GetSnsDataRequest getSnsDataRequest = new GetSnsDataRequest(new Response.ResponseCallback<SnsData>() {
                @Override
                protected boolean isCanceled() {
                    // Ties the callback to the activity: once it is finishing, the request reports
                    // itself canceled.
                    return AbstractMeView.this.mActivity.isFinishing();
                }

                @Override
                protected void onFail(NetworkException e) {
                }

                @Override
                protected void onSuccess(SnsData snsData) {
                    handleSnsData(snsData);
                }

                protected void handleSnsData(SnsData snsData) {
                    if (snsData != null) {
                        // All four values must be zero to hide the numbers, and news is checked
                        // even though it is never shown. For example, news 3 with the rest 0 shows
                        // "0", "0" and "0".
                        if (0 == snsData.getNews() && 0 == snsData.getEnergy()
                                && 0 == snsData.getMedal() && 0 == snsData.getRedPacket()) {
                            energyText.setVisibility(View.GONE);
                            medalText.setVisibility(View.GONE);
                            redPacketText.setVisibility(View.GONE);
                        } else {
                            energyText.setVisibility(View.VISIBLE);
                            energyText.setText(snsData.getEnergy() + "");
                            medalText.setVisibility(View.VISIBLE);
                            medalText.setText(snsData.getMedal() + "");
                            redPacketText.setVisibility(View.VISIBLE);
                            redPacketText.setText(snsData.getRedPacket() + "");
                        }
                    }
                }
            });
            // Uses userId, not the id used by the person-detail calls.
            getSnsDataRequest.setUserId(Me.get().userId);
            NetworkClient.getInstance().enqueue(getSnsDataRequest);
        } else {
            energyMedalLayout.setVisibility(View.GONE);
        }
    }

    private void hideFooterTips() {
        footerTips.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-applied after refreshAll and after most entry clicks. Without a config it uses fixed
     * rules. With one, it applies the entrance flags to the three counters and then each item's
     * visibility flag. teamItem and settingItem are left alone in the default branch.
     */
    private void updateMenuVisibility() {
        if (!drawerEnabled) {
            cardItem.setVisibility(View.VISIBLE);
            zoneItem.setVisibility(View.VISIBLE);
            // In default mode the wallet and value-added rows are always hidden, even though the
            // default layout adds them.
            walletItem.setVisibility(View.GONE);
            valueAddedItem.setVisibility(View.GONE);
            AppConfig.isMixed();
            // Example: an admin outside private mode sees the admin row; a non-admin, or anyone in
            // private mode, does not.
            if (Me.get().isAdmin()
                    && !AppEnvConfig.isPrivateMode()) {
                adminItem.setVisibility(View.VISIBLE);
            } else {
                adminItem.setVisibility(View.GONE);
            }
            if (AppConfig.isMixed()) {
                serviceItem.setVisibility(View.GONE);
            } else {
                serviceItem.setVisibility(View.VISIBLE);
            }
            return;
        }
        // hideAll overrides the VISIBLE that refreshSnsData sets on energyMedalLayout, because
        // refreshAll calls this method after it. The padding spacer takes the row's place.
        if (drawerConfig.getEntrances().isHideAll()) {
            redPacketItem.setVisibility(View.GONE);
            energyItem.setVisibility(View.GONE);
            medalItem.setVisibility(View.GONE);
            energyMedalLayout.setVisibility(View.GONE);
            energyMedalDivider.setVisibility(View.GONE);
            energyMedalPadding.setVisibility(View.VISIBLE);
        } else {
            redPacketItem.setVisibility(
                    drawerConfig.getEntrances().isShowRedPacket() ? View.VISIBLE : View.GONE);
            energyItem.setVisibility(
                    drawerConfig.getEntrances().isShowVitality() ? View.VISIBLE : View.GONE);
            medalItem.setVisibility(
                    drawerConfig.getEntrances().isShowMedal() ? View.VISIBLE : View.GONE);
        }
        // Stays true when every mapped item is invisible, and also when no item key maps to a
        // view. A config listing only unknown keys therefore counts as all hidden.
        boolean isAllHidden = true;
        for (DrawerConfig.DrawerItem item : drawerConfig.getDrawerItems()) {
            View entry = entryViews.get(item.getKey());
            if (entry != null) {
                if (item.isVisible()) {
                    entry.setVisibility(View.VISIBLE);
                    isAllHidden = false;
                } else {
                    entry.setVisibility(View.GONE);
                }
            }
        }
        // Needs both conditions. The setting row must be in the list and no configured row may be
        // visible; then the footer gives way to the logout layout.
        if (settingAdded && isAllHidden) {
            footer.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onWalletClick() {
        // Opens the same main-menu page as the red packet counter.
        openRedPacket();
        updateMenuVisibility();
    }

    private void openFeedback() {
        PersonDetailApi detailApi = new PersonDetailApi();
        // The callback opens the returned person's detail page only when manager equals 1. A null
        // or non-manager result falls back to the default web page. It first returns early if the
        // activity is already destroyed.
        detailApi.request("XT-10000", new PersonDetailApi.PersonDetailCallback() {
            @Override
            public void onResult(PersonDetail personDetail) {
                if (TextLinkHelper.isActivityDestroyed(mActivity))
                    return;
                if (null != personDetail && 1 == personDetail.manager) {
                    PersonDetailNavigator.openPersonDetail(mActivity,
                            personDetail.name, personDetail.id);
                } else {
                    // 打开反馈界面
                    WebLauncher.openDefaultPage(mActivity);
                }
            }
        });
        // Runs right after the request is queued, without waiting for the result.
        updateMenuVisibility();
        EventTracker.onEvent("me_feedback_open");
    }

    private void openAreaAdmin() {
        // 管理域
        EventTracker.onEvent("area_administrator_open");
        PersonDetailNavigator.openActivity(mActivity, ManagerAreaActivity.class);
        updateMenuVisibility();
    }

    private void openValueAddedService() {
        // 增值服务
        String url = UrlUtils.buildUrl("/vas#/service/increase");
        WebLauncher.openUrl(mActivity, url,
                ResourceUtils.getString(R.string.light_app_3));
        updateMenuVisibility();
        EventTracker.onEvent("area_service_open");
    }

    private void openMyZone() {
        // 我的空间
        WebLauncher.openZone(mActivity, ChatEntityType.MY_ZONE,
                ResourceUtils.getString(R.string.my_zone), "");
        updateMenuVisibility();
        EventTracker.onEvent("my_favourite");
    }

    private void openNameCard() {
        // 我的名片
        Intent intent = new Intent();
        // Marks the name card screen as opened from the personal QR code entry.
        intent.putExtra("intent_is_from_person_qrcode", true);
        intent.setClass(mActivity, MyNameCardActivity.class);
        mActivity.startActivity(intent);
        updateMenuVisibility();
        EventTracker.onEvent("my_businesscard");
    }

    private void openRedPacket() {
        XtMenu menu = MenuUtils.getMainMenu();
        WebLauncher.openMenu(mActivity, menu);
    }

    private void openMedalDetail() {
        // 我的勋章
        EventTracker.onEvent("medal_personal_open");
        // The medal and vitality pages open the same light app and differ only in the source
        // parameter.
        WebLauncher.openLightApp(mActivity, "10171",
                "source=myMedalDetail");
    }

    private void openVitalityDetail() {
        // 动力值
        EventTracker.onEvent("score_personal_open");
        WebLauncher.openLightApp(mActivity, "10171",
                "source=myVitality");
    }

    private void openProfileSettings() {
        //个人资料
        Intent intent = new Intent(mActivity, SetProfileActivity.class);
        // onActivityResult matches 0xff02 and re-renders the profile from cache.
        mActivity.startActivityForResult(intent, 0xff02);
        EventTracker.traceEvent("settings_personal_open", "personal_label_drawer");
    }

    private void openWorkStatus() {
        EventTracker.onEvent("new_status_set_click");
        Intent intent = new Intent(mActivity, PersonalWorkStatusActivity.class);
        // onActivityResult matches 0xff01 and reloads the work status.
        mActivity.startActivityForResult(intent, 0xff01);
    }

    private void openMyTeam() {
        // The team row and a tap on the company name open the same contact selector with identical
        // arguments and log the same event.
        PersonDetailNavigator.openContactSelect(mActivity, true, false,
                true, ResourceUtils.getString(R.string.me_title_right_2),
                100);
        EventTracker.onEvent("my_team");
    }

    private void openCompanyTeam() {
        PersonDetailNavigator.openContactSelect(mActivity, true, false,
                true, ResourceUtils.getString(R.string.me_title_right_2),
                100);
        EventTracker.onEvent("my_team");
    }

    private void openSettings() {
        EventTracker.onEvent("my_settings");
        PersonDetailNavigator.openActivity(mActivity, FeatureSettingFragment.class);
    }


    private void openWorkingCard() {
        PersonDetailNavigator.openActivity(mActivity, WorkingCardActivity.class);
    }

    /**
     * 设置用户信息
     *
     */
    private void refreshUserInfo(boolean needRefreshNetwork) {
        String userName = Me.get().userName;
        // The secondary user name shows only when it differs from the display name. For example,
        // userName equal to name, or null, clears the field.
        if (null == userName || userName.equals(Me.get().name)) {
            userNameText.setText(null);
        } else {
            userNameText.setText(userName);
        }
        nameText.setText(Me.get().name);
        companyText.setText(Me.get().getCurrentCompanyName());
        // Requests a thumbnail sized 180 rather than the full photo.
        String photoUrl = ImageLoader.getThumbUrl(Me.get().photoUrl,
                180);
        ImageLoader.display(MelvenixApplication.getContext(), photoUrl, portraitImage,
                R.drawable.common_img_people, false, "", 12, 19, 32);

        if (needRefreshNetwork) { // 需要请求网络，如刚打开我的界面。
            final ArrayList<String> personIds = new ArrayList<String>();
            personIds.add(Me.get().id);
            GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.ResponseCallback<List<PersonInfo>>() {
                @Override
                protected boolean isCanceled() {
                    return mActivity.isFinishing();
                }

                @Override
                protected void onFail(NetworkException e) {

                }

                @Override
                protected void onSuccess(List<PersonInfo> personInfos) {
                    handlePersonInfo(personInfos);
                }

                protected void handlePersonInfo(List<PersonInfo> personInfos) {

                    // Only the first record is used; a null or empty list, or a null first entry,
                    // leaves the cached view as it is.
                    if (CollectionUtils.isNotEmpty(personInfos)) {
                        PersonInfo info = personInfos.get(0);
                        if (info != null) {
                            Me.get().name = info.name;
                            Me.get().userName = info.userName;
                            Me.get().photoUrl = info.photoUrl;
                            Me.put(Me.get());
                            refreshUserInfo(false);
                        }
                    }
                }
            });
            // The body carries the session open token and a one-element JSON array of ids, such as
            // ["id"], built from personIds.
            request.setParams(SessionManager.getInstance().getOpenToken(), new JSONArray(personIds).toString());
            NetworkClient.getInstance().enqueue(request);
        }
    }

    private void refreshEditionStatus(boolean requestNetwork) {
        // The badge is always made visible. Open type 4 selects the me_tip_fufei drawable, and any
        // other stored value, 0 included, selects me_tip_weifufei.
        int teamOpenType = TeamSettings.getTeamOpenType();
        editionImage.setVisibility(View.VISIBLE);
        if (teamOpenType != 4) {// 未付费
            editionImage.setImageResource(R.drawable.me_tip_weifufei);
        } else {
            editionImage.setImageResource(R.drawable.me_tip_fufei);
        }

        if (requestNetwork) {
            // Success stores the new open type and re-renders. Failure re-renders from the stored
            // value. Both pass false, so each call sends at most one request.
            NetworkClient.getInstance().enqueue(new GetTeamOpenTypeRequest(new Response.ResponseCallback<Integer>() {
                @Override
                protected void onFail(NetworkException e) {
                    refreshEditionStatus(false);
                }

                @Override
                protected void onSuccess(Integer openType) {
                    handleOpenType(openType);
                }

                protected void handleOpenType(Integer openType) {
                    TeamSettings.setTeamOpenType(openType);
                    refreshEditionStatus(false);
                }
            }));
        }
    }

    /**
     * Reads one integer field from the response body.
     */
    static class GetTeamOpenTypeRequest extends Request<Integer> {

        GetTeamOpenTypeRequest(Response.ResponseCallback<Integer> callback) {
            super(0, UrlUtils.buildUrl("gateway/yzjsdpc/service/getTeamOpenType"),
                    callback);
        }

        @Override
        protected Integer parse(String response) throws ParseException {
            int openType;
            try {
                // optInt yields 0 when openType is missing or not numeric. Malformed JSON is
                // logged and also yields 0, so parse never throws. For example, {"openType":4}
                // gives 4 and {} gives 0.
                openType = new JSONObject(response).optInt("openType");
            } catch (JSONException e) {
                Log.w("asos", "GetTeamOpenTypeRequest parse error : " + e.getMessage());
                openType = 0;
            }
            return openType;
        }
    }

    /**
     * The steps run in order: load the config, register the receiver and bus, bind views, build
     * and add rows, attach listeners, run onInitViews, then refreshAll. Because onInitViews runs
     * before refreshAll, a subclass that calls addSettingEntry there has settingAdded already set
     * for the first updateMenuVisibility.
     */
    public void onViewCreated(View rootView) {
        loadDrawerConfig();

        IntentFilter intentFilter = new IntentFilter("com.melvenix.action.me.admin_changed");
        intentFilter.addAction("dfine_extcontact_apply_no_change");
        intentFilter.addAction("define_network_version_status_change");
        // These registrations are undone in onDestroy.
        ResourceUtils.getBroadcastManager().registerReceiver(receiver, intentFilter);

        BusHelper.register(this);

        avatarImage = rootView.findViewById(R.id.iv_nav_customer_img);
        cardImage = rootView.findViewById(R.id.iv_nav_customer_employeecard);
        settingImage = rootView.findViewById(R.id.iv_nav_customer_setting);
        userNameText = rootView.findViewById(R.id.tv_nav_customer_user_name);
        nameText = rootView.findViewById(R.id.tv_nav_customer_name);
        managerView = rootView.findViewById(R.id.tv_nav_customer_manager);
        companyText = rootView.findViewById(R.id.tv_nav_customer_company);
        editionImage = rootView.findViewById(R.id.iv_edition);
        portraitImage = rootView.findViewById(R.id.user_portrait_iv);
        statusIcon = rootView.findViewById(R.id.mefragment_status_iv_icon);
        statusText = rootView.findViewById(R.id.mefragment_status_tv_content);
        headerStateLayout = rootView.findViewById(R.id.ll_nav_header_state_text);
        footerTips = rootView.findViewById(R.id.me_footer_tips);
        energyMedalLayout = rootView.findViewById(R.id.ll_energy_medal_red);
        energyMedalDivider = rootView.findViewById(R.id.ll_energy_medal_divider);
        energyMedalPadding = rootView.findViewById(R.id.ll_energy_medal_padding_space);
        // The counter items are looked up inside energyMedalLayout, so the layout must nest them
        // there for the later lookups to be non-null.
        energyItem = energyMedalLayout.findViewById(R.id.ll_energy);
        energyText = energyItem.findViewById(R.id.tv_energy_number);
        medalItem = energyMedalLayout.findViewById(R.id.ll_medal);
        medalText = medalItem.findViewById(R.id.tv_medal_number);
        redPacketItem = energyMedalLayout.findViewById(R.id.ll_red_packet);
        redPacketText = redPacketItem.findViewById(R.id.tv_red_packet_number);
        entriesLayout = rootView.findViewById(R.id.ll_entries);
        footer = rootView.findViewById(R.id.footer);
        logoutLayout = rootView.findViewById(R.id.ll_me_logout);

        // All eight rows are created in every mode. Only the ones added to entriesLayout below, or
        // by addSettingEntry, appear on screen.
        teamItem = createDrawerItem(entriesLayout, R.string.my_team, R.drawable.me_btn_my_team);
        cardItem = createDrawerItem(entriesLayout, R.string.my_card, R.drawable.nav_my_businesscard);
        zoneItem = createDrawerItem(entriesLayout, R.string.my_zone, R.drawable.nav_my_collection);
        walletItem = createDrawerItem(entriesLayout, R.string.my_red_packet, R.drawable.nav_redpackage);
        valueAddedItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_value_added_service_left_text, R.drawable.me_tip_vas);
        adminItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_manager_left_text, R.drawable.me_tip_admin);
        serviceItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_service_left_text, R.drawable.nav_customer_service);
        settingItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_setting_left_text, R.drawable.nav_vector_me_setting);

        // These keys must match the item keys in drawer.json exactly.
        entryViews.put("Customer", serviceItem);
        entryViews.put("NameCard", cardItem);
        entryViews.put("ValueAdded", valueAddedItem);
        entryViews.put("AdminZone", adminItem);
        entryViews.put("Collection", zoneItem);
        entryViews.put("Team", teamItem);
        entryViews.put("Wallet", walletItem);
        entryViews.put("Setting", settingItem);

        // Rows follow the config's item order. Keys without a view are skipped. Each key must
        // appear once, because a view cannot be added to the layout twice.
        if (drawerEnabled) {
            for (DrawerConfig.DrawerItem item : drawerConfig.getDrawerItems()) {
                View entry = entryViews.get(item.getKey());
                if (entry != null) {
                    entriesLayout.addView(entry);
                }
            }
        } else {
            // The default order adds seven rows and leaves out settingItem; only addSettingEntry
            // adds it in this mode.
            entriesLayout.addView(serviceItem);
            entriesLayout.addView(cardItem);// 我的名片
            entriesLayout.addView(valueAddedItem);
            entriesLayout.addView(adminItem);
            entriesLayout.addView(zoneItem);// 我的空间
            entriesLayout.addView(walletItem);// 我的红包
            entriesLayout.addView(teamItem);// 我的团队
        }
        cardImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openWorkingCard();
            }
        });
        settingImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompanyTeam();
            }
        });
        portraitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileSettings();
            }
        });
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkStatus();
            }
        });
        energyItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openVitalityDetail();
            }
        });
        medalItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMedalDetail();
            }
        });
        redPacketItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRedPacket();
            }
        });
        teamItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMyTeam();
            }
        });
        cardItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openNameCard();
            }
        });

        zoneItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMyZone();
            }
        });
        walletItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onWalletClick();
            }
        });
        valueAddedItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openValueAddedService();
            }
        });
        adminItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAreaAdmin();
            }
        });
        serviceItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });
        settingItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        // Logout always goes through the confirmation dialog.
        rootView.findViewById(R.id.tv_me_logout)
                .setOnClickListener(v -> showLogoutDialog(v));

        SpannableString tips = new SpannableString(ResourceUtils.getString(R.string.company_call));
        // Only the "call" part of the text is clickable, and it dials the first hotline.
        // refreshAll then sets the tips to INVISIBLE, so they still take up layout space.
        TextLinkHelper.setLinkText(mActivity, footerTips, tips, ResourceUtils.getString(R.string.call), new ClickableTextSpan.ClickCallback() {
            @Override
            public void onClick(String link) {
                CallUtils.dial(mActivity, AppConstants.HOTLINES[0]);
            }
        }, R.color.theme_fc18);

        // Subclass views are bound before the first refresh touches them.
        onInitViews(rootView);

        // The first refresh also requests both the person info and the team open type from the
        // network.
        refreshAll(true, true);
    }

    /**
     * Called once from onViewCreated with the same root view, after every field here is bound.
     */
    protected abstract void onInitViews(View rootView);

    /**
     * Moves settings from the header icon to a list row appended at the end. It also sets
     * cardImage's top margin to the status bar height. The cast requires cardImage to sit in a
     * RelativeLayout, and the call must come after onViewCreated has bound these views.
     */
    protected void addSettingEntry() {
        ((RelativeLayout.LayoutParams) cardImage.getLayoutParams()).topMargin = StatusBarHelper.getStatusBarHeight(mActivity);
        settingImage.setVisibility(View.GONE);
        entriesLayout.addView(settingItem);
        settingAdded = true;
    }

    /**
     * needRefreshNetwork controls the person-info request and needRefreshNetworkVersion controls
     * the open-type request. updateMenuVisibility runs after refreshSnsData so the config's
     * hideAll wins over the counters row being shown.
     */
    protected void refreshAll(boolean needRefreshNetwork,
                              boolean needRefreshNetworkVersion) {
        refreshUserInfo(needRefreshNetwork);
        updateManagerVisibility();
        updateAttestationIcon();
        refreshEditionStatus(needRefreshNetworkVersion);
        refreshWorkStatus();
        // Asks StatusManager to fetch the current user's status, separately from the cached read
        // in refreshWorkStatus.
        StatusManager.getInstance().fetchStatus(Me.get().id);
        refreshSnsData();
        updateMenuVisibility();
        hideFooterTips();
    }

    /**
     * resultCode is not checked, so the view refreshes even when the user backs out of the screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0xff01) {
            refreshWorkStatus();
        }
        if (requestCode == 0xff02) {//个人设置
            refreshUserInfo(false);
        }
    }

    public void onDestroy() {
        // A failed unregister is only printed, so the bus unregister below still runs.
        try {
            ResourceUtils.getBroadcastManager().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BusHelper.unregister(this);
    }

    /**
     * Events for other users are ignored; only a change to the current user's id reloads the
     * status row.
     */
    @com.bus.annotation.Subscribe
    public void onStatusChangeEvent(StatusChangeEvent event) {
        if (TextUtils.equals(Me.get().id, event.userId)) {
            refreshWorkStatus();
        }
    }
}
