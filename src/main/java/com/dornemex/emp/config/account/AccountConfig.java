package com.dornemex.emp.config.account;

import com.melvenix.android.data.prefs.GlobalPrefs;

/** The signed-in account's role in its team: 1 boss, 2 manager, 3 staff (0 unknown). */
public class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();

    public static AccountConfig getInstance() {
        return INSTANCE;
    }

    public int getRoleType() {
        // Read from the prefs on every call, nothing cached here; values follow the codes above.
        return GlobalPrefs.getStore().getIntValue("role_type");
    }

    public void setRoleType(int roleType) {
        GlobalPrefs.getStore().putIntValue("role_type", roleType);
    }
}
