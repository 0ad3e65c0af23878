/*
 * Part of the stand-in server: the web screen's light-app page URLs and page error records, and
 * the lists its pickers show (the user's groups, the stored files).
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

class WebRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/lightapp/url", call -> {
            call.userId();
            String url = store.lightAppUrls.get(call.fields.get("appId"));
            if (url == null) {
                throw new StandInServer.Fail(404, "no such app");
            }
            return new JSONObject().put("url", url);
        });
        server.route("/lightapp/error/report", call -> {
            call.userId();
            store.webErrors.add(new JSONObject().put("code", call.fields.get("code")).put("appId", call.fields.get("appId"))
                    .put("openId", call.fields.get("openId")).put("url", call.fields.get("url")));
            return null;
        });
        server.route("/im/groups", call -> {
            String userId = call.userId();
            String keyword = call.fields.containsKey("keyword") ? call.fields.get("keyword") : "";
            JSONArray result = new JSONArray();
            for (JSONObject group : store.groups.values()) {
                if (Store.isMember(group, userId) && group.getString("groupName").contains(keyword)) {
                    result.put(new JSONObject().put("groupId", group.getString("groupId")).put("groupName", group.getString("groupName")));
                }
            }
            return result;
        });
        server.route("/docrest/doc/user/files", call -> {
            call.userId();
            JSONArray result = new JSONArray();
            for (Store.StoredFile file : store.files.values()) {
                result.put(new JSONObject().put("fileId", file.fileId).put("fileName", file.fileName)
                        .put("fileExt", DocrestRoutes.fileExt(file))
                        .put("length", file.bytes.length).put("uploadDate", file.uploadDate));
            }
            return result;
        });
    }
}
