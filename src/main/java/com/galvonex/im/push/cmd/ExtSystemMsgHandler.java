/*
 * Processes batches of system notifications pushed over the long connection. Each entry in
 * msgFromSystem names a system and carries a msg object and an updateTime. The delegate may claim
 * an entry first; otherwise a chain of name checks routes it to the matching helper or settings
 * update. Most branches compare the pushed time with a locally stored one and act only on newer
 * data. External user changes are fetched page by page through fetchExtUsers, and cloudwork cards
 * are deduplicated with the per-instance cloudWorkTimes map together with a persisted time.
 */
package com.galvonex.im.push.cmd;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.events.RecommendFriendEvent;
import com.melvenix.android.events.contact.ContactsChangedEvent;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.SpSettings;
import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.data.prefs.XlogSettings;
import com.melvenix.android.data.prefs.login.LoginStatusSettings;
import com.melvenix.android.util.AppNotifyUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.ExtContactHelper;
import com.dornemex.eas.eclite.message.openserver.UserNetworkNotice;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.config.MiniAppUrls;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.erp.model.ErpModelHelper;
import com.galvonex.im.push.BaseCmdHandler;
import com.galvonex.im.push.MessageSender;
import com.galvonex.im.MsgAssistHelper;
import com.galvonex.im.focusAttention.FocusAttentionHelper;
import com.galvonex.im.forceTopPub.ForceTopPubHelper;
import com.galvonex.im.group.filter.GroupFilterHelper;
import com.galvonex.log.AppLogger;
import com.galvonex.log.XlogHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ExtUpdatePersonsRequest;
import com.galvonex.service.appcenter.AppCenterNavigator;
import com.galvonex.ui.activity.focuspush.FocusPushHelper;
import com.galvonex.utils.NoticeDialogHelper;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.contact.status.UserStatusHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtSystemMsgHandler extends BaseCmdHandler {
    private static final String TAG = "ExtSystemMsgHandler";

    /**
     * Last accepted updateTime for each cloudwork card key in this handler instance. While the map
     * is empty, incoming cloudwork items are also checked against the persisted sp_cloud_work
     * time.
     */
    private Map<String, Long> cloudWorkTimes = new HashMap<>();

    /**
     * Pulls external users changed since the stored time, one page per request, until the stored
     * time catches up with updateTime. Each success with a non-empty list saves the users and
     * advances the stored time to the response's updateTime. When more is set, the method calls
     * itself with the same target and reads the advanced time as the next start. Example: stored
     * 100, pushed 500, and a page ending at 300 with more set, so the next request starts at 300.
     * A null or empty result stops paging, and a failure leaves the stored time unchanged for a
     * later push to retry.
     */
    private void fetchExtUsers(final long updateTime) {
        long localTime = SyncSettings.getExtUserUpdateTime();
        if (localTime < updateTime) {
            NetworkClient.getInstance().enqueue(
                    new ExtUpdatePersonsRequest(localTime, new Response.ResponseCallback<ExtUpdatePersonsRequest.Resp>() {

                        private void handleResult(ExtUpdatePersonsRequest.Resp result) {
                            if (result != null && CollectionUtils.isNotEmpty(result.list)) {
                                MessageSender.getInstance().updateExtUsers(result.list);
                                SyncSettings.setExtUserUpdateTime(result.updateTime);

                                if (result.more) {
                                    fetchExtUsers(updateTime);
                                }
                            }
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            // ignore
                        }

                        @Override
                        protected void onSuccess(ExtUpdatePersonsRequest.Resp result) {
                            handleResult(result);
                        }
                    }));
        }
    }

    @Override
    protected void handle(JSONObject payload) {

        JSONArray msgFromSystemArray = payload.optJSONArray("msgFromSystem");
        AppLogger.debug("asos", "ExtSystemMsgCmdHandler msgFromSystem : " + msgFromSystemArray);
        if (msgFromSystemArray != null && msgFromSystemArray.length() > 0) {

            for (int arrayIndex = 0; arrayIndex < msgFromSystemArray.length(); arrayIndex++) {
                JSONObject item = msgFromSystemArray.optJSONObject(arrayIndex);

                // Entries that are not JSON objects are skipped.
                if (item == null) {
                    continue;
                }

                String systemName = item.optString("system");
                JSONObject msg = item.optJSONObject("msg");
                // Defaults to 0 when absent; several branches below use this item-level time
                // rather than a time inside msg.
                long updateTime = item.optLong("updateTime");

                // Handled before the msg check because its msg may be a plain string, for which
                // optJSONObject yields null. The edition type is stored and a broadcast sent when
                // the string is empty or differs from the stored one, so an empty value broadcasts
                // every time it arrives.
                if (!TextUtils.isEmpty(systemName) && "network_version".equals(systemName)) {
                    if (TextUtils.isEmpty(item.optString("msg")) || !item.optString("msg").equals(TeamSettings.getEditionType())) {
                        TeamSettings.setEditionType(item.optString("msg"));
                        ResourceUtils.getBroadcastManager().sendBroadcast(new Intent(
                                "define_network_version_status_change"));
                    }
                }

                // From here on each item needs a system name and an object msg; a network_version
                // item with a string msg stops here.
                if (TextUtils.isEmpty(systemName) || msg == null) {
                    continue;
                }

                // A true return means the delegate consumed the item, and the built-in branches
                // are skipped.
                if (DelegateHelper.INSTANCE.parseExtCmd(systemName, updateTime, msg)) {
                    continue;
                }

                // Each item matches at most one name below; unknown names fall through with no
                // effect.
                if ("open".equals(systemName)) {
                    String extContactChangeTime = msg
                            .optString("extContact_change_updateTime");
                    // Stored even when the field is absent, in which case an empty string is
                    // passed.
                    ExtContactHelper.getInstance(MelvenixApplication.getContext()).setExtContactChangeTime(extContactChangeTime);

                    String userNetworkChangeNotice = msg.optString("userNetworkChangeNotice");
                    if (!AppUtils.isEmpty(userNetworkChangeNotice)) {
                        new UserNetworkNotice(userNetworkChangeNotice).notifyNetworkChange(userNetworkChangeNotice);
                    }
                } else if ("open_ext_apply".equals(systemName)) {
                    ExtContactHelper.setExtApplyChangeNumber(msg
                            .optInt("extContact_apply_change_number"));
                } else if ("todo".equals(systemName)) {
                    long todoNoticeUpdateTime = msg.optLong("updatetime");
                    AppLogger.warn("v10todo", "ExtSystemMsgCmdHandler todoNoticeUpdateTime = " + todoNoticeUpdateTime);
                    AppNotifyUtils.setTodoNoticeUpdateTime(todoNoticeUpdateTime);
                } else if ("application".equals(systemName)) {
                    Log.d("GetCommonMsgService", msg.optLong("company_opened_updatetime") + "");
                    // 0 stands for an absent field, so only a nonzero change time notifies the app
                    // center.
                    long appAdminChangeTime = msg.optLong("appadmin_change_updatetime", 0);
                    if (appAdminChangeTime != 0) {
                        AppCenterNavigator.notifyAppAdminChange(appAdminChangeTime);
                    }
                } else if ("cross_network_msg".equals(systemName)) {
                    // Any newmsg value other than 1, including an absent field, does nothing.
                    if (1 == msg.optInt("newmsg")) {
                        AppNotifyUtils.refreshCrossNetworkMsg();
                    }
                } else if ("contacts".equals(systemName)) {
                    int newPartner = msg.optInt("newPartner");
                    int extInviteCount = msg.optInt("extInviteCount");
                    long contactsUpdateTime = item.optLong("updateTime");
                    long localContactsUpdateTime = SyncSettings
                            .getContactsUpdateTime();
                    // A stored 0 means never synced; otherwise only a strictly newer time is
                    // taken. Both counters get the sum: newPartner 2 and extInviteCount 3 store 5
                    // each. The broadcast and both bus events then announce the change.
                    if (localContactsUpdateTime == 0
                            || contactsUpdateTime > localContactsUpdateTime) {
                        SyncSettings.setContactsUpdateTime(contactsUpdateTime);
                        int totalCount = newPartner + extInviteCount;
                        SyncSettings.setNewPartnerCount(totalCount);
                        SyncSettings.setRecommendFriendCount(totalCount);
                        ResourceUtils
                                .getBroadcastManager()
                                .sendBroadcast(
                                        new Intent(
                                                "define_change_recommendfriend_count"));
                        BusHelper.post(new RecommendFriendEvent());
                        //刷新通讯录
                        BusHelper.post(new ContactsChangedEvent());
                    }
                } else if (TextUtils.equals("colleague", systemName)) {
                    int unreadCount = msg.optInt("unreadCount");
                    long lastUpdateTime = msg.optLong("lastUpdateTime");
                    // Both values are passed as received; absent fields arrive as 0.
                    AppNotifyUtils.setColleagueUnreadCount(lastUpdateTime, unreadCount);
                } else if (TextUtils.equals("yzj_call", systemName)) {
                    AppNotifyUtils.setYzjCallUpdateTime(msg.optLong("updateTime"));
                } else if (TextUtils.equals("cloudwork", systemName)) {
                    // Renames cardName to name and cardid to id inside msg, so the posted event
                    // carries the renamed fields, and builds the dedupe key from them. cardName
                    // Sales with cardid 42 gives cloudwork_Sales_42, and missing fields give
                    // cloudwork__. If put throws, the key keeps whatever was appended so far.
                    StringBuilder builder = new StringBuilder("cloudwork_");
                    try {
                        if (msg.has("cardName")) {
                            Object name = msg.remove("cardName");
                            msg.put("name", name);
                            builder.append(name);
                        } else {
                            builder.append("");
                        }
                        builder.append("_");
                        if (msg.has("cardid")) {
                            Object cardid = msg.remove("cardid");
                            msg.put("id", cardid);
                            builder.append(cardid);
                        } else {
                            builder.append("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String cloudWorkKey = builder.toString();
                    boolean invalidCloudCmd = false;
                    // The persisted time is consulted only before the first accepted card in this
                    // instance: a stored 1000 with an incoming 1000 or less marks the item stale.
                    if (cloudWorkTimes.isEmpty()) {//首次收到时与本地保存的时间比较
                        long spCloudTime = TeamSettings.getLongSettingOr("sp_cloud_work", 0);
                        invalidCloudCmd = updateTime <= spCloudTime; //收到了之前的消息
                    }
                    // Accepts a card key seen for the first time, or one whose time is strictly
                    // newer than its last accepted time. The persisted sp_cloud_work value is a
                    // single time shared by all keys and is overwritten with each accepted
                    // updateTime.
                    if (!invalidCloudCmd && (!cloudWorkTimes.containsKey(cloudWorkKey) || cloudWorkTimes.get(cloudWorkKey) < updateTime)) {
                        cloudWorkTimes.put(cloudWorkKey, updateTime);
                        CloudWorkUpdateEvent event = new CloudWorkUpdateEvent();
                        event.setJsonObject(msg);
                        BusHelper.post(event);
                        TeamSettings.setLongSetting("sp_cloud_work", updateTime);
                        AppLogger.debug(TAG, "realHandSingleMessage: postOn cloudwork = " + cloudWorkKey);
                    }else {
                        AppLogger.debug(TAG, "realHandSingleMessage: filter cloudwork = " + cloudWorkKey + " and invalidCloudCmd = " + invalidCloudCmd);
                    }
                } else if (TextUtils.equals("focus_attention", systemName)) {
                    FocusAttentionHelper.updateFocusAttention(msg.optLong("lastUpdateTime"));
                } else if (TextUtils.equals("duty_state_change", systemName)) {
                    AppLogger.debug("FocusPush", "接受到推送...");
                    FocusPushHelper.onDutyStateChanged();
                } else if (TextUtils.equals("group_classify", systemName)) {
                    String type = msg.optString("type");
                    long classifyUpdateTime = msg.optLong("updateTime");
                    // Each classify type keeps its own stored time, where 0 or below means none
                    // yet. Only strictly newer pushes are applied, and any other type is ignored.
                    if (TextUtils.equals(type, "notifyClassify")) {
                        long localTime = TeamSettings.getLongSetting("notifyClassify");
                        if (localTime <= 0 || classifyUpdateTime > localTime) {
                            GroupFilterHelper.setNotifyClassifyTime(classifyUpdateTime);
                        }
                    } else if (TextUtils.equals(type, "notifyGroupClassify")) {
                        long localTime = TeamSettings.getLongSetting("notifyGroupClassify");
                        if (localTime <= 0 || classifyUpdateTime > localTime) {
                            String classifyId = msg.optString("classifyId");
                            GroupFilterHelper.applyGroupClassify(classifyId, classifyUpdateTime, null);
                        }
                    }
                } else if (TextUtils.equals("pubacc", systemName)) {
                    String event = msg.optString("event");
                    // Only the forceTopUpdate event is acted on, with the same stored-time rule as
                    // the classify branches.
                    if (TextUtils.equals(event, "forceTopUpdate")) {
                        long forceTopUpdateTime = msg.optLong("lastUpdateTime");
                        long localTime = TeamSettings.getLongSetting("forceTopUpdateTime");
                        if (localTime <= 0 || forceTopUpdateTime > localTime) {
                            ForceTopPubHelper.setForceTopUpdateTime(forceTopUpdateTime);
                        }
                    }
                } else if (TextUtils.equals("attendance", systemName)) {
                    int signConfigChanged = msg.optInt("signConfigChanged");
                    // Only an explicit signConfigChanged of 1 counts. A newer item time, or any
                    // time when none is stored, is saved and sets the need-locate flag.
                    if (signConfigChanged == 1) {
                        AppLogger.info("checkin", "长链接 监听到长连接通知，开始定位: " + item.toString());
                        long attendanceUpdateTime = item.optLong("updateTime");
                        long localAttendanceUpdateTime = SyncSettings.getAttendanceUpdateTime();
                        if (localAttendanceUpdateTime == 0
                                || attendanceUpdateTime > localAttendanceUpdateTime) {
                            SyncSettings.setAttendanceUpdateTime(attendanceUpdateTime);
                            SyncSettings.setNeedLocate(true);
                        }
                    }
                } else if (TextUtils.equals("user_status", systemName)) {
                    long userStatusUpdateTime = msg.optLong("lastUpdateTime", 0);
                    long localUserStatusUpdateTime = SyncSettings.getUserStatusUpdateTime();
                    // Strictly newer times only; the helper receives both the new time and the
                    // previous stored time.
                    if (userStatusUpdateTime > localUserStatusUpdateTime) {
                        UserStatusHelper.getInstance().updateUserStatus(userStatusUpdateTime, localUserStatusUpdateTime, "userStatus");
                    }
                } else if (TextUtils.equals("notice_dialog", systemName)) {
                    long noticeUpdateTime = msg.optLong("updateTime");
                    NoticeDialogHelper.getInstance().updateNoticeTime(noticeUpdateTime);
                } else if (TextUtils.equals("login_status", systemName)) {
                    long serverTs = msg.optLong("updateTime", 0);
                    long loginStatusTime = LoginStatusSettings.getLoginStatusTime();
                    // Only broadcasts the newer server time locally; the stored login status time
                    // is not updated in this branch.
                    if (loginStatusTime < serverTs) {
                        Intent intent = new Intent("ACTION_DESKTOP_LOGIN_CHANGE");
                        intent.putExtra("serverTs", serverTs);
                        LocalBroadcastManager.getInstance
                                (MelvenixApplication.getContext()).
                                sendBroadcast(intent);
                    }
                } else if (TextUtils.equals("xlog", systemName)) {
                    long serverTs = msg.optLong("updateTime", 0);
                    long xlogTime = XlogSettings.getXlogTime();
                    if (serverTs > xlogTime) {
                        XlogHelper.getInstance().updateXlogTime(serverTs);
                    }
                } else if ("ext_group_user_change".equals(systemName)) {
                    // Starts paging with the msg's updateTime as the target. A missing field gives
                    // 0, which starts no fetch when the stored time is 0 or more.
                    fetchExtUsers(msg.optLong("updateTime"));
                } else if ("erp_status".equals(systemName)) {
                    long lastUpdateTime = msg.optLong("lastUpdateTime");
                    if (lastUpdateTime > TeamSettings.getErpFetchTimeStamp()) {
                        ErpModelHelper.updateErpStatus(lastUpdateTime);
                    }
                } else if ("msgAssist".equals(systemName)) {
                    // The item is dropped entirely while the special-attention setting is off.
                    if (TeamSettings.isSpecialAttention()) {
                        MsgAssistHelper.updateMsgAssist(msg.optLong("chgTime"));
                    }
                } else if (TextUtils.equals("open_login_confirm", systemName)) {
                    // Time of the last confirm that was actually opened, read from shared
                    // preferences.
                    long spTime = SpSettings.getPreferences().getLongValue("open_login_confirm");
                    long updateTimeLoginConfirm = msg.optLong("updatetime");
                    AppLogger.info("local spTime:" + spTime + ",updateTime:" + updateTimeLoginConfirm + ",open_login_confirm time span：" + (System.currentTimeMillis() - updateTimeLoginConfirm
                    ));
                    //时间在当前1分钟之内,时间较新的才处理
                    if (updateTimeLoginConfirm <= spTime || System.currentTimeMillis() - updateTimeLoginConfirm >= 60 * 1000) {//本地有更新的 或者离当前时间1分钟
                        // Example: with a stored 5000, a push at 6000 received 30 s later is
                        // handled. The same push received 60 s or more after its time is
                        // discarded, as is any push at or before 5000.
                        AppLogger.info("open_login_confirm discard");
                        continue;
                    }

                    // Falls back to a fixed app id when absent.
                    String appId = msg.optString("appId", "10721");//小应用id
                    String urlParam = msg.optString("urlParam");

                    // The URL is the base, then the app id, then index.html? and the raw urlParam:
                    // appId abc with urlParam x=1 gives BASE_URL plus abc/index.html?x=1.
                    String url = MiniAppUrls.BASE_URL + appId + "/index.html?";

                    MiniAppParams.Builder builder = new MiniAppParams.Builder().setUrl(
                            url + urlParam).setAppId(appId);

                    Activity activity = MelvenixApplication.getActivityTracker().getCurrentActivity();
                    // Opens the mini app only over a live, non-finishing activity, and the time is
                    // saved only then. A push dropped here can therefore be handled again if it is
                    // repeated within the minute.
                    if (activity != null && !activity.isFinishing()) {
                        MiniAppActivity.start(MelvenixApplication.getActivityTracker().getCurrentActivity(), builder);
                        SpSettings.getPreferences().putLongValue("open_login_confirm", updateTimeLoginConfirm);
                    }

                }
            }
        }
    }

    @Override
    public String getType() {
        return "extSystemMsg";
    }
}
