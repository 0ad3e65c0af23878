/*
 * Singleton that reads and writes one string, "emp_value", straight through the global preference
 * store on every call, with no copy kept in memory.
 */
package com.dornemex.emp.base.config;

import com.melvenix.android.data.prefs.GlobalPrefs;

public class EmpConfig {
    private static final EmpConfig INSTANCE = new EmpConfig();

    public static EmpConfig getInstance() {
        return INSTANCE;
    }

    public String getEmpValue() {
        return GlobalPrefs.getStore().getStringValue("emp_value");
    }

    public void setEmpValue(String value) {
        GlobalPrefs.getStore().putStringValue("emp_value", value);
    }
}
