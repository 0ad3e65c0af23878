/*
 * Part of the stand-in server: sign-in, face check/enroll/compare, file upload and the linked
 * space lookup.
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class CoreRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/standin/signin", call -> {
            String account = call.json().optString("account");
            JSONObject user = account.isEmpty() ? store.users.values().iterator().next() : null;
            for (JSONObject u : store.users.values()) {
                if (u.optString("userName").equals(account) || u.optString("defaultPhone").equals(account)) {
                    user = u;
                }
            }
            if (user == null) {
                throw new StandInServer.Fail(404, "no such account");
            }
            String token = store.newId("token-");
            store.tokens.put(token, user.getString("id"));
            return new JSONObject().put("token", token).put("user", user).put("team", store.team);
        });
        server.route("/gateway/openface/face/check", call ->
                faceResult(store.faces.containsKey(call.userId()) ? 100 : 101, 0, null));
        server.route("/gateway/openface/face/enroll", call -> {
            String userId = call.userId();
            List<Call.Part> parts = call.files.get("face");
            if (parts == null || parts.isEmpty()) {
                return faceResult(102, 1, "no face image");
            }
            store.faces.put(userId, parts.get(0).bytes);
            return faceResult(100, 0, null);
        });
        server.route("/gateway/openface/face/compareByFileId", call -> {
            byte[] face = store.faces.get(call.userId());
            if (face == null) {
                return faceResult(101, 0, "not enrolled");
            }
            Store.StoredFile file = store.files.get(call.json().optString("fileId"));
            if (file == null) {
                return faceResult(102, 2, "no such file");
            }
            return Arrays.equals(face, file.bytes) ? faceResult(100, 0, null) : faceResult(102, 3, "face does not match");
        });
        server.route("/docrest/doc/file/uploadfile", call -> {
            call.userId();
            JSONArray result = new JSONArray();
            List<Call.Part> parts = call.files.get("file");
            if (parts != null) {
                for (Call.Part part : parts) {
                    Store.StoredFile file = store.addFile(part.fileName, part.bytes);
                    result.put(new JSONObject().put("fileId", file.fileId).put("fileName", file.fileName)
                            .put("length", file.bytes.length).put("uploadDate", file.uploadDate).put("isEncrypted", false));
                }
            }
            return result;
        });
        server.route("/api/linkspace/spaceUser/isSpaceMainUser", call -> {
            call.userId();
            return store.spaceMainUsers.contains(call.json().optString("userId")) ? "Y" : "N";
        });
    }

    private static StandInServer.Raw faceResult(int status, int errCode, String errorMsg) throws Exception {
        JSONObject result = new JSONObject().put("success", status == 100 || status == 101).put("status", status).put("errCode", errCode);
        if (errorMsg != null) {
            result.put("errorMsg", errorMsg);
        }
        return new StandInServer.Raw(result.toString());
    }
}
