/*
 * Checks how plain text shared from another app through ACTION_SEND is handled. share() resolves
 * the intent through the package manager, so the manifest must route it to the share screen. When
 * signed in, the screen loads a web page whose query carries the source, from, type and content
 * parameters. When signed out, it shows a sign-in toast and closes after a short delay.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.fellow.ShareToFellowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Text shared to the app from another app (SEND text/plain). */
@RunWith(RobolectricTestRunner.class)
public class ShareToFellowTest extends AppTestBase {
    /**
     * With null text no EXTRA_TEXT is added, which is the "empty" case below.
     */
    private static Intent share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        return send.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /**
     * The page URL is set some time after setup, so this polls the shadow web view until a load is
     * recorded.
     */
    private static String loaded(ShareToFellowActivity screen) throws Exception {
        WebView web = screen.getWebControl().getWebView();
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void sharedTextOpensTheShareLightAppWithItsParams() throws Exception {
        signIn();
        // The space and the "&" in the text must survive URL encoding and come back whole from
        // getQueryParameter.
        ShareToFellowActivity screen = Robolectric.buildActivity(ShareToFellowActivity.class, share("会议 纪要&")).setup().get();
        Uri page = Uri.parse(loaded(screen));
        assertEquals("/10171/index.html", page.getPath());
        assertEquals("shareColleague", page.getQueryParameter("source"));
        assertEquals("App", page.getQueryParameter("from"));
        assertEquals("text", page.getQueryParameter("type"));
        assertEquals("会议 纪要&", page.getQueryParameter("content"));

        ShareToFellowActivity empty = Robolectric.buildActivity(ShareToFellowActivity.class, share(null)).setup().get();
        // Missing shared text still yields a content parameter, and that parameter is empty.
        assertEquals("", Uri.parse(loaded(empty)).getQueryParameter("content"));
    }

    @Test
    public void signedOutItAsksToSignInAndClosesShortlyAfter() {
        // An empty Me counts as signed out.
        Me.put(new Me());
        ShareToFellowActivity screen = Robolectric.buildActivity(ShareToFellowActivity.class, share("x")).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The screen is not finishing right after setup; 50 ms of main-looper time is enough for
        // its delayed finish to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(screen.isFinishing());
    }
}
