/*
 * Part of the stand-in server: the to-do lists of each user (by type, tag and app, paged by the
 * last item's id), their actions (read/deal/delete, later, one-key, batch approval), the newest
 * to-do, and the strong-reminder setting.
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class TodoRoutes {
    private static final String BASE = "/openapi/client/v1/newtodo/";

    static void register(StandInServer server) {
        final Store store = server.store;
        server.route(BASE + "mobile/v1/listByTodoType", call -> {
            List<JSONObject> mine = mine(store, call.userId());
            JSONObject req = call.json();
            String appId = req.optString("appId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject item : mine) {
                if (inList(item, req.optInt("todoType"), req.optInt("queryTodoType", -99))
                        && (appId.isEmpty() || appId.equals(item.optString("appid")))) {
                    list.add(item);
                }
            }
            return page(list, req.optInt("order", -1), req.optString("todoSourceId"), req.optInt("pageSize", 10));
        });
        server.route("/gateway/newtodo/listTodo", call -> {
            String userId;
            try {
                userId = call.userId();
            } catch (StandInServer.Fail f) {
                throw new StandInServer.Fail(5100, f.getMessage());
            }
            JSONObject req = call.json();
            int type = req.optInt("todoType");
            boolean undealt = req.optBoolean("isUndeal", true);
            String tagId = req.optString("tagId");
            String appId = req.optString("appId");
            boolean allTags = tagId.isEmpty() || "all".equals(tagId);
            Map<String, String> tags = new LinkedHashMap<>();
            Map<String, String> apps = new LinkedHashMap<>();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject item : mine(store, userId)) {
                if (!(undealt ? inList(item, type, -99) : inList(item, 2, type))) {
                    continue;
                }
                if (!item.optString("tagId").isEmpty()) {
                    tags.put(item.optString("tagId"), item.optString("tagName"));
                }
                if (allTags || tagId.equals(item.optString("tagId"))) {
                    apps.put(item.optString("appid"), item.optString("appname"));
                    if (appId.isEmpty() || appId.equals(item.optString("appid"))) {
                        list.add(item);
                    }
                }
            }
            JSONArray tagList = new JSONArray().put(new JSONObject().put("tagId", "all").put("tagName", "全部"));
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                tagList.put(new JSONObject().put("tagId", tag.getKey()).put("tagName", tag.getValue()));
            }
            return new JSONObject().put("todoData", page(list, -1, req.optString("lastTodoId"), req.optInt("pageSize", 10)))
                    .put("tagList", tagList).put("appInfoList", appList(apps));
        });
        server.route(BASE + "mobile/v1/todoapplist", call -> {
            JSONObject req = call.json();
            Map<String, String> apps = new LinkedHashMap<>();
            for (JSONObject item : mine(store, call.userId())) {
                if (inList(item, req.optInt("todoType"), req.optInt("queryTodoType", -99))) {
                    apps.put(item.optString("appid"), item.optString("appname"));
                }
            }
            return appList(apps);
        });
        // read and deal take the values sent; delete and later are only ever turned on.
        server.route(BASE + "mobile/action.json", call -> {
            JSONObject req = call.json();
            JSONObject item = find(store, call.userId(), req.optString("todosourceid"));
            JSONObject action = req.optJSONObject("actiontype");
            item.put("read", action.optInt("read")).put("deal", action.optInt("deal"));
            if (action.optInt("delete") == 1) {
                item.put("delete", 1);
            }
            if (action.optInt("later") == 1) {
                item.put("later", 1);
            }
            return null;
        });
        server.route(BASE + "mobile/changeToLater", call -> {
            find(store, call.userId(), call.json().optString("todosourceid")).put("later", 1);
            return null;
        });
        server.route(BASE + "mobile/v1/onekeydealByTodoType", call -> {
            int type = call.json().optInt("todoType");
            for (JSONObject item : mine(store, call.userId())) {
                if (inList(item, type, -99)) {
                    item.put("deal", 1).put("read", 1);
                }
            }
            return null;
        });
        server.route(BASE + "mobile/batchApproveTodos", call -> {
            String userId = call.userId();
            JSONArray ids = call.json().optJSONArray("todosourceids");
            JSONArray done = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (JSONObject item : mine(store, userId)) {
                    if (item.optString("todosourceid").equals(ids.optString(i)) && inList(item, 1, -99)) {
                        item.put("deal", 1).put("read", 1);
                        done.put(ids.optString(i));
                    }
                }
            }
            return new JSONObject().put("successIds", done);
        });
        server.route(BASE + "mobile/v1/getNewestTodoInfo", call -> {
            JSONObject newest = null;
            int count = 0;
            for (JSONObject item : mine(store, call.userId())) {
                if (item.optInt("deal") == 0 && item.optInt("delete") == 0) {
                    count++;
                    if (newest == null || item.optLong("time") > newest.optLong("time")) {
                        newest = item;
                    }
                }
            }
            JSONObject info = new JSONObject().put("count", count);
            if (newest != null) {
                info.put("todosourceid", newest.optString("todosourceid")).put("title", newest.optString("title"))
                        .put("content", newest.optString("content")).put("appname", newest.optString("appname"))
                        .put("updatetime", newest.optLong("time"));
            }
            return info;
        });
        server.route(BASE + "userFeatureSetting/query", call -> {
            String value = store.todoReminders.get(call.userId());
            return new JSONObject().put("featureName", call.json().optString("featureName"))
                    .put("strongRemindSwitch", value == null ? "off" : value);
        });
        server.route(BASE + "userFeatureSetting/saveOrUpdate", call -> {
            String value = call.json().optString("strongRemindSwitch", "off");
            store.todoReminders.put(call.userId(), value);
            return value;
        });
    }

    static List<JSONObject> mine(Store store, String userId) {
        return store.todos.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    private static JSONObject find(Store store, String userId, String id) throws StandInServer.Fail {
        for (JSONObject item : mine(store, userId)) {
            if (item.optString("todosourceid").equals(id)) {
                return item;
            }
        }
        throw new StandInServer.Fail(404, "no such to-do");
    }

    /**
     * Whether a live item is in the list of a type: -2/-1/0/1 its undealt items of that type,
     * 3 the undealt ones moved to later, 2 the dealt ones of the query type's list (-99: any).
     */
    private static boolean inList(JSONObject item, int type, int queryType) {
        if (item.optInt("delete") == 1) {
            return false;
        }
        boolean later = item.optInt("later") == 1;
        boolean dealt = item.optInt("deal") == 1;
        if (type == 2) {
            return dealt && (queryType == -99 || (queryType == 3 ? later : item.optInt("todotype") == queryType));
        }
        if (type == 3) {
            return !dealt && later;
        }
        return !dealt && !later && item.optInt("todotype") == type;
    }

    /** Sorted by time (order -1: newest first), the page after the item with the cursor id. */
    private static JSONObject page(List<JSONObject> list, int order, String cursor, int pageSize) throws Exception {
        Comparator<JSONObject> byTime = Comparator.comparingLong(o -> o.optLong("time"));
        list.sort(order == -1 ? byTime.reversed() : byTime);
        int from = 0;
        for (int i = 0; i < list.size() && !cursor.isEmpty(); i++) {
            if (list.get(i).optString("todosourceid").equals(cursor)) {
                from = i + 1;
            }
        }
        int to = Math.min(list.size(), from + pageSize);
        return new JSONObject().put("more", to < list.size() ? 1 : 0).put("list", new JSONArray(list.subList(from, to)));
    }

    private static JSONArray appList(Map<String, String> apps) throws Exception {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> app : apps.entrySet()) {
            array.put(new JSONObject().put("appName", app.getValue()).put("appId", app.getKey()));
        }
        return array;
    }
}
