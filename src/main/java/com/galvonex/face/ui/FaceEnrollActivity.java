/*
 * Runs the face enrollment screen. onCreate reads the config extra and then either shows the
 * guide, whose start button hides it and calls enroll, or calls enroll at once. enroll shows the
 * in-progress text and sends one captured image in a FaceEnrollRequest. On success or failure,
 * FaceResults sets the result and finishes the screen.
 */
package com.galvonex.face.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.request.FaceEnrollRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.standin.camera.CameraStandIn;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Face enrollment: the guide first when the config asks for it, then a capture that is sent as
 * the user's face; the reply comes back to the opener (FaceResults). Back gives RESULT_CANCELED.
 */
public class FaceEnrollActivity extends SwipeBackActivity {
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_face_enroll);
        initActionBar(this);
        statusView = findViewById(R.id.tv_face_status);
        // A missing extra is treated like showGuide false, so the capture starts right away.
        FaceEnrollConfig config = (FaceEnrollConfig) getIntent().getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG");
        final View guide = findViewById(R.id.ll_face_guide);
        if (config != null && config.showGuide) {
            guide.setVisibility(View.VISIBLE);
            // enroll runs only on this tap, so the capture waits until the user dismisses the
            // guide.
            findViewById(R.id.btn_face_start).setOnClickListener(v -> {
                guide.setVisibility(View.GONE);
                enroll();
            });
        } else {
            enroll();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.face_enroll_title);
        titleBar.setRightBtnStatus(View.GONE);
    }

    private void enroll() {
        statusView.setText(R.string.face_enrolling);
        FaceEnrollRequest request = new FaceEnrollRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                FaceResults.finish(FaceEnrollActivity.this, FaceResults.of(result));
            }

            @Override
            protected void onFail(NetworkException exception) {
                FaceResults.finish(FaceEnrollActivity.this, FaceResults.of(exception));
            }

            // A reply that arrives after the screen started finishing, for example after back, is
            // dropped instead of setting a second result.
            @Override
            protected boolean isCanceled() {
                return isFinishing();
            }
        });
        // The request's param is a one-element list holding the captured image.
        request.setParam(Collections.singletonList(CameraStandIn.capture(this)));
        NetworkClient.getInstance().enqueue(request);
    }
}
