/*
 * Reacts to an address-book push by reading the server's lastUpdateTime and asking AppNotifyUtils
 * whether the local copy is stale. The address book is refreshed only when that check says so.
 */
package com.galvonex.im.push.cmd;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppNotifyUtils;
import com.galvonex.im.push.BaseCmdHandler;

import org.json.JSONObject;

public class AddressBookHandler extends BaseCmdHandler {

    @Override
    protected void handle(JSONObject payload) {
        String lastUpdateTime = payload.optString("lastUpdateTime");

        if (AppNotifyUtils.isUpdateNeeded(MelvenixApplication.getContext(), lastUpdateTime)) {
            AppNotifyUtils.refreshAddressBook(MelvenixApplication.getContext());
        }
    }

    @Override
    public String getType() {
        return "addressbook";
    }

}
