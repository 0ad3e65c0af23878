/*
 * Configures the base message handler for external messages: saving is reported as enabled and the
 * save key comes from SyncSettings.
 */
package com.galvonex.im.push.cmd;

import com.melvenix.android.data.prefs.SyncSettings;
import com.galvonex.im.push.BaseMessageHandler;

public class ExtMessageHandler extends BaseMessageHandler {

    @Override
    protected boolean isSaved() {
        return true;
    }

    @Override
    protected String getSaveKey() {
        return SyncSettings.getExtMessageSaveKey();
    }

    @Override
    public String getType() {
        return "extMessage";
    }
}
