/*
 * Drives FaceLauncher's three entry points from a plain host activity and checks both the intents
 * they start and the results the started screens return. The host only records the activities it
 * starts, so runScreen builds each recorded screen itself and waits for it to finish before
 * reading its result. Enrollment and recognition go through the server store's faces map, keyed by
 * user id u-1, and the camera capture bytes are what recognition compares against. setUp signs in
 * before each test, so every request here is sent signed in.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvonex.face.FaceLauncher;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceEnrollActivity;
import com.galvonex.face.ui.FaceRecognizeActivity;
import com.galvonex.face.util.FaceEnrollChecker;
import com.standin.camera.CameraStandIn;
import com.standin.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FaceLauncherTest extends AppTestBase {
    /**
     * Records each activity started for result; getNextStartedActivityForResult consumes those
     * records in order, so each one can be read only once.
     */
    private Activity host;

    @Before
    public void setUp() {
        signIn();
        // setup() takes the host through create, start and resume so it can start activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the host started for result and waits until it has finished. */
    private ShadowActivity runScreen(ShadowActivity.IntentForResult started) throws Exception {
        // Resolves the class from the recorded component name, so one helper can run either the
        // enroll screen or the recognize screen.
        Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        // The screen finishes only after its requests return, so its result is read once
        // isFinishing turns true.
        waitFor(screen::isFinishing);
        return shadowOf(screen);
    }

    private int recognize() throws Exception {
        // The 30000 ms timeout leaves room for the recognition round trip; request code 1 is not
        // checked here.
        FaceLauncher.launchRecognize(host, 30000, null, 1);
        ShadowActivity screen = runScreen(shadowOf(host).getNextStartedActivityForResult());
        // Status reads as 0 if the screen set no status extra.
        return screen.getResultIntent().getIntExtra("status", 0);
    }

    /** Waits for a check sent after the ones under test, so that theirs have been delivered too. */
    private void settle() throws Exception {
        // A one-element array lets the lambda increment a counter captured from the enclosing
        // method.
        int[] heard = {0};
        FaceEnrollChecker.check(host, status -> heard[0]++);
        waitFor(() -> heard[0] > 0);
        // The sleep plus a main looper idle flushes anything posted just after the check's reply,
        // such as a screen start.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] capturedFace() throws Exception {
        // Reads the file whose path the camera helper returns, so tests can enroll exactly the
        // bytes a screen will capture.
        return Files.readAllBytes(Paths.get(CameraStandIn.capture(RuntimeEnvironment.getApplication())));
    }

    private void enrollFace(byte[] face) {
        // Puts the bytes straight into the server store for u-1 without going through the enroll
        // request.
        server.store.faces.put("u-1", face);
    }

    @Test
    public void launchRecognizeOpensTheScreenWithItsConfig() {
        // The timeout, the watermark text and the request code must reach the recognize screen,
        // the first two inside the serialized config, and the open must use the bottom-to-top
        // enter and hold exit animations.
        FaceLauncher.launchRecognize(host, 5000, new SignWaterMark("HQ 09:00"), 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(FaceRecognizeActivity.class.getName(), started.intent.getComponent().getClassName());
        FaceRecognizeConfig config = (FaceRecognizeConfig) started.intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG");
        assertEquals(5000, config.verifyTimeout);
        assertEquals("HQ 09:00", config.waterMark.text);
        assertEquals(R.anim.anim_bottom_top_in, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.hold, shadowOf(host).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void enrollCheckOpensEnrollmentWithoutGuideOnlyWhenNotEnrolled() throws Exception {
        // The enroll check first queries the server, so the test waits until an activity has been
        // started.
        FaceLauncher.launchEnrollCheck(host, 3);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(FaceEnrollActivity.class.getName(), started.intent.getComponent().getClassName());
        // Enrollment reached through the check opens without the guide.
        assertFalse(((FaceEnrollConfig) started.intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG")).showGuide);
        // Running the screen enrolls the face and returns status 100.
        assertEquals(100, runScreen(started).getResultIntent().getIntExtra("status", 0));

        // Now enrolled, this check must start nothing; settle waits until its answer has been
        // handled.
        FaceLauncher.launchEnrollCheck(host, 3);
        settle();
        // A failing check endpoint must also start nothing, so a server error is not treated as
        // not enrolled.
        server.route("/gateway/openface/face/check", call -> {
            throw new StandInServer.Fail(500, "down");
        });
        FaceLauncher.launchEnrollCheck(host, 3);
        settle();
        // Null here shows that neither of the last two checks opened a screen, since the first
        // record was already consumed above.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void enrollWithGuideStoresTheCapturedFace() throws Exception {
        FaceLauncher.launchEnrollWithGuide(host, 4);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertTrue(((FaceEnrollConfig) started.intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG")).showGuide);
        // Built directly rather than through runScreen because the guide's visibility must be
        // checked before the start button is pressed.
        Activity screen = Robolectric.buildActivity(FaceEnrollActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_face_guide).getVisibility());
        assertFalse(server.store.faces.containsKey("u-1"));

        screen.findViewById(R.id.btn_face_start).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(100, shadowOf(screen).getResultIntent().getIntExtra("status", 0));
        // The stored face equals a fresh capture, so enrollment stores the camera output byte for
        // byte.
        assertArrayEquals(capturedFace(), server.store.faces.get("u-1"));
    }

    @Test
    public void recognizeMatchesOnlyTheEnrolledFace() throws Exception {
        // 101 with no face stored, 102 with different bytes stored, 100 once the stored bytes
        // equal the capture.
        assertEquals(101, recognize());
        enrollFace(new byte[]{1, 2, 3});
        assertEquals(102, recognize());
        enrollFace(capturedFace());
        assertEquals(100, recognize());
    }

    @Test
    public void recognizeFailsWhenNoAnswerComesInTime() throws Exception {
        enrollFace(capturedFace());
        // The latch blocks the upload handler, so no answer can arrive before the 2000 ms timeout.
        CountDownLatch hold = new CountDownLatch(1);
        server.route("/docrest/doc/file/uploadfile", call -> {
            hold.await();
            return new org.json.JSONArray();
        });
        FaceLauncher.launchRecognize(host, 2000, null, 1);
        Activity screen = Robolectric.buildActivity(FaceRecognizeActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Advancing the main looper clock by the full timeout fires the screen's timeout without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Releasing the latch afterwards lets the blocked server thread finish, so the test does
        // not hang.
        hold.countDown();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // A timeout gives RESULT_CANCELED with status -1.
        assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("status", 0));
    }
}
