/*
 * Part of the stand-in server: sending messages to a group (or to a person, in their one-to-one
 * group) and the changes to a message: quick expressions, solitaire entries, reply counts.
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class SendRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/xuntong/ecLite/convers/send.action", call -> {
            String userId = call.userId();
            JSONObject req = call.json();
            String toUserId = req.optString("toUserId");
            JSONObject group;
            synchronized (store) {
                group = req.optString("groupId").isEmpty() && !toUserId.isEmpty()
                        ? directGroup(store, userId, toUserId) : memberGroup(store, req.optString("groupId"), userId);
            }
            String groupId = group.getString("groupId");
            JSONObject msg = new JSONObject().put("msgId", store.newId("msg-")).put("clientMsgId", req.optString("clientMsgId"))
                    .put("groupId", groupId).put("fromUserId", userId).put("msgType", req.optInt("msgType"))
                    .put("content", req.optString("content")).put("msgLen", req.optInt("msgLen"))
                    .put("param", req.optString("param")).put("sendTime", req.optString("sendTime"))
                    .put("updateTime", store.newChgTime());
            store.messages.get(groupId).add(msg);
            // A reply adds one to the reply count of the message it answers.
            JSONObject replied = findMessage(store, groupId, param(msg).optString("replyMsgId"));
            if (replied != null) {
                synchronized (store) {
                    replied.put("replyCount", replied.optInt("replyCount") + 1).put("chgTime", store.newChgTime());
                }
            }
            return new JSONObject().put("msgId", msg.getString("msgId")).put("groupId", groupId)
                    .put("sendTime", msg.getString("sendTime")).put("unreadData", group.getJSONArray("members").length() - 1);
        });
        server.route("/xuntong/ecLite/convers/chg/solitaire.action", call -> {
            String userId = call.userId();
            JSONObject req = call.json();
            JSONObject group = memberGroup(store, req.optString("groupId"), userId);
            JSONObject msg = findMessage(store, req.optString("groupId"), req.optString("msgId"));
            if (msg == null || !param(msg).has("solitaireSubject")) {
                throw new StandInServer.Fail(1900001, "This solitaire no longer exists");
            }
            if (!"add".equals(req.optString("action"))) {
                throw new StandInServer.Fail(400, "unknown action");
            }
            JSONArray lastN = new JSONArray();
            synchronized (store) {
                JSONArray entries = msg.optJSONArray("solitaire");
                if (entries == null) {
                    entries = new JSONArray();
                }
                JSONArray conts = req.optJSONArray("conts");
                for (int i = 0; conts != null && i < conts.length(); i++) {
                    entries.put(new JSONObject().put("order", entries.length() + 1).put("content", conts.optString(i))
                            .put("personId", personId(store, group, userId)).put("userCount", group.getJSONArray("members").length()));
                }
                msg.put("solitaire", entries).put("chgTime", store.newChgTime());
                for (int i = Math.max(0, entries.length() - 3); i < entries.length(); i++) {
                    lastN.put(entries.get(i));
                }
            }
            return new JSONObject().put("lastNData", lastN);
        });
        server.route("/xuntong/ecLite/convers/chg/setQuickExpr.action", call -> {
            String userId = call.userId();
            JSONObject req = call.json();
            JSONObject group = memberGroup(store, req.optString("groupId"), userId);
            JSONObject msg = findMessage(store, req.optString("groupId"), req.optString("msgId"));
            if (msg == null) {
                throw new StandInServer.Fail(404, "no such message");
            }
            String expr = req.optString("expr");
            String personId = personId(store, group, userId);
            synchronized (store) {
                JSONArray old = msg.optJSONArray("quickExpr");
                JSONArray exprs = new JSONArray();
                for (int i = 0; old != null && i < old.length(); i++) {
                    JSONObject e = old.getJSONObject(i);
                    if (!(e.optString("expr").equals(expr) && e.optString("personId").equals(personId))) {
                        exprs.put(e);
                    }
                }
                if ("add".equals(req.optString("action"))) {
                    exprs.put(new JSONObject().put("expr", expr).put("personId", personId));
                } else if (!"del".equals(req.optString("action"))) {
                    throw new StandInServer.Fail(400, "unknown action");
                }
                msg.put("quickExpr", exprs).put("chgTime", store.newChgTime());
            }
            return null;
        });
        // The full change state of each message changed after startTime, and the group's latest change time.
        server.route("/xuntong/ecLite/convers/chg/queryMsgChgDetails.action", call -> {
            String userId = call.userId();
            JSONObject req = call.json();
            String groupId = req.optString("groupId");
            memberGroup(store, groupId, userId);
            long startTime = req.optLong("startTime");
            long latest = 0;
            JSONObject chgData = new JSONObject();
            synchronized (store) {
                for (JSONObject msg : store.messages.get(groupId)) {
                    long chgTime = msg.optLong("chgTime");
                    latest = Math.max(latest, chgTime);
                    if (chgTime <= startTime) {
                        continue;
                    }
                    JSONArray changes = new JSONArray();
                    if (msg.has("quickExpr")) {
                        changes.put(new JSONObject().put("dataKey", "quickExpr").put("data", msg.get("quickExpr")));
                    }
                    if (msg.has("replyCount")) {
                        changes.put(new JSONObject().put("dataKey", "replyCount").put("data", msg.getInt("replyCount")));
                    }
                    if (msg.has("solitaire")) {
                        changes.put(new JSONObject().put("dataKey", "solitaire").put("data", msg.get("solitaire")));
                    }
                    chgData.put(msg.getString("msgId"), changes);
                }
            }
            return new JSONObject().put("msgChgUpdateTime", latest).put("msgChgData", chgData);
        });
    }

    /** The group, if the user is one of its members. */
    private static JSONObject memberGroup(Store store, String groupId, String userId) throws Exception {
        JSONObject group = store.groups.get(groupId);
        if (group == null) {
            throw new StandInServer.Fail(404, "no such group");
        }
        if (!Store.isMember(group, userId)) {
            throw new StandInServer.Fail(403, "not a member of the group");
        }
        return group;
    }

    /** The one-to-one group of the two users, made on first use. */
    private static JSONObject directGroup(Store store, String userId, String toUserId) throws Exception {
        JSONObject to = store.users.get(toUserId);
        if (to == null) {
            throw new StandInServer.Fail(404, "no such user");
        }
        for (JSONObject group : store.groups.values()) {
            if (group.optBoolean("direct") && Store.isMember(group, userId) && Store.isMember(group, toUserId)) {
                return group;
            }
        }
        return store.addGroup(store.newId("group-"), to.getString("name"), userId, toUserId).put("direct", true);
    }

    private static JSONObject findMessage(Store store, String groupId, String msgId) {
        List<JSONObject> list = store.messages.get(groupId);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).optString("msgId").equals(msgId)) {
                return list.get(i);
            }
        }
        return null;
    }

    private static JSONObject param(JSONObject msg) {
        try {
            return new JSONObject(msg.optString("param"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Members of an external group are known by their external id. */
    private static String personId(Store store, JSONObject group, String userId) {
        return group.optString("groupId").endsWith("_ext") ? store.users.get(userId).optString("extId") : userId;
    }
}
