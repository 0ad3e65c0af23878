/*
 * Collects enrollment options in a new FaceEnrollConfig for each call to of. start then sends that
 * config as an Intent extra to FaceEnrollActivity, which runs for a result, and swaps in a
 * bottom-to-top entrance transition.
 */
package com.galvonex.face.launch;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.common.res.TransitionResources;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.ui.FaceEnrollActivity;

public class FaceEnrollBuilder {

    private FaceEnrollConfig config;

    private Activity mAct;

    private FaceEnrollBuilder(Activity act){
        mAct = act;
        config = new FaceEnrollConfig();
    }

    public static FaceEnrollBuilder of(Activity act){
        return new FaceEnrollBuilder(act);
    }

    public FaceEnrollBuilder showGuide(boolean showGuide){
        config.showGuide = showGuide;
        return this;
    }

    public void start(int requestCode){
        Intent intent = new Intent(mAct, FaceEnrollActivity.class);
        // putExtra needs the config to be Serializable or Parcelable, and the receiving activity
        // has to read this same key.
        intent.putExtra("EXTRA_FACE_ENROLL_CONFIG", config);
        mAct.startActivityForResult(intent, requestCode);
        // This is placed right after startActivityForResult so that the transition applies to this
        // launch.
        mAct.overridePendingTransition(TransitionResources.TransitionAnimResources.anim_bottom_top_in,
                TransitionResources.TransitionAnimResources.hold);
    }
}
