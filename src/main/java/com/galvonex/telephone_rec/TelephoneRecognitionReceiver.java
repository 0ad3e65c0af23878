package com.galvonex.telephone_rec;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Caller recognition: while a colleague's number rings, a notification tells who is calling
 * (name and job title from the local person store); when the line is idle again it is removed.
 * Unknown numbers and other states show nothing.
 */
public class TelephoneRecognitionReceiver {
    /**
     * One fixed id, so a new ring replaces the shown notice and the idle state removes it.
     */
    static final int NOTIFICATION_ID = 0x7e1;
    private static final String CHANNEL_ID = "caller_recognition";

    /**
     * state is a TelephonyManager call state. The number may be null or empty.
     */
    public static void handleCallState(Context context, int state, String incomingNumber) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Idle cancels the notice whatever the number is, so it is gone once the call ends.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Offhook, or ringing with no number, shows nothing and leaves any shown notice in place.
        if (state != TelephonyManager.CALL_STATE_RINGING || TextUtils.isEmpty(incomingNumber)) {
            return;
        }
        PersonDetail person = Cache.getPersonByPhone(incomingNumber);
        if (person == null) {
            return;
        }
        // Channels exist only from Android O. Creating the channel again with the same id on each
        // ring keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.caller_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.common_img_people)
                .setContentTitle(person.name)
                .setContentText(person.jobTitle)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build());
    }
}
