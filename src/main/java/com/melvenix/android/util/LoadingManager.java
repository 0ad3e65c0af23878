/*
 * Keeps a single ProgressDialog in a shared instance: each show first dismisses the one before,
 * and dismissing clears the field so repeated calls do nothing.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/** The one progress dialog shown at a time. */
public class LoadingManager {
    private static final LoadingManager INSTANCE = new LoadingManager();
    private ProgressDialog dialog;

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void showLoading(Context context, String message) {
        // Without this, a second show would leave the earlier dialog on screen with no reference
        // left to close it.
        dismissLoading();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    public void showLoading(Activity activity, int msgRes, boolean cancelable, boolean cancelOnTouchOutside) {
        // The cancel flags are set after the dialog is shown, on the new dialog that showLoading
        // left in the field.
        showLoading(activity, activity.getString(msgRes));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Dismisses, then toasts the message. */
    public void dismissLoading(String message) {
        dismissLoading();
        ToastUtils.showMessage(MelvenixApplication.getContext(), message);
    }
}
