/*
 * Stand-in for the voice assistant, which is not rebuilt: a screen that closes at once. (Nothing
 * in the app shows its button.)
 */
package com.galvonex.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AssistantActivity extends Activity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AssistantActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
