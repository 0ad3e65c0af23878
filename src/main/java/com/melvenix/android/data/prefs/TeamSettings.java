/*
 * Stores per-team settings in a named SharedStore, and reads a few values from GlobalPrefs,
 * EmpConfig and the feature-config manager instead. Every team accessor goes through openTeamPrefs
 * with the static mEid, so switchTeam must be called with the active team id before reads and
 * writes reach that team. All callers share one cached store, which is replaced whenever a
 * different eid arrives. applyServerConfig copies the team configuration JSON into the store with
 * a default for each key, and the is/get methods later read those keys back, mostly treating "1"
 * or 1 as on. Keys prefixed with Me.get().id keep per-user flags and timestamps apart inside the
 * same team store.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SharedStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.base.config.EmpConfig;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;

import org.json.JSONObject;

/**
 * Static-only holder; no instance state, so every caller sees the same current team.
 */
public class TeamSettings {
    /**
     * Id of the team whose store is cached. It starts empty and changes only inside openTeamPrefs,
     * so switchTeam (the only public caller passing its own id) retargets every later static call.
     */
    private static String mEid = "";

    /**
     * The single store reused by all accessors; null until the first access opens it.
     */
    private static SharedStore cachedPrefs;

    /**
     * Reuses the cached store while eid equals mEid. Otherwise it records eid and opens a store
     * named "yzj_team_" plus the id, e.g. eid "123" gives "yzj_team_123". The previous team's
     * store object is dropped, so only one team is held at a time.
     */
    private static SharedStore openTeamPrefs(String eid) {
        // 优化，不每次新建SharedPreferences对象
        if (cachedPrefs == null || !mEid.equals(eid)) {
            mEid = eid;
            cachedPrefs = new SharedStore("yzj_team_" + mEid);
        }
        return cachedPrefs;
    }

    /**
     * Removes every key of the current team's store with a synchronous commit. It is skipped while
     * no team id is set, so it never opens a store only to clear it. GlobalPrefs and EmpConfig
     * values are not touched.
     */
    public static void clear() {
        if (!TextUtils.isEmpty(mEid)) {
            openTeamPrefs(mEid).getEditor().clear().commit();
        }
    }
    
    public static String getStringSetting(String key) {
        return openTeamPrefs(mEid).getStringValue(key);
    }

    public static int getIntSetting(String key) {
        return openTeamPrefs(mEid).getIntValue(key);
    }

    /**
     * Returns fallback when the key is absent, e.g. getIntSettingOr("cloudLab", 1) yields 1 on a
     * fresh store; the result is boxed, and callers compare it with == 1 after unboxing.
     */
    public static Integer getIntSettingOr(String key, int fallback) {
        return openTeamPrefs(mEid).getIntValue(key, fallback);
    }

    public static long getLongSetting(String key) {
        return openTeamPrefs(mEid).getLongValue(key);
    }

    public static Long getLongSettingOr(String key, long fallback) {
        return openTeamPrefs(mEid).getLongValue(key, fallback);
    }

    public static Boolean getBoolSetting(String key, boolean fallback) {
        return openTeamPrefs(mEid).getBooleanValue(key, fallback);
    }

    public static void setBoolSetting(String key, boolean value) {
        openTeamPrefs(mEid).putBooleanValue(key, value);
    }

    public static void setIntSetting(String key, int value) {
        openTeamPrefs(mEid).putIntValue(key, value);
    }

    public static void setLongSetting(String key, long value) {
        openTeamPrefs(mEid).putLongValue(key, value);
    }

    /**
     * Reads the key as a boolean through the one-argument getter, so the result is the stored flag
     * itself, or that getter's default when nothing is stored.
     */
    public static boolean hasKey(String key) {
        return openTeamPrefs(mEid).getBooleanValue(key);
    }

    /**
     * Copies one string from teamCfg, writing defVal when the key is absent; optString does not
     * throw, so the throws clause is not driven by this line.
     */
    private static void putStringFromJson(String key, String defVal, JSONObject teamCfg) throws Exception {
        setStringValue(key, teamCfg.optString(key, defVal));
    }

    public static void setStringValue(String key, String value) {
        openTeamPrefs(mEid).putStringValue(key, value);
    }

    private static void putIntFromJson(String key, int defVal, JSONObject teamCfg) throws Exception {
        setIntSetting(key, teamCfg.optInt(key, defVal));
    }

