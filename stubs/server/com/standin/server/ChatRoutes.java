/*
 * Part of the stand-in server: the signed-in user's conversations — the groups they are a member
 * of, the persons of those groups (in the contacts routes' person shape) and the groups' messages
 * (oldest first).
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

class ChatRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/xuntong/ecLite/convers/groupList.action", call -> {
            String userId = call.userId();
            JSONArray groups = new JSONArray();
            JSONArray messages = new JSONArray();
            Set<String> personIds = new LinkedHashSet<>();
            synchronized (store) {
                for (JSONObject group : store.groups.values()) {
                    if (!Store.isMember(group, userId)) {
                        continue;
                    }
                    groups.put(group);
                    JSONArray members = group.getJSONArray("members");
                    for (int i = 0; i < members.length(); i++) {
                        personIds.add(members.getString(i));
                    }
                    for (JSONObject msg : store.messages.get(group.getString("groupId"))) {
                        messages.put(msg);
                    }
                }
            }
            JSONArray persons = new JSONArray();
            for (String id : personIds) {
                persons.put(ContactsRoutes.person(store.users.get(id)));
            }
            return new JSONObject().put("groups", groups).put("persons", persons).put("messages", messages);
        });
    }
}
