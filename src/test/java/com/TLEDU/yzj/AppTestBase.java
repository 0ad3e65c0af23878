package com.TLEDU.yzj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.im.push.MessageSender;
import com.melvenix.android.util.UrlUtils;
import com.standin.server.StandInServer;
import com.standin.signin.SignInStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Starts the stand-in server for each test and points the app at it. */
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh default EventBus: the old one's main-thread poster may wait on a message that the
        // last test's looper reset dropped, and would then deliver no background post again.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = new StandInServer();
        UrlUtils.setServerAddress(server.start());
    }

    @After
    public void stopServer() {
        // The push connection and its session are dropped before the server stops, so the next
        // test starts without either.
        MessageSender.getInstance().disconnect();
        MessageSender.getInstance().resetSession();
        server.stop();
    }

    protected void signIn() {
        assertTrue(SignInStandIn.signIn());
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock cap of 30 s, so a condition that never holds fails the test with "timed out"
        // instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Each pass drains what background threads posted to the main looper, so their
            // callbacks have run before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
