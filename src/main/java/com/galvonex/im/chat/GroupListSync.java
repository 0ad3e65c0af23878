package com.galvonex.im.chat;

import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's groups, their members and their messages into the local stores (groups and
 * persons in Cache, messages in the message table). A message already stored keeps its local row
 * (measured picture size, translation state); a stored person keeps their work status.
 */
public class GroupListSync {
    /** Blocking: call it off the main thread. A failed fetch leaves the stores as they are. */
    public static void sync() {
        Response<String> response = NetworkClient.getInstance().executeSync(
                new JSONRequest("xuntong/ecLite/convers/groupList.action", "{}", null));
        if (!response.isSuccess()) {
            return;
        }
        try {
            Gson gson = new Gson();
            JSONObject data = new JSONObject(response.getResult());
            // getJSONArray throws when a key is missing or is not an array. The catch then ends
            // the sync, and the sections read before it stay saved.
            JSONArray persons = data.getJSONArray("persons");
            for (int i = 0; i < persons.length(); i++) {
                // Persons are saved before groups, and groups before messages. Each entry is
                // stored as soon as it is read, so a bad entry stops the rest but keeps what went
                // before.
                Cache.savePersonKeepingStatus(gson.fromJson(persons.getString(i), PersonDetail.class));
            }
            JSONArray groups = data.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                Cache.saveGroup(gson.fromJson(groups.getString(i), Group.class));
            }
            JSONArray messages = data.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                // With CONFLICT_IGNORE, a message already stored keeps its row; the server copy is
                // dropped, not merged.
                MsgCacheItem.getDb().insertWithOnConflict(MsgCacheItem.TABLE, null,
                        MsgCacheItem.fromServer(messages.getJSONObject(i)), SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
