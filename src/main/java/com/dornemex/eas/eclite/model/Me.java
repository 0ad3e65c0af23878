/*
 * Holds the signed-in user as one lazily loaded instance. On its first call, get reads the JSON
 * stored under "me" in the global prefs, or makes an empty Me when nothing is stored. put replaces
 * the instance and writes it back. Both methods are synchronized on the class, so a get racing a
 * put sees either the old user or the new one.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.GlobalPrefs;

/**
 * The signed-in user. put persists it in the global store; get loads it once and never gives
 * null.
 */
public class Me {
    private static Me instance;

    public String id;
    public String userId;
    public String extId;
    public String name;
    public String userName;
    public String photoUrl;
    public String defaultPhone;
    public String openId;
    public String oId;
    public String open_eid;
    public String department;
    public String jobNo;
    public String jobTitle;
    public String currentCompanyName;
    public String wbUserId;
    public int gender;
    public boolean admin;

    public static synchronized Me get() {
        if (instance == null) {
            String json = GlobalPrefs.getStore().getStringValue("me");
            // An empty Me has a null id, so CacheDatabase then falls back to its shared "cache.db"
            // file.
            instance = TextUtils.isEmpty(json) ? new Me() : new Gson().fromJson(json, Me.class);
        }
        return instance;
    }

    public static synchronized void put(Me me) {
        instance = me;
        GlobalPrefs.getStore().putStringValue("me", new Gson().toJson(me));
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getCurrentCompanyName() {
        return currentCompanyName;
    }

    public String getPersonIdOrExtId(boolean useExtId) {
        return useExtId ? extId : id;
    }

    /** A new PersonDetail of the user each call; callers may change it freely. */
    public PersonDetail getMe() {
        // Only the id, name, photo, job title and wbUserId are copied; every other PersonDetail
        // field stays at its default.
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        p.photoUrl = photoUrl;
        p.jobTitle = jobTitle;
        p.wbUserId = wbUserId;
        return p;
    }
}
