package com.dornemex.xuntong.lightapp.runtime.sa.result;

import android.content.Intent;

/** Takes the result of a screen it started; true while it waits for a further result. */
public interface ActivityResultHandler {
    /**
     * Return true only while a further result is still expected; false once done.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
