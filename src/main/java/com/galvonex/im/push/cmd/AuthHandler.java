/*
 * Listens for auth results and shuts the client down when the server rejects the session with
 * error code 2. It logs out of push, disconnects, shows the kicked dialog and kills the process
 * half a second later. Any other result, including a failure with a different code, is ignored.
 */
package com.galvonex.im.push.cmd;

import android.os.Process;
import android.os.SystemClock;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.util.AppNotifyUtils;
import com.galvonex.im.push.MessageSender;
import com.galvonex.im.push.PushCmdListener;

import org.json.JSONObject;

public class AuthHandler implements PushCmdListener {
    @Override
    public void onResult(JSONObject result) {
        boolean success = result.optBoolean("success");
        int errorCode = result.optInt("errorCode");

        if (!success && errorCode == 2) {
            final String error = result.optString("error");
            JSONObject data = result.optJSONObject("data");
            // erase falls back to false when the result carries no data object.
            final boolean erase = data != null ? data.optBoolean("erase") : false;

            PushHelper.logoutPush(MelvenixApplication.getContext());
            MessageSender.getInstance().disconnect();

            // Runs on the application handler 500 ms after now, after the dialog and cancelAll
            // below have been issued, using token 1; it disconnects again, resets the session and
            // kills this process.
            MelvenixApplication.handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    MessageSender.getInstance().disconnect();
                    MessageSender.getInstance().resetSession();
                    Process.killProcess(Process.myPid());
                }
            }, 1, SystemClock.uptimeMillis() + 500);

            AppNotifyUtils.showKickedDialog(MelvenixApplication.getContext(), error, erase);
            MessageSender.getInstance().cancelAll();
        }
    }

    @Override
    public String getType() {
        return "auth";
    }

    @Override
    public void cancel() {
        // do nothing
    }
}
