/*
 * Part of the stand-in server: docrest ref ids (per file and light app) and download info of
 * stored files.
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

class DocrestRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/docrest/file/createRefId", call -> {
            call.userId();
            JSONObject body = call.json();
            String appId = body.optString("applicationId");
            JSONArray fileIds = body.optJSONArray("fileIds");
            JSONArray result = new JSONArray();
            for (int i = 0; fileIds != null && i < fileIds.length(); i++) {
                String fileId = fileIds.optString(i);
                if (store.files.containsKey(fileId)) {
                    String refId = store.refIdsByFile.computeIfAbsent(fileId + "|" + appId, key -> {
                        String id = store.newId("ref-");
                        store.refIds.put(id, fileId);
                        return id;
                    });
                    result.put(new JSONObject().put("sourceId", fileId).put("fileId", refId));
                }
            }
            return result;
        });
        server.route("/docrest/doc/public/file/getFileDownLoadURL", call -> {
            call.userId();
            JSONArray result = new JSONArray();
            String fids = call.fields.get("fids");
            for (String id : fids == null ? new String[0] : fids.split(",")) {
                String fileId = store.refIds.containsKey(id) ? store.refIds.get(id) : id;
                Store.StoredFile file = store.files.get(fileId);
                if (file != null) {
                    result.put(new JSONObject().put("fileId", id).put("fileName", file.fileName)
                            .put("fileExt", fileExt(file))
                            .put("fileSize", file.bytes.length)
                            .put("downloadUrl", "/docrest/doc/file/downloadfile?fileId=" + id));
                }
            }
            return result;
        });
    }

    /** The file's extension in lower case; "" when its name has none. */
    static String fileExt(Store.StoredFile file) {
        int dot = file.fileName.lastIndexOf('.');
        return dot > 0 ? file.fileName.substring(dot + 1).toLowerCase() : "";
    }
}
