/*
 * Tests the clients that the web screen attaches to its web view by calling them directly with
 * built requests, errors and file choosers, and then checking the visible effects. These effects
 * are dialogs, the error view, started intents and records on the server. Lifecycle events and
 * page loads are checked through the script the bridge evaluates. Where every script must be seen,
 * a `RecordingWebView` is wrapped in a fresh `WebControl`. Cloudhub URLs are parsed by that
 * control's bridge, which runs the operation class registered for the URL's namespace and
 * function.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The web view clients of the web screen: links, errors, dialogs, file input, events, injection, cloudhub calls. */
@RunWith(RobolectricTestRunner.class)
public class WebClientsTest extends AppTestBase {
    private static final String PAGE = "https://page.example.com/index.html";
    /**
     * The controller is kept so the screen can be paused, which makes it fire its disappear event.
     */
    private ActivityController<WebActivity> controller;
    private WebActivity web;
    private SampleWebView webView;

    @Before
    public void setUp() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen opens as light app 10801; that app id appears again in the recorded HTTP
        // error below.
        WebLauncher.openLightApp(host, "10801", null);
        controller = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        web = controller.get();
        webView = web.getWebControl().getWebView();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(webView).getWebChromeClient();
    }

    /** A web view that keeps every script the bridge runs in it. */
    public static class RecordingWebView extends SampleWebView {
        /**
         * `evaluateJavascript` below does not call super, so the scripts reach only this list and
         * not the shadow's last-script record. The synchronized list lets scripts be added from
         * any thread.
         */
        final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        public RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    /** A cloudhub operation that keeps what it was called with. */
    public static class EchoOperation extends CloudhubOperation {
        /**
         * The list is static because the bridge is given only the class and makes the instance
         * itself, so the test cannot reach that instance. It outlives a single test and has to be
         * cleared before use.
         */
        static final List<Object> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void handle(JsWebView webView, String webMethod, String fn, String cid, String data, Activity activity,
                           BridgeContext context, Object controller) {
            // Records one call as two entries: first the function, call id, decoded data and app
            // id joined by `|`, then the listener object the bridge passed as `controller`.
            calls.add(fn + "|" + cid + "|" + data + "|" + context.getAppId());
            calls.add(controller);
        }
    }

    @Test
    public void eventsAndPageLoadsReachThePage() throws Exception {
        // Once setup has finished, the last script run is the page's appear event. Pausing the
        // screen then sends the disappear event.
        assertEquals("CloudHubJSBridge.trigger('appear', {})", shadowOf(webView).getLastEvaluatedJavascript());
        controller.pause();
        assertEquals("CloudHubJSBridge.trigger('disappear', {})", shadowOf(webView).getLastEvaluatedJavascript());

        RecordingWebView recording = new RecordingWebView(web);
        // The new control attaches its clients to the recording view. An empty operation map is
        // enough, because only the page-load scripts are examined.
        new WebControl(web, recording, Collections.emptyMap());
        shadowOf(recording).getWebViewClient().onPageFinished(recording, PAGE);
        // When a page finishes loading, exactly two scripts run: the bridge object is defined
        // first, then the mini-app config that starts with the status bar height.
        assertEquals(2, recording.scripts.size());
        assertTrue(recording.scripts.get(0).contains("window.XuntongJSBridge = {"));
        assertTrue(recording.scripts.get(1).startsWith("javascript:var miniAppConfig = {};miniAppConfig.statusBarHeightPx = "));
    }

    @Test
    public void cloudhubCallsReachTheRegisteredOperationWithItsListener() throws Exception {
        EchoOperation.calls.clear();
        RecordingWebView recording = new RecordingWebView(web);
        WebControl control = new WebControl(web, recording, Collections.singletonMap("biz.echo", EchoOperation.class));
        control.setAppId("10801");
        Object listener = new Object();
        control.getJsBridge().registerOperationListener(EchoOperation.class, listener);
        // A function with no registered operation is still consumed by the bridge, and it adds
        // nothing to `calls`.
        assertTrue(control.getJsBridge().parse("cloudhub://biz:21/nope?%7B%7D"));
        // The query `%7B%22a%22%3A1%7D` decodes to `{"a":1}`, and the operation receives exactly
        // that text as its data.
        assertTrue(control.getJsBridge().parse("cloudhub://biz:22/echo?%7B%22a%22%3A1%7D"));
        // A plain https URL is not a bridge call, so `parse` returns false.
        assertFalse(control.getJsBridge().parse(PAGE));
        waitFor(() -> EchoOperation.calls.size() == 2);
        assertEquals("echo|22|{\"a\":1}|10801", EchoOperation.calls.get(0));
        assertEquals(listener, EchoOperation.calls.get(1));
    }

    @Test
    public void linksOfOtherSchemesOpenOutside() {
        // An https link stays in the web view, while a `tel:` link is handed to the system as an
        // `ACTION_VIEW` intent with the same URI.
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://other.example.com/"));
        assertTrue(client().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());
    }

    @Test
    public void sslErrorsAreShownAndTheLoadCancelled() throws Exception {
        // `answers[0]` counts `proceed` and `answers[1]` counts `cancel`, which shows which choice
        // each dialog button led to.
        int[] answers = new int[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers[0]++;
            }

            @Override
            public void cancel() {
                answers[1]++;
            }
        };
        // An expired-certificate error selects the message checked below. The certificate's names
        // and dates are arbitrary.
        SslError error = new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", new Date(), new Date()), PAGE);
        client().onReceivedSslError(webView, handler, error);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("证书已过期", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second error is raised so that the negative button can be tested too. Two answers with
        // no `proceed` mean that each of the two buttons cancelled the load.
        client().onReceivedSslError(webView, handler, error);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> answers[0] + answers[1] == 2);
        assertEquals(0, answers[0]);
    }

    @Test
    public void httpErrorsAreRecordedAndAnUnreachablePageShowsTheErrorView() throws Exception {
        // A request for a missing script, not for the main frame, with only the URL and
        // `isForMainFrame` of interest.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(PAGE + "/missing.js");
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        client().onReceivedHttpError(webView, request, new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        waitFor(() -> server.store.webErrors.size() == 1);
        JSONObject record = server.store.webErrors.get(0);
        // The record holds the status code, the light app id, the signed-in user's open id and the
        // failing URL, in that order.
        assertEquals("404|10801|open-u-1|" + PAGE + "/missing.js",
                record.getString("code") + "|" + record.getString("appId") + "|" + record.getString("openId") + "|" + record.getString("url"));

        // The errors below name the main page's own URL, so the test waits until the view has one.
        waitFor(() -> webView.getUrl() != null);
        View errorView = web.findViewById(R.id.tv_web_error);
        // A connection error (`ERROR_CONNECT`, -6) leaves the error view hidden. A host lookup
        // error (`ERROR_HOST_LOOKUP`, -2) shows it.
        client().onReceivedError(webView, -6, "refused", webView.getUrl());
        assertEquals(View.GONE, errorView.getVisibility());
        client().onReceivedError(webView, -2, "host not found", webView.getUrl());
        assertEquals(View.VISIBLE, errorView.getVisibility());
    }

    @Test
    public void fileInputGetsThePickedUrisOrNull() {
        List<Uri[]> answers = new ArrayList<>();
        // This asks for several images at once. The picker intent must carry the same MIME type
        // and allow multiple picks.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
        Uri picked = Uri.parse("content://media/external/images/1");
        assertTrue(chrome().onShowFileChooser(webView, answers::add, params));
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("image/*", started.intent.getType());
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A result carrying one URI is passed to the page's callback as a one-element array.
        shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        chrome().onShowFileChooser(webView, answers::add, params);
        // A cancelled pick must still answer the callback, and it answers with null. Two entries
        // in `answers` show that each chooser was answered exactly once.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        assertNull(answers.get(1));
    }
}
