package com.galvonex.im.push;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.util.AtPatterns;

import org.json.JSONObject;

/**
 * New messages of one kind: a pushed "lastUpdateTime" newer than the time kept under the save
 * key asks for the message sync of that kind from the kept time. A saved kind keeps the pushed
 * time at once; otherwise the sync keeps the time it reached when it is done.
 */
public abstract class BaseMessageHandler extends BaseCmdHandler {

    protected abstract boolean isSaved();

    protected abstract String getSaveKey();

    @Override
    protected void handle(JSONObject payload) {
        String lastUpdateTime = payload.optString("lastUpdateTime");
        String localTime = SyncSettings.getTime(getSaveKey());
        // The times are compared as strings, which orders them correctly only when both have the
        // same fixed-width form. When no local time is kept, any non-empty pushed time goes on to
        // the sync.
        if (TextUtils.isEmpty(lastUpdateTime)
                || (!AtPatterns.isEmpty(localTime) && lastUpdateTime.compareTo(localTime) <= 0)) {
            return;
        }
        if (isSaved()) {
            SyncSettings.setTime(getSaveKey(), lastUpdateTime);
        }
        // The sync starts from the kept time, not the pushed one. A saved kind passes null as the
        // key, because its time was already stored above.
        AppSession.getInstance().syncMessages("extMessage".equals(getType()), localTime, isSaved() ? null : getSaveKey());
    }
}