    /**
     * Only a nested object is stored, as its JSON text; if the key is missing or holds a
     * non-object, defVal is written, e.g. "domains" missing gives "{}".
     */
    private static void putJsonFromJson(String key, String defVal, JSONObject teamCfg) throws Exception {
        JSONObject json = teamCfg.optJSONObject(key);
        setStringValue(key, json != null ? json.toString() : defVal);
    }

    public static String getShowNewSplash() {
        return openTeamPrefs(mEid).getStringValue("isShowNewSplash");
    }

    // 语音转写
    public static boolean isVoiceTransferEnabled() {
        // Cloud lab off wins over every other setting, and it is checked before the migration
        // below, so the migration waits until cloud lab is on.
        if (!isCloudLabEnabled()) {
            return false;
        }
        //兼容老的配置
        if (!GlobalPrefs.getStore().containsKey("voice_transfer")) {
            boolean voiceTransfer = 0 == openTeamPrefs(mEid).getIntValue("voice_transfer");
            GlobalPrefs.getStore().putBooleanValue("voice_transfer", voiceTransfer);

            // The old team key is deleted after the copy so later teams or calls do not re-import
            // a stale value.
            openTeamPrefs(mEid).delete("voice_transfer");
        }
        // From here the global store is the source of truth, shared across teams; setVoiceTransfer
        // writes this same key, and true is the default if it is still absent.
        return GlobalPrefs.getStore().getBooleanValue("voice_transfer", true);

    }

    public static void setVoiceTransfer(boolean enabled) {
        GlobalPrefs.getStore().putBooleanValue("voice_transfer", enabled);
    }

    /**
     * 语音助手唤醒
     */
    public static boolean isVoiceAssistantWakeUp() {
        // Both the stored wake-up flag, default off, and cloud lab must be on.
        return (openTeamPrefs(mEid).getBooleanValue("voice_assistant_wake_up", false)) && isCloudLabEnabled();
    }

    public static void setVoiceAssistantWakeUp(boolean wakeUp) {
        openTeamPrefs(mEid).putBooleanValue("voice_assistant_wake_up", wakeUp);
    }

    public static boolean isGroupSearchEnabled() {
        // Any nonzero value counts as enabled, unlike isCloudLabEnabled, which needs exactly 1.
        return getIntSetting("isGroupSearch") != 0;
    }

    public static boolean isCloudLabEnabled() {
        // An absent key reads as 1 and so as enabled; a stored 0 or any value other than 1
        // disables it.
        return getIntSettingOr("cloudLab", 1) == 1;
    }

    public static boolean isAddressCustomerEnabled() {
        return getIntSetting("addressCustomerEnabled") != 0;
    }

    public static long getAppAdminChangeTime() {
        // -1 marks "never recorded", keeping it apart from any real timestamp.
        return openTeamPrefs(mEid).getLongValue("appadmin_change_updatetime", -1L);
    }

    public static void setAppAdminChangeTime(long createTime) {
        openTeamPrefs(mEid).putLongValue("appadmin_change_updatetime", createTime);
    }

    public static long getCommonAdsLastUpdateTime() {
        // Holds a millisecond timestamp for the four-hourly ads refresh, default 0; the
        // elapsed-time check is left to callers.
        return openTeamPrefs(mEid).getLongValue("CommonAdsLastUpdateTimeFromEvery4Hours", 0L);
    }

    public static void setCommonAdsLastUpdateTime(long updateTime) {
        openTeamPrefs(mEid).putLongValue("CommonAdsLastUpdateTimeFromEvery4Hours", updateTime);
    }

