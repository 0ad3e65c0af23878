/*
 * Part of the stand-in server: the workbench's greeting of the day, the user's common apps and the
 * team's portal (the page URL of the workbench app comes from /lightapp/url).
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkbenchRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        server.route("/api/workbench/headCase", call -> {
            call.userId();
            return store.headCase;
        });
        server.route("/api/workbench/commonApps", call -> {
            JSONObject apps = store.commonApps.get(call.userId());
            return apps != null ? apps : new JSONObject().put("singleLine", true).put("apps", new JSONArray());
        });
        server.route("/api/workbench/portal", call -> {
            call.userId();
            return store.portal;
        });
    }
}
