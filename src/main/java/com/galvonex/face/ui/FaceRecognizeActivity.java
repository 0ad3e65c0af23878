/*
 * Runs a two-step face check. onCreate starts the timeout and uploads one captured image; when the
 * upload succeeds, compare sends the first file id, and its reply becomes the result. Every path
 * ends in done, which acts only while the screen is not finishing and cancels the pending timeout.
 * The shared Callback sends any network failure to done and ignores replies once finishing. So
 * whichever comes first (timeout, failure or compare reply) decides the result.
 */
package com.galvonex.face.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.request.FaceCompareRequest;
import com.galvonex.face.request.FaceFileUploadRequest;
import com.galvonex.face.result.FaceResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.standin.camera.CameraStandIn;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Face recognition: captures a face, uploads it and has the server compare it with the user's
 * enrolled face; status 100 is a match. No answer within the config's verifyTimeout is a failure.
 * The result comes back to the opener (FaceResults).
 */
public class FaceRecognizeActivity extends SwipeBackActivity {
    /**
     * The handler is on the main looper, so the timeout runs on the UI thread, the same thread
     * where setResult and finish are called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fires after verifyTimeout ms (30000 unless configured). It ends the screen with
     * STATUS_FAILED as both status and error code, plus the timeout text.
     */
    private final Runnable timeout = () -> done(FaceResult.create(FaceResults.STATUS_FAILED, FaceResults.STATUS_FAILED,
            getString(R.string.face_timeout)));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_face_recognize);
        initActionBar(this);
        FaceRecognizeConfig config = (FaceRecognizeConfig) getIntent().getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG");
        // With no extra the defaults apply: no watermark text and a 30000 ms timeout.
        if (config == null) {
            config = new FaceRecognizeConfig();
        }
        TextView waterMark = findViewById(R.id.tv_face_watermark);
        if (config.waterMark != null) {
            waterMark.setText(config.waterMark.text);
        }
        ((TextView) findViewById(R.id.tv_face_status)).setText(R.string.face_recognizing);
        // Posted before the upload is enqueued, so the wait covers both the upload and the compare
        // request.
        handler.postDelayed(timeout, config.verifyTimeout);
        FaceFileUploadRequest upload = new FaceFileUploadRequest(new Callback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> files) {
                // A null or empty upload reply leaves no file id to compare, so it ends with
                // STATUS_FAILED and error code 0.
                if (files == null || files.isEmpty()) {
                    done(FaceResult.create(FaceResults.STATUS_FAILED, 0, null));
                } else {
                    compare(files.get(0).getFileId());
                }
            }
        });
        upload.setParam(Collections.singletonList(CameraStandIn.capture(this)), false);
        NetworkClient.getInstance().enqueue(upload);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.face_recognize_title);
        titleBar.setRightBtnStatus(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout here keeps it from calling done after the screen is
        // destroyed.
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }

    private void compare(String fileId) {
        FaceCompareRequest request = new FaceCompareRequest(new Callback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                done(FaceResults.of(result));
            }
        });
        request.setParams(fileId);
        NetworkClient.getInstance().enqueue(request);
    }

    private void done(FaceResult result) {
        // This guard makes done take effect once. A late reply after the timeout, or a timeout
        // after a reply, finds the screen finishing and does nothing.
        if (!isFinishing()) {
            handler.removeCallbacks(timeout);
            FaceResults.finish(this, result);
        }
    }

    /** A reply after the screen has finished (timeout, back) is dropped; a failure ends it. */
    private abstract class Callback<T> extends Response.ResponseCallback<T> {
        @Override
        protected void onFail(NetworkException exception) {
            done(FaceResults.of(exception));
        }

        @Override
        protected boolean isCanceled() {
            return isFinishing();
        }
    }
}
