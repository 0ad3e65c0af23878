package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeQueryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.layout.PaddingTopOperation;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.melvenix.android.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * A home tab that shows a web page: the web view is wrapped in a WebControl; the workbench's page
 * may also call the cloud-office, greeting-share and padding operations. The host hands on its
 * screen results (onActivityResult) and its Back (onBackPressed).
 */
public abstract class AbsWebHomeFragment extends Fragment {
    /** Request code of a light app opened by getAppLauncher; its result carries "light_app_id". */
    public static final int REQUEST_LIGHT_APP = 10001;

    protected Activity mActivity;
    private WebControl webControl;
    private final AppLauncher appLauncher = new AppLauncher();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the host context is not an Activity.
        mActivity = (Activity) context;
    }

    /**
     * This must run before onBackPressed, onActivityResult or onDestroyView, which all use
     * webControl.
     */
    protected void initWebView(SampleWebView webView, String appId) {
        Map<String, Class<? extends CloudhubOperation>> operations = new HashMap<>();
        // Only a subclass that overrides isWorkBench to true registers these four operations. Any
        // other page gets an empty map.
        if (isWorkBench()) {
            operations.put("cloudoffice.setState", CloudOfficeStateOperation.class);
            operations.put("cloudoffice.queryState", CloudOfficeQueryOperation.class);
            operations.put("cloudoffice.topTextShare", TopTextShareOperation.class);
            operations.put("layout.paddingTop", PaddingTopOperation.class);
        }
        webControl = new WebControl(mActivity, webView, operations);
        webControl.setAppId(appId);
    }

    public WebControl getWebControl() {
        return webControl;
    }

    protected boolean isWorkBench() {
        return false;
    }

    /** Goes back in the page; false when it has nothing to go back to. */
    public boolean onBackPressed() {
        return webControl.handleBackPress();
    }

    public AppLauncher getAppLauncher() {
        return appLauncher;
    }

    /** Shows the signed-in user's photo. */
    protected void initAvatar(ImageView avatar) {
        ImageLoader.loadAvatar(mActivity, ImageLoader.getThumbUrl(Me.get().photoUrl, 180), avatar, R.drawable.common_img_people, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web control ends together with the view, not the fragment.
        webControl.onDestroy();
    }

    /** Opens light apps from the page, for a result. */
    public class AppLauncher {
        public void openApp(String appId, String url) {
            // The light app is started from the activity, so its REQUEST_LIGHT_APP result reaches
            // the activity's onActivityResult. The host has to pass that result on.
            mActivity.startActivityForResult(new Intent().setClassName(mActivity, WebLauncher.WEB_ACTIVITY)
                    .putExtra(WebLauncher.EXTRA_APP_ID, appId).putExtra(WebLauncher.EXTRA_URL, url), REQUEST_LIGHT_APP);
        }
    }
}
