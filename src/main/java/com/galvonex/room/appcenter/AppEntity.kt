/*
 * Holds one app as mutable properties and builds one from a server JSON object in parse. Nullable
 * properties keep a missing or JSON-null value as null through the string, int and strings
 * helpers. The non-null ones fall back to 0 or false through the opt calls. hybridInfo is built
 * only when the JSON carries a hybridInfo object.
 */
package com.galvonex.room.appcenter

import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * An app of the app center: a row of the `apps` table (AppDaoImpl) and an entry of the app lists
 * the server sends (same-named JSON keys, see [parse]).
 */
class AppEntity : Serializable {
    var appId: String? = null
    var appName: String? = null
    var appLogo: String? = null
    var appType: Int? = null
    var pid: String? = null
    var tags: List<String>? = null
    var categoryName: String? = null
    var categoryId: Long? = null
    var gseq: Int = 0
    var seq: Int = 0
    var cseq: Int = 0
    var hidden: Boolean = false
    var openStatus: Int = 0
    var canOpen: Int = 0
    var FIsFree: Int = 0
    var fIsBout: Boolean = false
    var orderState: Int = 0
    var orderUrl: String? = null
    var domainName: String? = null
    var authType: Int = 0
    var accessControl: Boolean = false
    var accessControlIndexUrl: String? = null
    var appAddress: String? = null
    var isEnableHybrid: Boolean = false
    var supportType: Int = 0
    var miniApp: Boolean = false
    var miniAppSupportType: Int = 0
    var appAuth: String? = null
    var FIsSelf: Int? = null
    var appEnName: String? = null
    var FProfile: String? = null
    var note: String? = null
    var appDesc: String? = null
    var infoUrls: List<String>? = null
    var procColor: String? = null
    var todoType: Int? = null
    var appKey: String? = null
    var reqStatus: Int = 0
    var isAppCenterShow: Boolean = false
    /**
     * Has no column of its own, because its fields match the channel to size columns of the apps
     * table.
     */
    var hybridInfo: HybridInfo? = null

    companion object {
        /** The app of a JSON object with the fields' own names as keys; null without an appId. */
        fun parse(json: JSONObject): AppEntity? {
            val appId = string(json, "appId")
            // A missing appId, a JSON-null appId and "" all return null, so callers have to skip
            // null entries.
            if (appId.isNullOrEmpty()) return null
            return AppEntity().apply {
                this.appId = appId
                appName = string(json, "appName")
                appLogo = string(json, "appLogo")
                appType = int(json, "appType")
                pid = string(json, "pid")
                tags = strings(json.optJSONArray("tags"))
                categoryName = string(json, "categoryName")
                // Long has no helper, so isNull guards it here to keep a missing categoryId as
                // null instead of 0.
                categoryId = if (json.isNull("categoryId")) null else json.optLong("categoryId")
                // Non-null Int fields take optInt's 0 when the key is missing or not numeric.
                // optInt also converts numeric strings, so {"seq":"3"} gives 3.
                gseq = json.optInt("gseq")
                seq = json.optInt("seq")
                cseq = json.optInt("cseq")
                // optBoolean accepts true/false or the strings "true"/"false". Any other value,
                // such as 1, gives false.
                hidden = json.optBoolean("hidden")
                openStatus = json.optInt("openStatus")
                canOpen = json.optInt("canOpen")
                FIsFree = json.optInt("FIsFree")
                fIsBout = json.optBoolean("fIsBout")
                orderState = json.optInt("orderState")
                orderUrl = string(json, "orderUrl")
                domainName = string(json, "domainName")
                authType = json.optInt("authType")
                accessControl = json.optBoolean("accessControl")
                accessControlIndexUrl = string(json, "accessControlIndexUrl")
                appAddress = string(json, "appAddress")
                isEnableHybrid = json.optBoolean("isEnableHybrid")
                supportType = json.optInt("supportType")
                miniApp = json.optBoolean("miniApp")
                miniAppSupportType = json.optInt("miniAppSupportType")
                appAuth = string(json, "appAuth")
                FIsSelf = int(json, "FIsSelf")
                appEnName = string(json, "appEnName")
                FProfile = string(json, "FProfile")
                note = string(json, "note")
                appDesc = string(json, "appDesc")
                infoUrls = strings(json.optJSONArray("infoUrls"))
                procColor = string(json, "procColor")
                todoType = int(json, "todoType")
                appKey = string(json, "appKey")
                reqStatus = json.optInt("reqStatus")
                isAppCenterShow = json.optBoolean("isAppCenterShow")
                // A missing or non-object hybridInfo leaves the field null. Inside it, a missing
                // channel or ver becomes 0.
                hybridInfo = json.optJSONObject("hybridInfo")?.let { h ->
                    HybridInfo().apply {
                        channel = h.optInt("channel")
                        ver = h.optInt("ver")
                        codeVer = string(h, "codeVer")
                        appIndex = string(h, "appIndex")
                        fileUrl = string(h, "fileUrl")
                        MD5 = string(h, "MD5")
                        size = string(h, "size")
                    }
                }
            }
        }

        private fun string(json: JSONObject, key: String): String? =
            if (json.isNull(key)) null else json.optString(key)

        private fun int(json: JSONObject, key: String): Int? =
            if (json.isNull(key)) null else json.optInt(key)

        private fun strings(array: JSONArray?): List<String>? =
            array?.let { a -> ArrayList<String>().apply { for (i in 0 until a.length()) add(a.optString(i)) } }
    }
}
