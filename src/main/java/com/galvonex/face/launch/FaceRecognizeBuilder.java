/*
 * Works like the enrollment builder but for recognition. of creates a fresh FaceRecognizeConfig,
 * the chained setters fill in the watermark and timeout, and start sends the config under
 * EXTRA_FACE_RECOGNIZE_CONFIG to FaceRecognizeActivity for a result, with the same bottom-to-top
 * transition.
 */
package com.galvonex.face.launch;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.common.res.TransitionResources;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceRecognizeActivity;

public class FaceRecognizeBuilder {

    private FaceRecognizeConfig config;

    private Activity mAct;

    private FaceRecognizeBuilder(Activity act){
        mAct = act;
        config = new FaceRecognizeConfig();
    }

    public static FaceRecognizeBuilder of(Activity act){
        return new FaceRecognizeBuilder(act);
    }

    public FaceRecognizeBuilder waterMark(SignWaterMark waterMark){
        // The value is stored as given, and a null watermark is passed on unchanged.
        config.waterMark = waterMark;
        return this;
    }

    public FaceRecognizeBuilder verifyTimeout(long timeout){
        // No check is made here, so zero or negative timeouts reach the activity as they are.
        config.verifyTimeout = timeout;
        return this;
    }

    public void start(int requestCode){
        Intent intent = new Intent(mAct, FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", config);
        mAct.startActivityForResult(intent, requestCode);
        mAct.overridePendingTransition(TransitionResources.TransitionAnimResources.anim_bottom_top_in,
                TransitionResources.TransitionAnimResources.hold);
    }

}
