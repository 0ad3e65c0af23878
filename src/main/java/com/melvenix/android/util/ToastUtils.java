/*
 * Turns a string resource or a plain message into a short toast. The resource entry points resolve
 * the text first, and all of them meet in one private method that picks the thread.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;

/** Short toasts; shown on the main looper whatever thread asks. */
public class ToastUtils {
    /**
     * Uses the application context, so a caller with no activity at hand can still show a toast.
     */
    public static void showToast(int resId) {
        show(MelvenixApplication.getContext(), resId);
    }

    public static void showMessage(Context context, String message) {
        toast(context, message);
    }

    public static void show(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    private static void toast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // Context and text are final so the posted lambda can still show them after this
            // method has returned.
            MelvenixApplication.handler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
