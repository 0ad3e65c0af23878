/*
 * Configures the base message handler for ordinary messages: saving is reported as off, and the
 * save key is built from the current user's id.
 */
package com.galvonex.im.push.cmd;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.emp.data.user.EmpUserHolder;
import com.galvonex.im.push.BaseMessageHandler;

public class MessageHandler extends BaseMessageHandler {

    @Override
    protected boolean isSaved() {
        return false;
    }

    @Override
    protected String getSaveKey() {
        return Cache.getMessageSaveKey(EmpUserHolder.getInstance().getCurrentUserId());
    }

    @Override
    public String getType() {
        return "message";
    }
}