    /**
     * Companion to the timestamp above, keyed by a day string for the daily refresh; empty means
     * no update recorded, and callers compare the day themselves.
     */
    public static String getCommonAdsLastUpdateDay() {
        // 上一次更新广告（每天更新一次）
        return openTeamPrefs(mEid).getStringValue("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    public static void setCommonAdsLastUpdateDay(String day) {
        openTeamPrefs(mEid).putStringValue("CommonAdsLastUpdateTimeFromEveryDay_1", day);

    }

    // for splash
    public static String getCurrentCompanyLogo() {
        // An empty stored logo falls back to CompanyLogoDefaults; the store is read a second time
        // to return a non-empty value.
        if (AppUtils.isEmpty(openTeamPrefs(mEid).getStringValue("currentCompanyLogo"))) {
            return CompanyLogoDefaults.getCurrentCompanyLogo();
        } else {
            return openTeamPrefs(mEid).getStringValue("currentCompanyLogo");
        }
    }

    public static void setCurrentCompanyLogo(String md5) {
        openTeamPrefs(mEid).putStringValue("currentCompanyLogo", md5);
    }

    public static void setShowNewSplash(String showNewSplash) {
        openTeamPrefs(mEid).putStringValue("isShowNewSplash", showNewSplash);
    }


    public static long getAppUpdateTime() {
        return openTeamPrefs(mEid).getLongValue("appUpdateTime");
    }

    public static void setAppUpdateTime(long appUpdateTime) {
        openTeamPrefs(mEid).putLongValue("appUpdateTime", appUpdateTime);
    }


    // 是否开启彩蛋页面
    public static boolean isColorEggsActivityOpen() {
        return openTeamPrefs(mEid).getBooleanValue("isOpenColorEggsActivity", false);
    }

    public static void setColorEggsActivityOpen(boolean isOpen) {
        openTeamPrefs(mEid).putBooleanValue("isOpenColorEggsActivity", isOpen);
    }

    // 是否开启WebView远程调试
    public static boolean isWebViewRemoteDebugOpen() {
        return openTeamPrefs(mEid).getBooleanValue("OpenWebViewRemoteDebug", false);
    }

    public static void setWebViewRemoteDebug(boolean isOpen) {
        openTeamPrefs(mEid).putBooleanValue("OpenWebViewRemoteDebug", isOpen);
    }


    /**
     * Only clears forceTopGroupId; it does not store the new account, which applyServerConfig
     * writes right after. An empty input returns early, so an empty server value leaves the group
     * id as it is.
     */
    public static void updateForceTopPubAcc(String forceTopPubAcc) {
        if (TextUtils.isEmpty(forceTopPubAcc)) {
            return;
        }
        String originalAcc = getForceTopPubAcc();
        // Example: stored "A" and new "B" clears the group id; stored "A" and new "A" keeps it;
        // nothing stored and new "A" also clears it.
        if (TextUtils.isEmpty(originalAcc) || !TextUtils.equals(originalAcc, forceTopPubAcc)) {
            //强制置顶和旧的不同，清空群组id
            openTeamPrefs(mEid).putStringValue("forceTopGroupId", "");
        }
    }

    public static String getForceTopPubAcc() {
        return TeamSettings.getStringSetting("forceTopPubAcc");
    }

    public static int getTeamOpenType() {
        return openTeamPrefs(mEid).getIntValue("team_open_type", 0);
    }

    public static void setTeamOpenType(int type) {
        openTeamPrefs(mEid).putIntValue("team_open_type", type);
    }

    /**
     * A null config does nothing. Each put writes its default when the key is absent, so a config
     * that omits a key resets that setting instead of keeping the earlier value.
     */
    public static void applyServerConfig(JSONObject config) throws Exception {
        if (config != null) {
            putStringFromJson("V8_CRM_UserExtId", null, config);
            // For invitation and isInviteApprove the default "1" means closed, per the inline
            // note.
            putStringFromJson("invitation", "1", config);  //1是关闭
            putStringFromJson("isInviteApprove", "1", config);
            putStringFromJson("contactStyle", "A", config);
            putStringFromJson("enterVerified", "0", config);
            putStringFromJson("takeScreenshotEnable", "0", config);
            putStringFromJson("isShowAppCategory", "0", config);//隐藏应用列表
            putStringFromJson("appcenterType3", "0", config); //3团队使用
            putStringFromJson("appcenterType2", "0", config); //2与群应用
            putStringFromJson("appTabName", "", config);
            putStringFromJson("tribeAppType", "0", config);//工作页面
            putIntFromJson("isShowColleagueTab", 0, config);
            putIntFromJson("isShowAnonymousSpace", 0, config); //开启匿名群 1开2关
            putStringFromJson("withdrawDuration", "", config); //匿名群管理者权限撤回多少分钟的消息
            putIntFromJson("upgradleType", 0, config); //升级类型 0不升级 1软升级 2硬升级
            putIntFromJson("isOpenRobot", 0, config);//1开
            putIntFromJson("showCamcard", 0, config);//是否显示名片小助手
            putStringFromJson("secretOrg", "0", config);//机要单位 1
            putStringFromJson("isNewSplash", "0", config);  //1是新splash
            putStringFromJson("OrganizationalStructureSort", "0", config);  //组织结构排序 1是
            // Writes the isNewSplash value a second time under "isShowNewSplash", the key
            // getShowNewSplash reads.
            setShowNewSplash(config.optString("isNewSplash", "0"));
            putStringFromJson("multiLanguageEnable", "0", config); //是否多语言 0：中文， 1：2种语言
            putStringFromJson("showDeptGroup", "0", config); //是否显示部门群 1是
            // Must run before forceTopPubAcc is stored on the next line; in the other order the
            // comparison would see the new value and never clear the group id.
            updateForceTopPubAcc(config.optString("forceTopPubAcc"));
            putStringFromJson("forceTopPubAcc", "", config); //强制置顶公共号
            putIntFromJson("addressCustomerEnabled", 0, config); //是否开启关联客户
            // isLocationReporting, cloudLab, useMars and takePhotoType default to 1, so for these
            // an absent key means enabled; most other ints default to 0.
            putIntFromJson("isLocationReporting", 1, config); //是否开启地址上报
            putIntFromJson("cloudLab", 1, config); // 是否开启云之家实验室
            //是否对新员工开启公司价值观引导
            putIntFromJson("company_value_guidance", 0, config);
            putIntFromJson("autoUploadLog", 0, config); //是否开启自动上传日志
            putIntFromJson("prePullMsg", 0, config); //是否开启预拉消息
            putIntFromJson("useMars", 1, config); //是否使用Mars日志
            putIntFromJson("newStatusSetting", 0, config); //是否使用新版心云功能设置
            //是否采用新版拍照
            putIntFromJson("takePhotoType", 1, config);
            //是否开启群组搜索功能
            putIntFromJson("isGroupSearch", 0, config);
            //是否开启新的外层选人样式
            putIntFromJson("newContactSelectedStyle", 0, config);
            //是否允许隐藏手机号给用户打电话
            putStringFromJson("allowHidePhoneUserCall", "0", config);
            //是否启用新的用户详情页下方勋章展示位置：0为不显示，1显示
            putIntFromJson("userInfoMedalNewPosition", 0, config);
            //是否开启文件预览功能
            putIntFromJson("filePreview", 0, config);
            //人事信息是否同步完成 1:已经同步完 0:自行设置的 现在还在同步中的
            putIntFromJson("isOpenHrSyncOver", 0, config);
            // 考勤全局配置 1设置新建考勤组权限 2打开app强制定位
            putIntFromJson("attendancenew", 0, config);
            putIntFromJson("enableDelSignRecord", 0, config);
            // 配置是否开启ELBS定位
            putIntFromJson("isOpenElbs", 0, config);
            putIntFromJson("isTranslationEnable", 0, config);
            // 是否销行语音弹窗录入
            putIntFromJson("h5InputAccept", 0, config);
            //是否启用新版审批流
            putIntFromJson("isNewWorkflow", 0, config);
            //消息流默认显示：最新
            putIntFromJson("msgListTypeNewest", 0, config);
            // 小云助理分组
            putIntFromJson("XiaoYunAssistantGroup", 0, config);
            //海外节点接口域名 https://
            putStringFromJson("overseasNodeDomain", "", config);
            //是否按标题查询审批任务
            putIntFromJson("queryApprovalByTitle", 0, config);

            // Stored as JSON text; only a nested object is kept, anything else becomes "{}".
            putJsonFromJson("domains", "{}", config);

            //hybrid_app对应的gray_name
            DelegateHelper.INSTANCE.parseGrayParams(config);
        }
    }

    public static void setEditionType(String editionType) {
        openTeamPrefs(mEid).putStringValue("edition_type", editionType);
    }

    public static String getEditionType() {
        return openTeamPrefs(mEid).getStringValue("edition_type", "");
    }


    // 通知工作台未读消息数
    public static boolean isWorkBenchUnreadCountShown() {
        // Defaults to false, so the workbench unread count stays hidden until set.
        return openTeamPrefs(mEid).getBooleanValue("sp_work_bench_unread_count", false);
    }

    public static void setWorkBenchUnreadCountShown(boolean shown) {
        openTeamPrefs(mEid).putBooleanValue("sp_work_bench_unread_count", shown);
    }

    public static String getWorkBenchHeadCase() {
        // Defaults to "{}", an empty JSON object, when nothing is stored.
        return openTeamPrefs(mEid).getStringValue("work_bench_head_case", "{}");
    }

    public static void setWorkBenchHeadCase(String headCase) {
        openTeamPrefs(mEid).putStringValue("work_bench_head_case", headCase);
    }

    public static boolean isManagerCheckInNeedTakePhoto() {  //是否企业管理员 和 是否开启外勤拍照签到 标记
        // Defaults to true when nothing is stored, so the photo requirement applies until set
        // otherwise.
        return openTeamPrefs(mEid).getBooleanValue("getManagerOpenInnerCheckInNeedTakePhoto", true); //默认true
    }


    public static void setManagerCheckInNeedTakePhoto(boolean needTakePhoto) {
        openTeamPrefs(mEid).putBooleanValue("getManagerOpenInnerCheckInNeedTakePhoto", needTakePhoto);
    }

    //员工外勤考勤-是否显示智能识别的提示
    public static void setCheckinIntelligentSignTips(boolean show) {
        openTeamPrefs(mEid).putBooleanValue("checkin_showIntelligentSignTips", show);
    }

    /**
     * 是否显示新版部门群帮助信息
     */
    public static boolean isDepartmentGroupHelpNewShown() {
        // The user-id prefix gives each user in the team a separate flag; Me.get() must already
        // hold the current user, or the key prefix changes.
        return openTeamPrefs(mEid).getBooleanValue(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    public static void setDepartmentGroupHelpNewShown(boolean shown) {
        openTeamPrefs(mEid).putBooleanValue(Me.get().id + "showDepartmentGroupHelp_new", shown);
    }

    public static boolean isNetWorkGroupOpen() {
        return openTeamPrefs(mEid).getBooleanValue("OpenNetWorkGroup", false);
    }

    public static void setNetWorkGroupOpen(boolean isOpen) {
        openTeamPrefs(mEid).putBooleanValue("OpenNetWorkGroup", isOpen);
    }

    public static String getEmpIdentifier() {
        // Read from EmpConfig, not from the team store, so switchTeam and clear do not affect it.
        return EmpConfig.getInstance().getEmpValue();
    }

    public static void setEmpValue(String value) {
        EmpConfig.getInstance().setEmpValue(value);
    }

    /**
     * 是否自动上传日志
     */
    public static boolean isAutoUploadLog() {
        // Only exactly 1 enables it; the one-argument getter's default applies when unset.
        return TeamSettings.getIntSetting("autoUploadLog") == 1;
    }

    /**
     * 是否预拉消息
     */
    public static boolean isPrePullMsg() {
        return TeamSettings.getIntSetting("prePullMsg") == 1;
    }

    /**
     * 是否是新版状态栏
     */
    public static boolean isNewStatusSetting() {
        return TeamSettings.getIntSetting("newStatusSetting") == 1;
    }

    //考勤权限
    public static int getAttendanceNew() {
        return TeamSettings.getIntSetting("attendancenew");
    }

    /**
     * Hands out the shared cached store; a reference kept past a later switchTeam still points at
     * the earlier team's store.
     */
    public static SharedStore getTeamPrefs() {
        return openTeamPrefs(mEid);

    }

    public static boolean isDepartmentGroupHelpShown() {
        return openTeamPrefs(mEid).getBooleanValue(Me.get().id + "showDepartmentGroupHelp",
                true);
    }

    public static void setDepartmentGroupHelpShown(boolean shown) {
        openTeamPrefs(mEid).putBooleanValue(Me.get().id + "showDepartmentGroupHelp", shown);
    }

    public static boolean isColleagueRoleShown() {
        return openTeamPrefs(mEid).getBooleanValue(Me.get().id + "ShowColleagueRole",
                true);
    }

    public static void setColleagueRoleShown(boolean shown) {
        openTeamPrefs(mEid).putBooleanValue(Me.get().id + "ShowColleagueRole", shown);
    }

    public static String getEnterVerified() {
        return getStringSetting("enterVerified");
    }

    public static boolean isTakeScreenshotEnabled() {
        return "1".equals(TeamSettings.getStringSetting("takeScreenshotEnable"));
    }

    /**
     * 是否是机要单位
     */
    public static boolean isSecretOrg() {
        // Only the exact string "1" counts; null, empty and "0" give false.
        if ("1".equals(getStringSetting("secretOrg"))) {
            return true;
        }
        return false;

    }


    public static boolean isAppCenterType3() {
        // The value arrives as a string from applyServerConfig, default "0", so only "1" returns
        // true.
        return "1".equals(TeamSettings.getStringSetting("appcenterType3"));
    }

    public static boolean isAppCenterType2() {
        return "1".equals(TeamSettings.getStringSetting("appcenterType2"));
    }

    public static int getUpgradeType() {
        return getIntSetting("upgradleType");
    }

    /**
     * Returns the raw stored int for isOpenRobot rather than a boolean; callers compare it.
     */
    public static int isRobotOpen() {
        return getIntSetting("isOpenRobot");
    }

    public static String getWithdrawDuration() {
        return TeamSettings.getStringSetting("withdrawDuration");
    }

    public static boolean isCreateNavOrgShown() {
        // Per-user tip flag through getBoolSetting, default true, so the tip shows until it is set
        // to false.
        return TeamSettings.getBoolSetting(Me.get().id + "showCreateNavorg", true);
    }

    public static void setCreateNavOrgShown(boolean shown) {
        TeamSettings.setBoolSetting(Me.get().id + "showCreateNavorg", shown);
    }

    public static boolean isPartTimeJobTipShown() {
        return TeamSettings.getBoolSetting(Me.get().id + "showLeadUserToAddPartTimeJobTip", true);
    }

    public static void setPartTimeJobTipShown(boolean shown) {
        TeamSettings.setBoolSetting(Me.get().id + "showLeadUserToAddPartTimeJobTip", shown);
    }

    public static boolean isDeptSettingShown() {
        return TeamSettings.getBoolSetting(Me.get().id + "showDeptSetting", true);
    }

    public static void setDeptSettingShown(boolean shown) {
        TeamSettings.setBoolSetting(Me.get().id + "showDeptSetting", shown);
    }

    public static boolean isAddOrDeleteDeptShown() {
        return TeamSettings.getBoolSetting(Me.get().id + "ShowAddOrDeleteDept", true);
    }

    public static void setAddOrDeleteDeptShown(boolean shown) {
        TeamSettings.setBoolSetting(Me.get().id + "ShowAddOrDeleteDept", shown);
    }

    public static boolean isPreInstallDeptTipShown() {
        return TeamSettings.getBoolSetting(Me.get().id + "showPreInstallDeptTip", true);
    }

    public static void setPreInstallDeptTipShown(boolean shown) {
        TeamSettings.setBoolSetting(Me.get().id + "showPreInstallDeptTip", shown);
    }

    public static boolean isDeptCanDragTipShown() {
        return TeamSettings.getBoolSetting(Me.get().id + "setShowDeptCanDrogTip", true);
    }

    public static void setDeptCanDragTipShown(boolean shown) {
        TeamSettings.setBoolSetting(Me.get().id + "setShowDeptCanDrogTip", shown);
    }

    public static boolean isMyFileGuideShown() {
        return getBoolSetting(Me.get().id + "showMyFileGuide", true);
    }

    public static void setMyFileGuideShown(boolean shown) {
        setBoolSetting(Me.get().id + "showMyFileGuide", shown);
    }

    public static void setAppManager(boolean appManager) {
        openTeamPrefs(mEid).putBooleanValue("isAppManager", appManager);
    }

    public static boolean isAppManager() {
        return openTeamPrefs(mEid).getBooleanValue("isAppManager", false);
    }

    /**
     * 特别关注 1显示
     */
    public static boolean isSpecialAttention() {
        //原有的配置方式
        boolean first = FeatureConfigsManager.getInstance().getBoolean("specialAttention", false);
        //语音转写设置和该设置一起设置
        return first || GlobalPrefs.isSpecialAttentionOpen();
    }

    /**
     * 组织结构点击
     */

    public static boolean isOrganStructListClicked() {
        // Unlike the tip flags above, this per-user flag defaults to false.
        return TeamSettings.getBoolSetting(Me.get().id + "setHaveOrganStructListClicked", false);
    }

    public static void setOrganStructListClicked(boolean clicked) {
        TeamSettings.setBoolSetting(Me.get().id + "setHaveOrganStructListClicked", clicked);
    }

    /**
     * Constant true; the store is not consulted.
     */
    public static boolean isEnabledByDefault() {
        return true;
    }

    /**
     * Constant true; the store is not consulted.
     */
    public static boolean isAlwaysOn() {
        return true;
    }

    /**
     * 海外节点接口域名
     */
    public static String getOverseasNodeDomain() {
        String url = getStringSetting("overseasNodeDomain");
        if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            } else {
                // Re-reads the same key, so an https value without a trailing slash comes back
                // unchanged.
                url = TeamSettings.getStringSetting("overseasNodeDomain");
            }
        } else {
            // Empty, null or non-https values all become "", never null.
            url = "";
        }
        return url;
    }


    /**
     * 是否是小云助理分组
     */
    public static boolean isXiaoYunAssistantGroup() {
        // Absent reads as 0, so the feature stays off unless the server sent exactly 1.
        return getIntSettingOr("XiaoYunAssistantGroup", 0) == 1;
    }

    /**
     * 是否按标题查询审批任务
     */
    public static boolean isQueryApprovalByTitle() {
        return getIntSettingOr("queryApprovalByTitle", 0) == 1;
    }

    /**
     * Raw int as stored by applyServerConfig, default 0; meaning is left to callers.
     */
    public static int getEnableDelSignRecord() {
        return TeamSettings.getIntSetting("enableDelSignRecord");
    }

    public static int getIsNewWorkflow() {
        return TeamSettings.getIntSetting("isNewWorkflow");
    }

    public static int getIsOpenElbs() {
        return TeamSettings.getIntSetting("isOpenElbs");
    }

    // hybrid  专用的SP
    public static void setHybridAppSp(String json) {
        openTeamPrefs(mEid).putStringValue("hybrid_app_sp", json);
    }

    public static String getHybridAppSp() {
        // Defaults to "{}" so callers can parse the result as JSON even before anything is saved.
        return openTeamPrefs(mEid).getStringValue("hybrid_app_sp", "{}");
    }

    public static boolean isNewContactSelectedStyle() {
        // Needs exactly 1; the server default written by applyServerConfig is 0.
        return 1 == getIntSetting("newContactSelectedStyle");
    }

    /**
     * @return 返回获取配置fetch信息的时间，
     * 超过29天的记录视为无效，返回0
     */
    public static long getErpInfoFetchTime() {
        // Per-user timestamp; 0 means never fetched and is returned as is.
        final long fetchTime = openTeamPrefs(mEid).getLongValue(Me.get().id + "FetchErpInfoFromHome", 0L);
        if (fetchTime == 0) {
            return 0;
        }

        // 29 days is 2,505,600,000 ms. Example: a fetch 30 days ago returns 0, one 10 days ago
        // returns its timestamp; a timestamp in the future gives a negative gap and is returned.
        if ((System.currentTimeMillis() - fetchTime) > 29 * DateUtils.DAY_IN_MILLIS) {
            return 0;
        }

        return fetchTime;
    }

    public static long getErpFetchTimeStamp() {
        return openTeamPrefs(mEid).getLongValue(Me.get().id + "ErpFetchTimeStamp", 0L);
    }

    public static void setErpFetchTimeStamp(long timeStamp) {
        openTeamPrefs(mEid).putLongValue(Me.get().id + "ErpFetchTimeStamp", timeStamp);
    }


    public static void setErpInfoFetchTime(long time) {
        openTeamPrefs(mEid).putLongValue(Me.get().id + "FetchErpInfoFromHome", time);
    }

    public static void setAgreementCheckDate(String date) {
        openTeamPrefs(mEid).putStringValue(Me.get().id + "setAgreementCheckDate", date);
    }

    public static boolean isAgreementCheckDate(String date) {
        // Exact string comparison; TextUtils.equals also treats two nulls as equal, so a null date
        // matches an unset entry if the getter returns null.
        return TextUtils.equals(date, openTeamPrefs(mEid).getStringValue(Me.get().id + "setAgreementCheckDate"));
    }

    public static String getMenuFileMd5() {
        return openTeamPrefs(mEid).getStringValue(Me.get().id + "MenuFileMd5V3");
    }

    public static void setMenuFileMd5(String md5) {
        openTeamPrefs(mEid).putStringValue(Me.get().id + "MenuFileMd5V3", md5);
    }

    /**
     * 是否允许隐藏手机号给用户打电话
     */
    public static boolean isHidePhoneUserCall() {
        String result = getStringSetting("allowHidePhoneUserCall");
        // Empty or null gives false; otherwise only "1" is true.
        return TextUtils.isEmpty(result) ? false : "1".equals(result);
    }

    public static boolean isUserInfoMedalNewPosition() {
        return 1 == getIntSetting("userInfoMedalNewPosition");
    }

    public static boolean isFilePreview() {
        return getIntSettingOr("filePreview", 0) == 1;
    }

    public static boolean hasNoSignGroup() {
        // Uses hasKey, so the result is the stored boolean written by setCompanyHasNoSignGroup.
        return TeamSettings.hasKey("isCurrentCompanyHasNoSignGroup");
    }

    public static void setCompanyHasNoSignGroup(boolean noSignGroup) {
        TeamSettings.setBoolSetting("isCurrentCompanyHasNoSignGroup", noSignGroup);
    }

    public static boolean isHrSyncOver() {
        return getIntSettingOr("isOpenHrSyncOver", 0) == 1;
    }

    public static boolean isCreateDefaultReminders() {
        // One-argument getter, so an unset flag reads as that getter's default.
        return openTeamPrefs(mEid).getBooleanValue(Me.get().id + "CreateDefaultReminders");
    }

    public static void setCreateDefaultReminders(boolean createDefaultReminders) {
        openTeamPrefs(mEid).putBooleanValue(Me.get().id + "CreateDefaultReminders", createDefaultReminders);
    }

    public static long getLastSignInSuccessTime() {
        return openTeamPrefs(mEid).getLongValue(Me.get().id + "LastSignInSuccessTime", 0L);
    }

    public static void setLastSignInSuccessTime(long time) {
        openTeamPrefs(mEid).putLongValue(Me.get().id + "LastSignInSuccessTime", time);
    }

    public static long getUserSignInInterval() {
        return openTeamPrefs(mEid).getLongValue(Me.get().id + "UserSignInInterval", 0L);
    }

    public static void setUserSignInInterval(long time) {
        openTeamPrefs(mEid).putLongValue(Me.get().id + "UserSignInInterval", time);
    }

    public static String getLastSignConfigVersion() {
        return openTeamPrefs(mEid).getStringValue(Me.get().id + "LastSignConfigVersion", "");
    }

    public static void setLastSignConfigVersion(String version) {
        openTeamPrefs(mEid).putStringValue(Me.get().id + "LastSignConfigVersion", version);
    }

    public static long getSyncSignGroupNumTime() {
        return openTeamPrefs(mEid).getLongValue(Me.get().id + "SyncSignGroupNumTime");
    }

    public static void setSyncSignGroupNumTime(long time) {
        openTeamPrefs(mEid).putLongValue(Me.get().id + "SyncSignGroupNumTime", time);
    }

    public static int getSignOutSearchRadius() {
        int radius = openTeamPrefs(mEid).getIntValue(Me.get().id + "signOutSearchRadius");
        // Any stored value of 0 or below, e.g. -1, falls back to a radius of 500.
        return radius > 0 ? radius : 500;
    }

    public static void setSignOutSearchRadius(int radius) {
        openTeamPrefs(mEid).putIntValue(Me.get().id + "signOutSearchRadius", radius);
    }

    public static boolean isTranslationEnable() {
        return getIntSettingOr("isTranslationEnable", 0) == 1;
    }

    public static String getFellowCacheEtag() {
        return getStringSetting("fellowCacheEtag");
    }

    public static void setFellowCacheEtag(String etag) {
        setStringValue("fellowCacheEtag", etag);
    }

    public static boolean isWatermarkCheckDue() {
        // Last check time in ms, written by setWatermarkCheckTime.
        long time = openTeamPrefs(mEid).getLongValue("setWatermarkCheckTime");
        // Four hours: 4 × 60 × 60 × 1000 = 14,400,000 ms.
        long interval = 4 * 60 * 60 * 1000L;
        long currenttime = System.currentTimeMillis();
        // Example: checked at time T, at T plus 3 hours returns false; at T plus 4 hours or later
        // returns true. A clock set back before T keeps it false.
        return (currenttime - time) >= interval;
    }

    public static void setWatermarkCheckTime(long time) {
        openTeamPrefs(mEid).putLongValue("setWatermarkCheckTime", time);
    }

    public static Boolean isCustomWatermark() {
        return openTeamPrefs(mEid).getBooleanValue("isCustomWatermark", false);
    }

    public static void setCustomWatermark(Boolean customWatermark) {
        openTeamPrefs(mEid).putBooleanValue("isCustomWatermark", customWatermark);
    }

    public static void setFirstWatermark(String firstContent) {
        openTeamPrefs(mEid).putStringValue("firstWatermark", firstContent);
    }

    public static void setSecondWatermark(String secondContent) {
        openTeamPrefs(mEid).putStringValue("secondWatermark", secondContent);
    }

    public static String getFirstWatermark() {
        return openTeamPrefs(mEid).getStringValue("firstWatermark", "");
    }

    public static String getSecondWatermark() {
        return openTeamPrefs(mEid).getStringValue("secondWatermark", "");
    }

    //APP 是否已经登陆到某个账户下
    public static boolean isLoginValid() {
        // Logged in is the negation of GlobalPrefs.isLoggedOut called with null.
        return !GlobalPrefs.isLoggedOut(null);
    }


    public static void switchTeam(String eid) {
        // Passing the current eid keeps the cached store; a different eid replaces it for every
        // later call.
        openTeamPrefs(eid);
    }

    public static void setCloudOfficeEnabled(boolean enabled) {
        openTeamPrefs(mEid).putBooleanValue("cloudOfficeEnabled", enabled);
    }

    public static boolean useRouterAppCenter() {
        // Defaults to false when nothing is stored.
        return openTeamPrefs(mEid).getBooleanValue("useRouterAppCenter", false);
    }

}
