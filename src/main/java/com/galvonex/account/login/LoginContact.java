package com.galvonex.account.login;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.AppEnvConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact entry of the signed-in user. type is "E" (employee), "P" (partner) or "O" (public);
 * an empty or "VIRTUAL" publicid marks the user's own entry, any other links a public account.
 */
public class LoginContact {
    public String name;
    public String type;
    public String publicid;
    public String value;

    /**
     * The contacts saved as JSON with AppEnvConfig.saveMyContacts, grouped into E, P and O (other
     * types dropped); nothing saved or unreadable JSON gives an empty map.
     */
    public static ArrayMap<String, List<LoginContact>> getMyContactsFromJson() {
        ArrayMap<String, List<LoginContact>> groups = new ArrayMap<>();
        List<LoginContact> all;
        try {
            // Any Gson failure, including malformed JSON, gives the empty map instead of throwing.
            all = new Gson().fromJson(AppEnvConfig.getMyContacts(), new TypeToken<List<LoginContact>>() {
            }.getType());
        } catch (Exception e) {
            return groups;
        }
        // Gson gives null when nothing is saved. The map then stays empty, without E, P or O keys.
        if (all == null || all.isEmpty()) {
            return groups;
        }
        // Once any contact has been read, all three groups exist, even if empty, so callers can
        // look them up by key.
        groups.put("E", new ArrayList<LoginContact>());
        groups.put("P", new ArrayList<LoginContact>());
        groups.put("O", new ArrayList<LoginContact>());
        for (LoginContact contact : all) {
            // containsKey drops null and unknown types; only E, P and O are kept.
            if (contact != null && groups.containsKey(contact.type)) {
                groups.get(contact.type).add(contact);
            }
        }
        return groups;
    }
}
