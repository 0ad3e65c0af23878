/*
 * Part of the stand-in server: the "me" panel (team open type, counts, person detail with the
 * support account, work status). The team's open type is unset (unpaid) unless a test sets it.
 */
package com.standin.server;

import org.json.JSONObject;

class MeRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        try {
            store.servicePersons.put("XT-10000", new JSONObject().put("id", "XT-10000").put("name", "客服小助手").put("manager", 1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/gateway/yzjsdpc/service/getTeamOpenType", call -> {
            call.userId();
            return new JSONObject().put("openType", store.team.optInt("openType"));
        });
        server.route("/sns/data", call -> {
            call.userId();
            JSONObject counts = store.snsData.get(call.fields.get("userId"));
            return counts == null ? new JSONObject() : counts;
        });
        server.route("/person/detail", call -> {
            call.userId();
            String personId = call.fields.get("personId");
            JSONObject person = store.users.containsKey(personId) ? store.users.get(personId) : store.servicePersons.get(personId);
            if (person == null) {
                throw new StandInServer.Fail(404, "no such person");
            }
            return person;
        });
        server.route("/person/status", call -> {
            String userId = call.userId();
            if (call.fields.containsKey("personId")) {
                return store.workStatus.get(call.fields.get("personId"));
            }
            JSONObject status = new JSONObject().put("emoji", call.fields.get("emoji")).put("status", call.fields.get("status"));
            store.workStatus.put(userId, status);
            return status;
        });
    }
}
