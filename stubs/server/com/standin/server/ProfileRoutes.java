/*
 * Part of the stand-in server: the personal profile (person info, visible contacts, edit
 * permissions, changes of the profile fields, department moves, contacts, departments, avatar).
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class ProfileRoutes {
    static void register(final StandInServer server) {
        final Store store = server.store;
        try {
            seed(store);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/person/info", call -> {
            call.userId();
            JSONArray ids = new JSONArray(call.fields.get("personIds"));
            JSONArray result = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject user = store.users.get(ids.optString(i));
                if (user != null) {
                    result.put(user);
                }
            }
            return result;
        });
        server.route("/person/visibleContacts", call -> {
            call.userId();
            JSONArray result = new JSONArray();
            JSONObject user = store.users.get(call.json().optString("personId"));
            JSONArray contacts = user == null ? null : user.optJSONArray("contacts");
            for (int i = 0; contacts != null && i < contacts.length(); i++) {
                String publicid = contacts.getJSONObject(i).optString("publicid");
                if (!publicid.isEmpty() && !"VIRTUAL".equals(publicid)) {
                    result.put(contacts.getJSONObject(i));
                }
            }
            return result;
        });
        server.route("/person/editPermissions", call -> {
            JSONObject allowed = store.editPermissions.get(call.userId());
            return allowed == null ? new JSONObject() : allowed;
        });
        field(server, "/person/birthday", "birthday", "birthday", "isLunar");
        field(server, "/person/hireDate", "hireDate", "hireDate");
        field(server, "/person/positiveDate", "positiveDate", "positiveDate");
        field(server, "/person/teamName", "name", "name");
        field(server, "/person/jobTitle", "jobTitle", "jobTitle");
        field(server, "/person/userName", "userName", "userName");
        server.route("/person/identityId", call -> {
            JSONObject user = editable(store, call, "identityId");
            String identityId = call.json().optString("identityId");
            if (!identityId.isEmpty() && identityId.length() != 18) {
                throw new StandInServer.Fail(400, "ID number must have 18 characters");
            }
            user.put("identityId", identityId);
            return null;
        });
        server.route("/person/photo", call -> {
            JSONObject user = editable(store, call, "photoUrl");
            List<Call.Part> parts = call.files.get("photo");
            if (parts == null || parts.isEmpty()) {
                throw new StandInServer.Fail(400, "no image");
            }
            Store.StoredFile file = store.addFile(parts.get(0).fileName, parts.get(0).bytes);
            user.put("photoUrl", file.fileId);
            return file.fileId;
        });
        server.route("/openserver/getDeptChangeStatus", call -> {
            JSONObject move = store.deptMoves.get(call.userId());
            return move == null ? new JSONObject().put("status", 0) : move;
        });
        server.route("/openserver/settingDepartment", call -> {
            JSONObject user = editable(store, call, "department");
            JSONObject body = call.json();
            store.deptMoves.put(user.getString("id"), new JSONObject().put("status", 1)
                    .put("newDeptName", body.optString("longName")).put("orgId", body.optString("orgId"))
                    .put("operatorName", user.optString("name")).put("operatorJob", user.optString("jobTitle"))
                    .put("createPersonId", user.getString("id")));
            return null;
        });
        server.route("/openserver/updateContacts", call -> {
            JSONObject body = call.json();
            String userId = store.tokens.get(body.optString("token"));
            if (userId == null) {
                throw new StandInServer.Fail(401, "not signed in");
            }
            JSONArray contacts = body.optJSONArray("contacts");
            store.users.get(userId).put("contacts", contacts == null ? new JSONArray() : contacts);
            return null;
        });
        server.route("/org/departments", call -> {
            call.userId();
            return store.departments;
        });
    }

    /** A route writing the body's keys onto the caller, when it may edit the field. */
    private static void field(StandInServer server, String path, final String permission, final String... keys) {
        server.route(path, call -> {
            JSONObject user = editable(server.store, call, permission);
            JSONObject body = call.json();
            for (String key : keys) {
                user.put(key, body.opt(key));
            }
            return null;
        });
    }

    /** The caller, when an admin or allowed to edit the field; else refused. */
    private static JSONObject editable(Store store, Call call, String field) throws Exception {
        JSONObject user = store.users.get(call.userId());
        JSONObject allowed = store.editPermissions.get(user.getString("id"));
        if (!user.optBoolean("admin") && (allowed == null || !allowed.optBoolean(field))) {
            throw new StandInServer.Fail(403, "no permission to edit " + field);
        }
        return user;
    }

    private static void seed(Store store) throws Exception {
        store.departments.put(department("d-1", "研发部", "总部/研发部"))
                .put(department("d-2", "市场部", "总部/市场部"))
                .put(department("d-3", "前端组", "总部/研发部/前端组"));
        store.users.get("u-1").put("orgId", "d-1").put("birthday", "1990-5-20").put("isLunar", false)
                .put("hireDate", "2015-7-1").put("identityId", "")
                .put("roleInfo", new JSONArray().put("部门负责人")).put("roleInfoStr", "部门负责人")
                .put("contacts", new JSONArray().put(contact("工作邮箱", "E", "", "zhangsan@example.com"))
                        .put(contact("QQ", "O", "VIRTUAL", "10001"))
                        .put(contact("服务号", "P", "pub-1", "张三的服务号")));
        store.users.get("u-2").put("orgId", "d-2").put("birthday", "").put("contacts", new JSONArray());
    }

    private static JSONObject department(String id, String name, String longName) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("longName", longName);
    }

    private static JSONObject contact(String name, String type, String publicid, String value) throws Exception {
        return new JSONObject().put("name", name).put("type", type).put("publicid", publicid).put("value", value);
    }
}
