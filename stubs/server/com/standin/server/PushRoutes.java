/*
 * Part of the stand-in server: the push connection (a long poll standing in for the long
 * connection) and what the push commands make the app fetch: new messages, left groups, read
 * states, cloud parameters, changed external persons, the user's app list. Times go out as
 * strings of milliseconds (fixed width), and come back the same way ("" = from the start).
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class PushRoutes {
    /** How long a poll waits for a frame. */
    private static final long POLL_WAIT_MS = 10000;
    private static final int EXT_PERSON_PAGE = 50;

    static void register(StandInServer server) {
        final Store store = server.store;
        // "connect" counts a new connection; without a cursor the poll gives the current end at
        // once, with one it waits for the frames after it.
        server.route("/push/poll", call -> {
            String userId = call.userId();
            List<JSONObject> frames = frames(store, userId);
            JSONArray out = new JSONArray();
            synchronized (frames) {
                String cursor = call.fields.get("cursor");
                int from = cursor == null ? frames.size() : Integer.parseInt(cursor);
                if (call.fields.containsKey("connect")) {
                    store.pushConnections.merge(userId, 1, Integer::sum);
                }
                long end = System.currentTimeMillis() + POLL_WAIT_MS;
                while (cursor != null && frames.size() <= from && System.currentTimeMillis() < end) {
                    frames.wait(end - System.currentTimeMillis());
                }
                for (int i = from; i < frames.size(); i++) {
                    out.put(frames.get(i));
                }
                return new JSONObject().put("cursor", frames.size()).put("frames", out);
            }
        });
        server.route("/xuntong/ecLite/convers/cloudParams.action", call -> {
            call.userId();
            return store.team.getJSONObject("config");
        });
        server.route("/xuntong/ecLite/convers/newMessages.action", call -> {
            String userId = call.userId();
            JSONObject req = call.json();
            long since = time(req.optString("lastUpdateTime"));
            long latest = since;
            JSONArray messages = new JSONArray();
            JSONObject chgTimes = new JSONObject();
            for (JSONObject group : store.groups.values()) {
                String groupId = group.getString("groupId");
                if (!Store.isMember(group, userId) || groupId.endsWith("_ext") != req.optBoolean("ext")) {
                    continue;
                }
                long chgTime = 0;
                for (JSONObject msg : store.messages.get(groupId)) {
                    chgTime = Math.max(chgTime, msg.optLong("chgTime"));
                    if (msg.optLong("updateTime") > since) {
                        messages.put(msg);
                        latest = Math.max(latest, msg.optLong("updateTime"));
                    }
                }
                if (chgTime > 0) {
                    chgTimes.put(groupId, chgTime);
                }
            }
            return new JSONObject().put("messages", messages).put("msgChgUpdateTimes", chgTimes)
                    .put("lastUpdateTime", String.valueOf(latest));
        });
        server.route("/xuntong/ecLite/convers/exitGroups.action", call -> {
            String userId = call.userId();
            JSONObject req = call.json();
            long since = time(req.optString("lastUpdateTime"));
            long latest = since;
            JSONArray groupIds = new JSONArray();
            for (JSONObject exit : store.groupExits.getOrDefault(userId, new ArrayList<>())) {
                if (exit.getLong("time") > since && exit.getString("groupId").endsWith("_ext") == req.optBoolean("ext")) {
                    groupIds.put(exit.getString("groupId"));
                    latest = Math.max(latest, exit.getLong("time"));
                }
            }
            return new JSONObject().put("groupIds", groupIds).put("lastUpdateTime", String.valueOf(latest));
        });
        // The user's own messages read by someone after the time, with how many members have not read them.
        server.route("/xuntong/ecLite/convers/readState.action", call -> {
            String userId = call.userId();
            JSONObject req = call.json();
            long since = time(req.optString("lastUpdateTime"));
            JSONArray list = new JSONArray();
            for (JSONObject group : store.groups.values()) {
                String groupId = group.getString("groupId");
                if (!Store.isMember(group, userId) || groupId.endsWith("_ext") != req.optBoolean("ext")) {
                    continue;
                }
                for (JSONObject msg : store.messages.get(groupId)) {
                    if (userId.equals(msg.optString("fromUserId")) && msg.optLong("readTime") > since) {
                        JSONArray readBy = msg.optJSONArray("readBy");
                        list.put(new JSONObject().put("groupId", groupId).put("msgId", msg.getString("msgId"))
                                .put("unreadCount", group.getJSONArray("members").length() - 1 - (readBy == null ? 0 : readBy.length())));
                    }
                }
            }
            return new JSONObject().put("list", list);
        });
        // One page of the external persons changed after updateTime, oldest first.
        server.route("/xuntong/ecLite/convers/extPersonUpdate.action", call -> {
            call.userId();
            long since = call.json().optLong("updateTime");
            List<JSONObject> changed = new ArrayList<>();
            for (JSONObject person : store.extPersons) {
                if (person.getLong("updateTime") > since) {
                    changed.add(person);
                }
            }
            changed.sort((a, b) -> Long.compare(a.optLong("updateTime"), b.optLong("updateTime")));
            List<JSONObject> page = changed.subList(0, Math.min(EXT_PERSON_PAGE, changed.size()));
            return new JSONObject().put("list", new JSONArray(page))
                    .put("updateTime", page.isEmpty() ? since : page.get(page.size() - 1).getLong("updateTime"))
                    .put("more", changed.size() > page.size());
        });
        // The user's app list: the app center's apps of the user's team.
        server.route("/appcenter/listAppFromUser", call -> {
            String eid = store.users.get(call.userId()).getString("eid");
            JSONArray apps = new JSONArray();
            for (JSONObject app : store.apps) {
                if (eid.equals(app.optString("eid"))) {
                    apps.put(app);
                }
            }
            return apps;
        });
    }

    static void push(Store store, String userId, JSONObject frame) {
        List<JSONObject> frames = frames(store, userId);
        synchronized (frames) {
            frames.add(frame);
            frames.notifyAll();
        }
    }

    private static List<JSONObject> frames(Store store, String userId) {
        return store.pushFrames.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
    }

    private static long time(String time) {
        return time.isEmpty() ? 0 : Long.parseLong(time);
    }
}
