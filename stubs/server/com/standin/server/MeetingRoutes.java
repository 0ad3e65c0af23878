/*
 * Part of the stand-in server: meetings (ongoing, refuse or accept an invitation, the attendee
 * lists, the host's mute and remove, host transfer) and who may see an app. Tests and the start
 * command seed rooms with addRoom/addMember.
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class MeetingRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/meeting/call/refuse", call -> {
            JSONObject invitation = ringing(store, call.json().optString("roomId"), call.userId());
            if (invitation == null) {
                throw new StandInServer.Fail(404, "no ringing invitation");
            }
            invitation.put("state", "refused");
            return null;
        });
        server.route("/meeting/room/join", call -> {
            String userId = call.userId();
            JSONObject room = openRoom(store, call.json().optString("roomId"));
            JSONObject member = room.getJSONObject("users").optJSONObject(userId);
            if (member == null) {
                addMember(store, room.getString("roomId"), userId, System.currentTimeMillis(), 0);
            } else {
                member.put("onLine", 1).put("joinTime", System.currentTimeMillis());
            }
            JSONObject invitation = ringing(store, room.getString("roomId"), userId);
            if (invitation != null) {
                invitation.put("state", "accepted");
            }
            return summary(room);
        });
        server.route("/meeting/ongoing", call -> {
            String userId = call.userId();
            JSONArray list = new JSONArray();
            for (JSONObject room : store.rooms.values()) {
                if (!room.optBoolean("ended") && (room.getJSONObject("users").has(userId)
                        || ringing(store, room.getString("roomId"), userId) != null)) {
                    list.put(summary(room));
                }
            }
            return list;
        });
        server.route("/meeting/attendee/conMikeList", call ->
                list(online(store, call, m -> m.optInt("mike") == 1)));
        server.route("/meeting/attendee/applyList", call ->
                list(online(store, call, m -> m.optBoolean("applyMike"))));
        server.route("/meeting/attendee/onlineList", call -> {
            JSONObject req = call.json();
            List<JSONObject> all = online(store, call, m -> true);
            all.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("joinTime")).thenComparing(m -> m.optString("userId")));
            int from = 0;
            if (req.has("lastId")) {
                while (from < all.size() && compare(all.get(from), req.optLong("lastJoinTime"), req.optString("lastId")) <= 0) {
                    from++;
                }
            }
            return list(all.subList(from, Math.min(all.size(), from + req.optInt("count", 30))));
        });
        server.route("/meeting/attendee/muteAll", call -> {
            JSONObject room = hostRoom(store, call);
            Iterator<String> ids = room.getJSONObject("users").keys();
            while (ids.hasNext()) {
                String id = ids.next();
                if (!id.equals(room.getString("hostUserId"))) {
                    room.getJSONObject("users").getJSONObject(id).put("mike", 0);
                }
            }
            return null;
        });
        server.route("/meeting/attendee/mute", call -> {
            member(hostRoom(store, call), call.json().optString("userId")).put("mike", 0);
            return null;
        });
        server.route("/meeting/attendee/kick", call -> {
            JSONObject room = hostRoom(store, call);
            String userId = call.json().optString("userId");
            if (userId.equals(call.userId())) {
                throw new StandInServer.Fail(400, "the host cannot remove themself");
            }
            member(room, userId);
            room.getJSONObject("users").remove(userId);
            return null;
        });
        server.route("/meeting/host/transfer", call -> {
            transfer(store, call, call.json().optString("userId"));
            return null;
        });
        server.route("/meeting/host/transferOnQuit", call -> {
            String newHostId = call.json().optString("newHostId");
            transfer(store, call, newHostId).getJSONObject("users").remove(call.userId());
            return newHostId;
        });
        server.route("/appcenter/app/permission", call -> {
            JSONObject permission = store.appPermissions.get(call.json().optString("appId"));
            if (permission == null) {
                throw new StandInServer.Fail(404, "no such app");
            }
            return permission;
        });
        server.route("/appcenter/app/permission/save", call -> {
            call.userId();
            JSONObject req = call.json();
            store.appPermissions.put(req.optString("appId"), new JSONObject().put("openType", req.optInt("openType"))
                    .put("persons", req.optJSONArray("persons")).put("depts", req.optJSONArray("depts")));
            return null;
        });
    }

    public static JSONObject addRoom(Store store, String roomId, String meetingName, String hostUserId) throws Exception {
        JSONObject room = new JSONObject().put("roomId", roomId).put("meetingName", meetingName)
                .put("hostUserId", hostUserId).put("ended", false).put("users", new JSONObject());
        store.rooms.put(roomId, room);
        return room;
    }

    /** An online member; the name is the user's, or the id for a user the store does not hold. */
    public static JSONObject addMember(Store store, String roomId, String userId, long joinTime, int mike) throws Exception {
        JSONObject user = store.users.get(userId);
        JSONObject member = new JSONObject().put("userId", userId).put("personName", user == null ? userId : user.getString("name"))
                .put("avatar", "").put("status", 0).put("mike", mike).put("onLine", 1).put("applyMike", false).put("joinTime", joinTime);
        store.rooms.get(roomId).getJSONObject("users").put(userId, member);
        return member;
    }

    private static JSONObject ringing(Store store, String roomId, String userId) {
        for (JSONObject invitation : store.invitations) {
            if (roomId.equals(invitation.optString("roomId")) && userId.equals(invitation.optString("calleeId"))
                    && "ringing".equals(invitation.optString("state"))) {
                return invitation;
            }
        }
        return null;
    }

    private static JSONObject openRoom(Store store, String roomId) throws StandInServer.Fail {
        JSONObject room = store.rooms.get(roomId);
        if (room == null || room.optBoolean("ended")) {
            throw new StandInServer.Fail(404, "no such meeting");
        }
        return room;
    }

    private static JSONObject hostRoom(Store store, Call call) throws Exception {
        JSONObject room = openRoom(store, call.json().optString("roomId"));
        if (!call.userId().equals(room.getString("hostUserId"))) {
            throw new StandInServer.Fail(403, "only the host may do this");
        }
        return room;
    }

    private static JSONObject member(JSONObject room, String userId) throws Exception {
        JSONObject member = room.getJSONObject("users").optJSONObject(userId);
        if (member == null || member.optInt("onLine") != 1) {
            throw new StandInServer.Fail(404, "not in the meeting");
        }
        return member;
    }

    private static JSONObject transfer(Store store, Call call, String newHostId) throws Exception {
        JSONObject room = hostRoom(store, call);
        member(room, newHostId);
        room.put("hostUserId", newHostId);
        return room;
    }

    private static List<JSONObject> online(Store store, Call call, Predicate<JSONObject> filter) throws Exception {
        call.userId();
        JSONObject users = openRoom(store, call.json().optString("roomId")).getJSONObject("users");
        List<JSONObject> list = new ArrayList<>();
        Iterator<String> ids = users.keys();
        while (ids.hasNext()) {
            JSONObject member = users.getJSONObject(ids.next());
            if (member.optInt("onLine") == 1 && filter.test(member)) {
                list.add(member);
            }
        }
        return list;
    }

    private static int compare(JSONObject member, long joinTime, String userId) {
        int byTime = Long.compare(member.optLong("joinTime"), joinTime);
        return byTime != 0 ? byTime : member.optString("userId").compareTo(userId);
    }

    private static JSONObject list(List<JSONObject> members) throws Exception {
        return new JSONObject().put("list", new JSONArray(members));
    }

    private static JSONObject summary(JSONObject room) throws Exception {
        return new JSONObject().put("roomId", room.getString("roomId")).put("meetingName", room.getString("meetingName"))
                .put("hostUserId", room.getString("hostUserId"));
    }
}
