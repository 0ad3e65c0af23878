/*
 * Tests the web screen by driving its real bridge and its pickers under Robolectric. Each page
 * call is sent the way the page's script would send it, through the chrome client's prompt
 * handler, and the answer is read back from the last script evaluated in the web view. When a call
 * opens another screen, that screen is built from the captured intent, acted on, and its result is
 * fed back into the web screen. The `webView` field follows whichever web screen `open` built
 * last, so `call` and `lastJs` always talk to that one.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.ListView;
import android.widget.TextView;


import com.dornemex.xuntong.lightapp.runtime.sa.handler.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhotoPickOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.web.operation.FeatureOperation;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/** The web screen: opening pages, the page bridge's calls and pickers, the web view clients. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AppTestBase {
    private static final String PAGE = "https://page.example.com/index.html";
    /**
     * Both location permissions are granted or denied together, and the denied result in
     * `selectLocation` passes the same two names with two matching grant results.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Activity host;
    private WebActivity web;
    private SampleWebView webView;

    /**
     * A callback that may throw checked exceptions, so that picker actions in tests can call
     * helpers such as `check`.
     */
    interface Step<T> {
        void run(T t) throws Exception;
    }

    @Before
    public void setUp() {
        signIn();
        // This plain activity only launches the web screen; its started intents are what `open`
        // turns into real activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        web = open(() -> WebLauncher.openUrl(host, PAGE, "Page"));
    }

    /**
     * Runs the launch call on the host, takes the intent it started and builds a `WebActivity`
     * from it. The queue is cleared so a later `open` cannot pick up an intent that is already
     * stale. As a side effect it repoints `webView`, even when the caller discards the returned
     * activity.
     */
    private WebActivity open(Runnable launch) {
        launch.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        shadowOf(host).clearNextStartedActivities();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = activity.getWebControl().getWebView();
        return activity;
    }

    /** What the page's bridge script does for a call: window.prompt(url). */
    private void call(String fn, int cid, String json) throws Exception {
        // Builds the prompt text as scheme, function, call id and URL-encoded JSON, joined by
        // colons. For example, `selectGroups` with id 4 and no JSON becomes
        // `xuntong:selectGroups:4:`, which has an empty tail.
        String url = "xuntong:" + fn + ":" + cid + ":" + (json == null ? "" : URLEncoder.encode(json, "UTF-8"));
        // The bridge must claim the prompt by returning true. The result callback does nothing,
        // because answers come back as evaluated script and not as the prompt's result.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, url, "", new JsPromptResult(r -> { })));
    }

    private String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private JSONObject reply(int cid) throws Exception {
        // The bridge answers with `handleMessageFromXT("<cid>",<js string>)`. Waiting on the
        // prefix with this call id ignores replies to other calls.
        String head = "XuntongJSBridge.handleMessageFromXT(\"" + cid + "\",";
        waitFor(() -> lastJs() != null && lastJs().startsWith(head));
        // Dropping the prefix and the closing parenthesis leaves a JavaScript string literal.
        // `JSONTokener` unquotes that literal into a `String`, and the string's content is then
        // parsed as the JSON reply.
        return new JSONObject((String) new JSONTokener(lastJs().substring(head.length(), lastJs().length() - 1)).nextValue());
    }

    private ShadowActivity.IntentForResult started() throws Exception {
        // A one-slot array lets the polling lambda store the entry.
        // `getNextStartedActivityForResult` removes the entry it returns, so it has to be kept the
        // moment it appears.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(web).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Runs the screen the page's call started, lets the user act on it, and hands its result back. */
    private <T extends Activity> void pick(Class<T> cls, Step<T> user) throws Exception {
        ShadowActivity.IntentForResult started = started();
        // The page call must have started exactly the expected picker class; if it did not, the
        // test fails before it builds the screen.
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        user.run(screen);
        // The screen finishes on its own after the user's action. Its result is only final once it
        // is finishing, so it is read after that point.
        waitFor(screen::isFinishing);
        // Delivers the picker's result code and data to the web screen, as the framework would
        // when the picker closes.
        shadowOf(web).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void check(Activity screen, String... names) throws Exception {
        ListView list = screen.findViewById(R.id.lv_picker);
        waitFor(() -> list.getAdapter() != null);
        // Ticks every list row whose item equals one of the names. Names with no matching row are
        // ignored, and so is a name that appears twice.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String name : names) {
                if (name.equals(list.getAdapter().getItem(i))) {
                    list.setItemChecked(i, true);
                }
            }
        }
        // The right-hand title button confirms the ticked rows and closes the picker.
        screen.findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void opensAPageOrALightAppWithItsUrlParams() throws Exception {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Page", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        // A light app id and its query string become the app's page URL with the parameters
        // appended. The URL is set after a lookup, so the test waits for it.
        open(() -> WebLauncher.openLightApp(host, "10171", "source=share"));
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("https://lightapp.example.com/10171/index.html?source=share", shadowOf(webView).getLastLoadedUrl());

        // An app id the server does not know shows the error view and loads nothing.
        WebActivity unknown = open(() -> WebLauncher.openApp(host, "no-such-app"));
        waitFor(() -> unknown.findViewById(R.id.tv_web_error).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // An intent with no URL and no app id opens the screen without loading any page.
        open(() -> host.startActivity(new Intent().setClassName(host, WebLauncher.WEB_ACTIVITY)));
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void selectGroupsAnswersTheGroupsPicked() throws Exception {
        server.store.addGroup("g1", "研发群", "u-1");
        server.store.addGroup("g2", "研发二群", "u-2");
        server.store.addGroup("g3", "市场群", "u-1");
        call("selectGroups", 3, "{\"isMulti\":true,\"keyword\":\"研发\"}");
        pick(com.dornemex.eas.eclite.ui.GroupSelectListActivity.class, screen -> {
            check(screen, "研发群");
            // Two stored names contain the keyword, yet the picker lists exactly one row, so
            // whatever narrows the list must exclude both g2 and g3.
            assertEquals(1, ((ListView) screen.findViewById(R.id.lv_picker)).getCount());
        });
        JSONObject reply = reply(3);
        assertEquals("true", reply.getString("success"));
        // Only the ticked group comes back, with its id and name.
        assertEquals("[{\"groupId\":\"g1\",\"groupName\":\"研发群\"}]", reply.getJSONObject("data").getJSONArray("groups").toString());

        // With no JSON the call's parameters are missing, and the call is answered with an error.
        call("selectGroups", 4, null);
        assertEquals("参数错误", reply(4).getString("error"));
    }

    @Test
    public void selectLocationAsksForLocationThenPicksAPlace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        call("selectLocation", 5, "{\"isLocation\":true}");
        // Confirming without moving the map returns the latitude asserted below.
        pick(com.galvonex.ui.activity.SelectLocationActivityV2.class, screen -> screen.findViewById(R.id.btn_right).performClick());
        JSONObject reply = reply(5);
        assertEquals("true", reply.getString("success"));
        assertEquals(22.5431, reply.getJSONObject("data").getDouble("latitude"), 1e-6);

        call("selectLocation", 6, "{\"latitude\":30.1,\"longitude\":120.2}");
        // Closing the picker without a result answers the call with an error.
        pick(com.galvonex.ui.activity.SelectLocationActivityV2.class, Activity::finish);
        assertEquals("用户取消", reply(6).getString("error"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        call("selectLocation", 7, "{}");
        // With the permissions denied the call requests them first. The test then answers that
        // request with its own request code, as the system would.
        waitFor(() -> shadowOf(web).getLastRequestedPermission() != null);
        web.onRequestPermissionsResult(shadowOf(web).getLastRequestedPermission().requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("false", reply(7).getString("success"));
        assertEquals(web.getString(R.string.no_permission), reply(7).getString("error"));
    }

    @Test
    public void selectFileAnswersRefIdsOrDownloadInfo() throws Exception {
        // The store's own file id is kept so it can be compared with the ref id that comes back in
        // the reply.
        String plan = server.store.addFile("Plan.docx", new byte[]{1, 2}).fileId;
        server.store.addFile("notes.txt", new byte[]{3});
        call("selectFile", 8, "{}");
        pick(MyFileActivity.class, screen -> check(screen, "Plan.docx", "notes.txt"));
        JSONArray files = reply(8).getJSONObject("data").getJSONArray("files");
        assertEquals(2, files.length());
        for (int i = 0; i < 2; i++) {
            JSONObject file = files.getJSONObject(i);
            // Each returned `fileId` is a ref id, not a file id, and mapping it through `refIds`
            // must reach a stored file with the same name.
            assertEquals(file.getString("fileName"), server.store.files.get(server.store.refIds.get(file.getString("fileId"))).fileName);
        }

        call("selectFile", 9, "{\"pLink\":true}");
        pick(MyFileActivity.class, screen -> check(screen, "Plan.docx"));
        JSONObject info = reply(9).getJSONObject("data").getJSONArray("files").getJSONObject(0);
        assertEquals("docx", info.getString("fileExt"));
        assertEquals(plan, server.store.refIds.get(info.getString("fileId")));
        // With `pLink` set, each file carries its extension and a download URL that contains its
        // ref id.
        assertTrue(info.getString("downloadUrl").contains(info.getString("fileId")));

        call("selectFile", 10, "{}");
        ArrayList<KdFileInfo> many = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            many.add(new KdFileInfo(plan, "Plan.docx", "docx", 2, ""));
        }
        // Fifty-one files, one more than the limit, are returned straight to the web screen
        // without building the picker.
        shadowOf(web).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("fileList", many));
        assertEquals("最多只能选择50个文件", ShadowToast.getTextOfLatestToast());
        // When the limit is exceeded, call 10 gets only the toast and never a reply.
        assertFalse(lastJs().contains("(\"10\""));
    }

    @Test
    public void unknownFunctionsAndAMissingServiceAnswer404() throws Exception {
        // This function is switched off, so it is answered at once with an error and shows no
        // dialog.
        call("localContact", 11, null);
        assertEquals("本地通讯录接口已关闭", reply(11).getString("error"));
        assertNull(ShadowDialog.getLatestDialog());

        // An unknown function name is answered with error code 404.
        call("noSuchFunction", 12, null);
        assertEquals("404", reply(12).getString("errorCode"));

        // Removing the bridge's service from the locator's private map makes even a known function
        // answer with an error.
        Field services = ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(ServiceLocator.getInstance())).remove("JsBridgeUtil");
        call("localContact", 13, null);
        assertEquals("暂不支持该接口", reply(13).getString("error"));
    }

    @Test
    public void callbackOperationsNeedTheHostsCallback() throws Exception {
        call("selectPic", 14, null);
        // With no listener registered for the photo operation, the call is refused.
        assertEquals("仅支持网页文件选择器调用", reply(14).getString("error"));

        Uri[] chosen = new Uri[1];
        // The photo operation hands its result to this callback. `isActive` returns true so that
        // the operation goes on to start the picker.
        web.getWebControl().getJsBridge().registerOperationListener(PhotoPickOperation.class, new FileChooserCallback() {
            public void onFileChosen(Uri uri, Uri[] uris) {
                chosen[0] = uris[0];
            }

            public boolean isActive() {
                return true;
            }
        });
        boolean[] feature = new boolean[1];
        // `hasFeature` reports through the registered feature callback and also replies with
        // success.
        web.getWebControl().getJsBridge().registerOperationListener(FeatureOperation.class, (FeatureOperation.Callback) has -> feature[0] = has);
        call("hasFeature", 15, null);
        assertEquals("true", reply(15).getString("success"));
        assertTrue(feature[0]);

        call("selectPic", 16, null);
        ShadowActivity.IntentForResult started = started();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals(RequestCodes.GET_CONTENT, started.requestCode);
        // A real 20×10 PNG in the cache directory gives the operation image bytes to read.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> chosen[0] != null);
        // The callback receives a non-empty `.jpg` file rather than the PNG that was handed in, so
        // the operation writes its own copy of the image.
        assertTrue(new File(chosen[0].getPath()).getName().endsWith(".jpg"));
        assertTrue(new File(chosen[0].getPath()).length() > 0);
    }
}
