/*
 * Shows a non-cancelable AlertDialog for a page's confirm, prompt or beforeunload and reports the
 * tapped button to the Callback, with the typed text for a prompt. Each show first closes any
 * dialog before it, so a new call replaces an open one.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.TLEDU.yzj.R;

/** The dialogs of a page's confirm, prompt and beforeunload; one open at a time. */
public class JsDialogHelper {
    private final Activity activity;
    private AlertDialog dialog;

    public JsDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showConfirm(String message, Callback callback) {
        show(message, null, callback);
    }

    public void showPrompt(String message, String defaultValue, Callback callback) {
        EditText input = new EditText(activity);
        input.setText(defaultValue);
        show(message, input, callback);
    }

    public void showBeforeUnload(String message, Callback callback) {
        show(message, null, callback);
    }

    private void show(String message, final EditText input, final Callback callback) {
        release();
        // With setCancelable(false), back or an outside tap can't close the dialog, so it ends
        // only through one of its buttons or release. A null input (confirm, beforeunload) adds no
        // view.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, (d, which) -> callback.onResult(true, input == null ? null : input.getText().toString()))
                .setNegativeButton(R.string.cancel, (d, which) -> callback.onResult(false, null))
                .create();
        dialog.show();
    }

    /**
     * Dismissing here calls neither button listener, so a dialog closed this way never reaches its
     * Callback.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public interface Callback {
        void onResult(boolean ok, String input);
    }
}
