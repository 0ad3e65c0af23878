/*
 * Checks that team settings are filled from the server's team config at sign-in, reset to defaults
 * for keys a later config leaves out, and kept apart per team and per user. switchTeam and Me.put
 * select the team and user whose values the getters and setters use.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.FeatureConfigsManager;
import com.melvenix.android.data.prefs.TeamSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamSettingsTest extends AppTestBase {
    @Test
    public void signInAppliesTheTeamConfig() {
        signIn();
        assertEquals("1", TeamSettings.getEnterVerified());
        assertTrue(FeatureConfigsManager.getInstance().getBoolean("workbenchIsShowAppList", false));
        assertFalse(TeamSettings.isSpecialAttention());
    }

    @Test
    public void absentKeysGoBackToTheirDefaults() throws Exception {
        TeamSettings.switchTeam("t1");
        TeamSettings.applyServerConfig(new JSONObject().put("contactStyle", "B").put("isGroupSearch", 1));
        assertTrue(TeamSettings.isGroupSearchEnabled());
        // An empty config is not a no-op: every key it lacks returns to its default. So
        // contactStyle reads A again, group search is off, and domains reads as an empty JSON
        // object.
        TeamSettings.applyServerConfig(new JSONObject());
        assertEquals("A", TeamSettings.getStringSetting("contactStyle"));
        assertFalse(TeamSettings.isGroupSearchEnabled());
        assertEquals("{}", TeamSettings.getStringSetting("domains"));
    }

    @Test
    public void eachTeamAndUserKeepsItsOwnValues() {
        TeamSettings.switchTeam("t1");
        TeamSettings.setCloudOfficeEnabled(true);
        TeamSettings.setTeamOpenType(4);
        TeamSettings.switchTeam("t2");
        // Team t2 never had a value set, so it reads the default 0, while t1 keeps 4.
        assertEquals(0, TeamSettings.getTeamOpenType());
        TeamSettings.switchTeam("t1");
        assertEquals(4, TeamSettings.getTeamOpenType());

        Me one = new Me();
        one.id = "u-1";
        Me.put(one);
        TeamSettings.setMyFileGuideShown(false);
        Me two = new Me();
        two.id = "u-2";
        Me.put(two);
        // The false was stored for u-1 only. u-2 has no value of its own and reads the default
        // true.
        assertTrue(TeamSettings.isMyFileGuideShown());
    }
}
