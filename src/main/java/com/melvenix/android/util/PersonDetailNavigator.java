package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.TLEDU.yzj.R;

/**
 * Opens screens. The person-detail and contact-picker screens are reached by their actions, with
 * the arguments as extras.
 */
public class PersonDetailNavigator {
    public static final String ACTION_PERSON_DETAIL = "com.melvenix.action.PERSON_DETAIL";
    public static final String ACTION_CONTACT_SELECT = "com.melvenix.action.CONTACT_SELECT";

    public static void openPersonDetail(Activity activity, String name, String personId) {
        // setPackage keeps the action inside the app, as with the picker below.
        Intent intent = new Intent(ACTION_PERSON_DETAIL).setPackage(activity.getPackageName());
        intent.putExtra("name", name);
        intent.putExtra("personId", personId);
        activity.startActivity(intent);
    }

    public static void openActivity(Activity activity, Class<?> cls) {
        // An explicit intent naming the class directly.
        activity.startActivity(new Intent(activity, cls));
    }

    /** The picker answers in onActivityResult with requestCode; the three flags go as "options". */
    public static void openContactSelect(Activity activity, boolean option1, boolean option2, boolean option3,
                                         String title, int requestCode) {
        // The picker is not exported: the app's own package lets the action reach it.
        Intent intent = new Intent(ACTION_CONTACT_SELECT).setPackage(activity.getPackageName());
        // The three flags go in argument order as a single boolean array.
        intent.putExtra("options", new boolean[]{option1, option2, option3});
        intent.putExtra("title", title);
        // The result comes only to this activity, under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Tells the user when the permission is missing; gives it back. */
    public static boolean checkPermission(Activity activity, boolean permitted) {
        if (!permitted) {
            // Returns permitted unchanged, so a caller can check and warn in one call.
            ToastUtils.show(activity, R.string.no_permission);
        }
        return permitted;
    }
}
