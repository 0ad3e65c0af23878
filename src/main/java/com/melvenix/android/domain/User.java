package com.melvenix.android.domain;

/** The signed-in user as the app config keeps it (AppEnvConfig.getUser/saveUser). */
public class User {
    /**
     * Plain public fields that callers read and set directly, with no checks.
     */
    public String name;
    public String job_title;
}
