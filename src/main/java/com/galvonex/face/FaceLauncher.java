/*
 * Static entry points that open the face recognition or enrollment screens for a result.
 * launchEnrollCheck first asks FaceEnrollChecker for a status and opens enrollment without the
 * guide only when that status is 101. launchEnrollWithGuide skips the check.
 */
package com.galvonex.face;

import android.app.Activity;

import com.galvonex.face.callback.FaceCheckListener;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.launch.FaceEnrollBuilder;
import com.galvonex.face.launch.FaceRecognizeBuilder;
import com.galvonex.face.util.FaceEnrollChecker;

public class FaceLauncher {

    public static void launchRecognize(Activity act, long verifyTimeout, SignWaterMark waterMark, int requestCode){
        FaceRecognizeBuilder.of(act)
                .verifyTimeout(verifyTimeout)
                .waterMark(waterMark)
                .start(requestCode);
    }

    public static void launchEnrollCheck(final Activity act, final int requestCode){
        FaceEnrollChecker.check(act, new FaceCheckListener() {
            @Override
            public void onCheckResult(int status) {
                // Any status other than 101 is dropped silently, and nothing is reported back to
                // the caller.
                if (status == 101) {
                    FaceEnrollBuilder.of(act).showGuide(false).start(requestCode);
                }
            }
        });
    }

    public static void launchEnrollWithGuide(final Activity act, final int requestCode){
        FaceEnrollBuilder.of(act).showGuide(true).start(requestCode);
    }
}
