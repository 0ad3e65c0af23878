package com.melvenix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.CacheDatabase;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.request.GetColleaguesRequest;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.event.TodoNoticeChangedEvent;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.events.contact.ContactsChangedEvent;

import java.util.List;

/** What the app does on the server's notices: stale address book, kicked out, new counts. */
public class AppNotifyUtils {
    /**
     * Set by isUpdateNeeded and stored by refreshAddressBook; null until a newer time has been
     * seen.
     */
    private static String pendingAddressBookTime;

    /** True when the pushed time is newer than the address book's; the time is kept for refresh. */
    public static boolean isUpdateNeeded(Context context, String lastUpdateTime) {
        String localTime = SyncSettings.getTime("addressBookUpdateTime");
        // Times compare as strings, so the order holds only for fixed-width formats with the
        // largest unit first. A missing local time counts as older than any pushed one. An equal
        // time needs no refresh.
        if (TextUtils.isEmpty(lastUpdateTime) || (!TextUtils.isEmpty(localTime) && lastUpdateTime.compareTo(localTime) <= 0)) {
            return false;
        }
        pendingAddressBookTime = lastUpdateTime;
        return true;
    }

    /** Keeps the pushed time, fetches the colleagues into the person store, then tells the contact lists. */
    public static void refreshAddressBook(Context context) {
        // The time is stored before the fetch, so after a failed fetch the same pushed time no
        // longer reads as newer.
        SyncSettings.setTime("addressBookUpdateTime", pendingAddressBookTime);
        NetworkClient.getInstance().enqueue(new GetColleaguesRequest(new Response.ResponseCallback<List<PersonDetail>>() {
            @Override
            protected void onSuccess(List<PersonDetail> result) {
                // Only a successful fetch notifies the contact lists.
                BusHelper.post(new ContactsChangedEvent());
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    /**
     * The server signed the user out: the session ends (erase also drops the user's local data)
     * and the error is shown on the screen in front, or as a toast when none is.
     */
    public static void showKickedDialog(Context context, String error, boolean erase) {
        // The token is cleared first, whether or not a screen can show the message.
        SessionManager.getInstance().setOpenToken("");
        if (erase) {
            CacheDatabase.delete();
        }
        Activity activity = MelvenixApplication.getActivityTracker().getCurrentActivity();
        // A finishing activity cannot host a new dialog, so the toast is used then.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(error).setPositiveButton(R.string.sure, null).show();
        } else {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }
    }

    public static void setTodoNoticeUpdateTime(long time) {
        // Only a newer time is stored and announced, so a repeated or older push posts no event.
        if (time > TeamSettings.getLongSetting("todoNoticeUpdateTime")) {
            TeamSettings.setLongSetting("todoNoticeUpdateTime", time);
            BusHelper.post(new TodoNoticeChangedEvent());
        }
    }

    /** Messages of another team arrived: the cross-team entry shows it until opened. */
    public static void refreshCrossNetworkMsg() {
        TeamSettings.setBoolSetting("crossNetworkNewMsg", true);
    }

    public static void setColleagueUnreadCount(long lastUpdateTime, int unreadCount) {
        // Count and time change together and only for a newer time, so an older push never
        // overwrites a newer count.
        if (lastUpdateTime > TeamSettings.getLongSetting("colleagueUpdateTime")) {
            TeamSettings.setLongSetting("colleagueUpdateTime", lastUpdateTime);
            TeamSettings.setIntSetting("colleagueUnreadCount", unreadCount);
        }
    }

    public static void setYzjCallUpdateTime(long time) {
        // Same newer-only rule, without an event.
        if (time > TeamSettings.getLongSetting("yzjCallUpdateTime")) {
            TeamSettings.setLongSetting("yzjCallUpdateTime", time);
        }
    }
}
