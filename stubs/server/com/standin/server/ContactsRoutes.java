/*
 * Part of the stand-in server: colleagues (fetched at sign-in and by the address-book refresh),
 * the user's departments, a department and its members, cooperative spaces, and the searches of
 * the search screen (apps, approvals, documents, public accounts, robots). Names match
 * case-insensitively by "contains"; pages count from 1.
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ContactsRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/contact/colleagues", call -> {
            String eid = store.users.get(call.userId()).optString("eid");
            JSONArray result = new JSONArray();
            for (JSONObject user : store.users.values()) {
                if (user.optString("eid").equals(eid)) {
                    result.put(person(user));
                }
            }
            return result;
        });
        server.route("/openaccess/user/getPersonOrgs", call -> {
            JSONObject department = department(store, store.users.get(call.userId()).optString("orgId"));
            return department == null ? new JSONArray() : new JSONArray().put(department);
        });
        server.route("/org/structure", call -> {
            call.userId();
            String orgId = call.json().optString("orgId");
            JSONObject department = department(store, orgId);
            if (department == null) {
                throw new StandInServer.Fail(404, "no such department");
            }
            JSONArray persons = new JSONArray();
            for (JSONObject user : store.users.values()) {
                if (orgId.equals(user.optString("orgId"))) {
                    persons.put(person(user));
                }
            }
            return new JSONObject(department.toString()).put("persons", persons);
        });
        server.route("/api/linkspace/spaceUser/isSpaceUser", call -> {
            call.userId();
            String userId = call.json().optString("userId");
            for (JSONObject member : store.spaceMembers) {
                if (member.optString("id").equals(userId)) {
                    return "Y";
                }
            }
            return "N";
        });
        server.route("/api/linkspace/spaceUser/partnerUsers", call -> {
            call.userId();
            JSONObject body = call.json();
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject member : store.spaceMembers) {
                if (member.optString("spaceId").equals(body.optString("spaceId")) && member.optString("eid").equals(body.optString("partnerId"))
                        && member.optString("userType").equals(body.optString("userType"))) {
                    members.add(member);
                }
            }
            int size = body.optInt("size");
            return slice(members, (body.optInt("page", 1) - 1) * size, size);
        });
        server.route("/openaccess/lightapp/huntApp", call -> {
            call.userId();
            JSONObject body = call.json();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject app : matching(store.apps, "appName", body.optString("key"))) {
                if (app.optString("eid").equals(body.optString("eid"))) {
                    found.add(app);
                }
            }
            int count = body.optInt("count");
            int from = (body.optInt("page", 1) - 1) * count;
            return new JSONObject().put("hasMore", from + count < found.size()).put("count", found.size()).put("list", slice(found, from, count));
        });
        server.route("/workflow/api/v1/flow/queryApprovalByTitle", call -> {
            JSONObject body = call.json();
            List<JSONObject> found = matching(store.approvals.getOrDefault(call.userId(), Collections.emptyList()), "title", body.optString("title"));
            return new JSONObject().put("flowInstList", slice(found, body.optInt("begin"), body.optInt("count"))).put("total", found.size());
        });
        server.route("/yzj-info/search/docs", call -> {
            call.userId();
            JSONObject body = call.json();
            JSONArray ranges = body.optJSONArray("rangeParams");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject doc : matching(store.docs, "fileName", body.optString("keyword"))) {
                boolean keep = (!body.has("fileType") || body.optString("fileType").equals(doc.optString("fileExt")))
                        && (!body.has("sendPersonId") || body.optString("sendPersonId").equals(doc.optString("sendPersonId")));
                for (int i = 0; ranges != null && i < ranges.length(); i++) {
                    long value = doc.optLong(ranges.getJSONObject(i).optString("field"));
                    keep &= value > ranges.getJSONObject(i).optLong("gt") && value < ranges.getJSONObject(i).optLong("lt");
                }
                if (keep) {
                    found.add(doc);
                }
            }
            // Stable sorts from the last sort item to the first: the first counts most.
            JSONArray sorts = body.optJSONArray("sortItems");
            for (int i = sorts == null ? -1 : sorts.length() - 1; i >= 0; i--) {
                final JSONObject sort = sorts.getJSONObject(i);
                Comparator<JSONObject> order = Comparator.comparingLong(d -> d.optLong(sort.optString("item")));
                found.sort(sort.optBoolean("ascending") ? order : order.reversed());
            }
            int rows = body.optInt("pageRows");
            int page = body.optInt("pageIndex", 1);
            return new JSONObject().put("hasMore", page * rows < found.size()).put("count", found.size())
                    .put("esPageIndex", page + 1).put("list", slice(found, (page - 1) * rows, rows));
        });
        server.route("/pubacc_v2/api/searchPubaccByName", call -> {
            call.userId();
            return page(matching(store.publicAccounts, "groupName", call.json().optString("name")), call.json());
        });
        server.route("/gateway/xt-robot/searchRobot", call -> {
            call.userId();
            return page(matching(store.robots, "robotName", call.json().optString("robotName")), call.json());
        });
    }

    /** A user as a person of the app's lists (contacts, group members); at blocks name wbUserId. */
    static JSONObject person(JSONObject user) throws Exception {
        return new JSONObject().put("id", user.optString("id")).put("wbUserId", user.optString("id"))
                .put("name", user.optString("name"))
                .put("photoUrl", user.optString("photoUrl")).put("jobTitle", user.optString("jobTitle"))
                .put("defaultPhone", user.optString("defaultPhone")).put("gender", user.optInt("gender"))
                .put("status", user.optInt("status", 1)).put("pcOnline", user.optBoolean("pcOnline"))
                .put("workStatusJson", user.optString("workStatus", null));
    }

    private static JSONObject department(Store store, String id) {
        for (int i = 0; i < store.departments.length(); i++) {
            if (store.departments.optJSONObject(i).optString("id").equals(id)) {
                return store.departments.optJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> matching(List<JSONObject> rows, String field, String key) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString(field).toLowerCase().contains(key.toLowerCase())) {
                found.add(row);
            }
        }
        return found;
    }

    /** {hasMore, numFound, list}: page pageIndex of pageRows rows. */
    private static JSONObject page(List<JSONObject> found, JSONObject body) throws Exception {
        int rows = body.optInt("pageRows");
        int page = body.optInt("pageIndex", 1);
        return new JSONObject().put("hasMore", page * rows < found.size()).put("numFound", found.size())
                .put("list", slice(found, (page - 1) * rows, rows));
    }

    private static JSONArray slice(List<JSONObject> rows, int from, int size) {
        JSONArray result = new JSONArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            result.put(rows.get(i));
        }
        return result;
    }
}
