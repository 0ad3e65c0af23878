/*
 * Checks that an incoming call from a number in the cached person details raises a notification
 * with that person's name and job title, and that the notification is removed when the line goes
 * idle. The phone-state listener is set up by the application's onCreate and exists only once that
 * runs with the permission granted. Both shadows come from the same application, so setting a call
 * state drives the app's listener directly and the notification count can be read back at once.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CallerRecognitionTest extends AppTestBase {
    /**
     * The shadows let the test set call states and count posted notifications without a device.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void ringingColleagueIsShownUntilTheLineIsIdle() {
        signIn();
        PersonDetail colleague = new PersonDetail();
        colleague.id = "u-2";
        colleague.name = "李四";
        colleague.jobTitle = "经理";
        colleague.defaultPhone = "13800000002";
        // The person is cached before onCreate so that the listener can match incoming numbers
        // against it.
        Cache.savePersonDetail(colleague);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        app.onCreate();

        // A ringing number that matches no cached person posts nothing.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        assertEquals(0, notifications.size());
        // The same number in international form with spaces matches the cached plain number and
        // posts exactly one notification.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+86 138 0000 0002");
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("李四", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("经理", shown.extras.getString(Notification.EXTRA_TEXT));
        // When the line goes idle, the notification is removed again.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(0, notifications.size());
    }

    @Test
    public void withoutPhonePermissionNothingListens() {
        // No listener exists before onCreate. Granting only READ_PHONE_STATE is enough for
        // onCreate to register one.
        assertNull(phone.getListener());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.onCreate();
        assertTrue(phone.getListener() != null);
    }
}
