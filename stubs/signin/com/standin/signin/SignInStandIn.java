/*
 * Stand-in for sign-in, a service that is not rebuilt: signs in one user of the stand-in server
 * and fills Me, the session and the team, so the app starts signed in. It passes no edition or
 * payment check: the team's open type is left unset (unpaid). It also stores the team's colleagues
 * (the main contact list, and each person with the phone caller recognition looks up).
 */
package com.standin.signin;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.contact.request.GetColleaguesRequest;
import com.dornemex.emp.config.account.AccountConfig;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;

import org.json.JSONObject;

public class SignInStandIn {
    /** Signs in the server's default user; blocking, so call it off the main thread. */
    public static boolean signIn() {
        Response<String> response = NetworkClient.getInstance().executeSync(new JSONRequest("/standin/signin", "{\"account\":\"\"}", null));
        if (!response.isSuccess()) {
            return false;
        }
        try {
            JSONObject data = new JSONObject(response.getResult());
            JSONObject u = data.getJSONObject("user");
            JSONObject team = data.getJSONObject("team");
            Me me = new Me();
            me.id = u.optString("id");
            me.userId = u.optString("userId");
            me.extId = u.optString("extId");
            me.name = u.optString("name");
            me.userName = u.optString("userName");
            me.photoUrl = u.optString("photoUrl");
            me.defaultPhone = u.optString("defaultPhone");
            me.openId = u.optString("openId");
            me.oId = u.optString("oId");
            me.open_eid = u.optString("open_eid");
            me.department = u.optString("department");
            me.jobNo = u.optString("jobNo");
            me.jobTitle = u.optString("jobTitle");
            me.gender = u.optInt("gender");
            me.admin = u.optBoolean("admin");
            me.currentCompanyName = u.optString("companyName");
            Me.put(me);
            UserPrefs.setNetworkId(u.optString("networkId"));
            UserPrefs.setUserId(me.userId);
            AppEnvConfig.setAccountPhone(me.defaultPhone);
            AppEnvConfig.setBindPhones(u.optString("phones"));
            AppEnvConfig.setPersonalMode(u.optBoolean("personalMode"));
            AppEnvConfig.setPersonalSpaceMode(u.optBoolean("personalSpaceMode"));
            AccountConfig.getInstance().setRoleType(u.optInt("roleType"));
            User user = new User();
            user.name = me.name;
            user.job_title = me.jobTitle;
            AppEnvConfig.saveUser(user);
            String eid = team.optString("eid");
            GlobalPrefs.getStore().putStringValue("current_eid", eid);
            TeamSettings.switchTeam(eid);
            TeamSettings.applyServerConfig(team.optJSONObject("config"));
            JSONObject features = team.optJSONObject("featureConfigs");
            if (features != null) {
                FeatureConfigsManager.getInstance().update(features);
            }
            SessionManager.getInstance().setOpenToken(data.getString("token"));
            NetworkClient.getInstance().executeSync(new GetColleaguesRequest(null));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
