/*
 * Each helper builds a new MyDialogBase, fills its texts and two buttons, and shows it.
 * MyDialogBase hides empty texts and buttons with no text and dismisses after any button click, so
 * these helpers only choose which parts get text.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;

import com.TLEDU.yzj.R;

/** Shows the app's dialogs (MyDialogBase). */
public class DialogHelper {
    public static void showTwoButtonDialog(Activity activity, String title, String msg,
                                           String leftText, MyDialogBase.OnDialogBtnClick left,
                                           String rightText, MyDialogBase.OnDialogBtnClick right,
                                           boolean cancelable, boolean cancelOnTouchOutside) {
        MyDialogBase dialog = new MyDialogBase(activity);
        dialog.setTexts(title, msg);
        dialog.setButton(R.id.btn_left, leftText, left);
        dialog.setButton(R.id.btn_right, rightText, right);
        // Cancelable controls the back key; touching outside is set separately below.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /** The entered text reaches each button's listener as the clicked view's tag. */
    public static void showInputDialog(Activity activity, String title, String hint, String text,
                                       String leftText, MyDialogBase.OnDialogBtnClick left,
                                       String rightText, MyDialogBase.OnDialogBtnClick right,
                                       boolean cancelable) {
        MyDialogBase dialog = new MyDialogBase(activity);
        // A null message hides the message line, leaving the title above the input.
        dialog.setTexts(title, null);
        // Showing the input is what makes each button click put the entered text in the clicked
        // view's tag.
        dialog.setInput(hint, text);
        dialog.setButton(R.id.btn_left, leftText, left);
        dialog.setButton(R.id.btn_right, rightText, right);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void showMessageDialog(Activity activity, String title, String msg, String btnText,
                                         MyDialogBase.OnDialogBtnClick listener) {
        MyDialogBase dialog = new MyDialogBase(activity);
        dialog.setTexts(title, msg);
        // A null text hides the left button, so only the right button is shown.
        dialog.setButton(R.id.btn_left, null, null);
        dialog.setButton(R.id.btn_right, btnText, listener);
        dialog.show();
    }
}
