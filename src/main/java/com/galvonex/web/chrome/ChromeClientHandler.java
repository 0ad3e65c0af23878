/*
 * Connects a WebView's chrome-side events to app behaviour. JavaScript confirm, prompt and
 * before-unload requests open dialogs through JsDialogHelper, and the user's answer is passed back
 * to the caller's callback. Prompt messages that the UrlParser accepts are confirmed at once, with
 * no dialog. Fullscreen custom views go into a container that the activity supplies. Orientation
 * and window flags are saved when one is shown and restored by hideCustomView or handleBackPress.
 * File-chooser requests keep one pending ValueCallback, which FileChooserListener completes once,
 * with results arriving through onActivityResult. setUrlParser must be called before onJsPrompt,
 * which uses urlParser without a null check.
 */
package com.galvonex.web.chrome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileChooser;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsDialogHelper;
import com.galvonex.log.AppLogger;
import com.galvonex.permission.PermissionHelper;
import com.galvonex.permission.Permissions;
import com.galvonex.web.ui.FullscreenContainerProvider;
import com.galvonex.web.util.UrlParser;
import com.galvonex.web.util.WebConfig;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.view.PageUrlListener;
import com.galvonex.web.view.ProgressListener;

import java.util.List;

public class ChromeClientHandler implements WebViewDelegate {

    private static final String TAG = "ChromeClientHandler";

    private final Activity activity;

    private UrlParser urlParser;
    private ProgressListener progressListener;
    private PageUrlListener pageUrlListener;
    private final JsDialogHelper dialogHelper;
    private final FileChooser fileChooser;
    /**
     * A single listener instance is reattached on every chooser launch, so all results are routed
     * back to this handler's pending callback.
     */
    private final FileChooser.Listener fileChooserListener = new FileChooserListener();
    /**
     * Holds the pending chooser callback, at most one at a time. It is nulled after each delivery
     * so a late second event cannot answer it twice.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private View customView;
    /**
     * Orientation in effect before entering fullscreen, restored when the custom view is hidden.
     */
    private int originalOrientation;
    private CustomViewCallback customViewCallback;
    /**
     * Fetched from the activity on each show. While it is null, hideCustomView returns false
     * without doing anything.
     */
    private ViewGroup customViewContainer;

    public ChromeClientHandler(Activity activity) {
        this.activity = activity;
        dialogHelper = new JsDialogHelper(activity);
        fileChooser = new FileChooser(activity);
    }

    @Override
    public void setUrlParser(UrlParser urlParser) {
        this.urlParser = urlParser;
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setPageUrlListener(PageUrlListener pageUrlListener) {
        this.pageUrlListener = pageUrlListener;
    }

    /**
     * The user's answer goes to the callback straight away, without waiting for the runtime
     * permission result (request code 100). The request is made only when the user accepts and the
     * permission is missing. Remember is passed as false, so the page is asked again on later
     * requests.
     */
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationCallback callback) {
        dialogHelper.showConfirm(origin + " 请求获取你的位置信息", new JsDialogHelper.Callback() {
            @Override
            public void onResult(boolean result, String input) {
                if (result && !PermissionHelper.hasPermissions(activity, Permissions.LOCATION)) {
                    PermissionHelper.requestPermissions(activity, 100, Permissions.LOCATION);
                }
                callback.invoke(origin, result, false);
            }
        });
    }

    /**
     * Returns false when the activity is not a FullscreenContainerProvider or gives no container,
     * which declines the request. Only one custom view is shown at a time.
     */
    public final boolean onShowCustomView(View view, CustomViewCallback callback) {
        if(!(activity instanceof FullscreenContainerProvider)) {
            return false;
        }
        customViewContainer = ((FullscreenContainerProvider) activity).getFullscreenContainer();
        if(customViewContainer == null) {return false;}

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return true;
        }
        customViewContainer.setVisibility(View.VISIBLE);
        customViewContainer.addView(view);
        customView = view;
        // Must be read before the next line switches to SCREEN_ORIENTATION_USER, or the restore
        // would bring back USER instead of the page's prior orientation.
        originalOrientation = activity.getRequestedOrientation();

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        customViewCallback = callback;

        return true;
    }

    public final boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes, int mode, boolean capture) {
        AppLogger.i(TAG, "onShowFileChooser: ");
        // An earlier request that was never answered is completed with null first, so its caller
        // is not left waiting.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        String acceptType = null;
        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }
        launchFileChooser(acceptType, mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, capture);
        return true;
    }

    /**
     * Returns true at once to mark the dialog as handled. The confirm or cancel arrives later,
     * when the user answers.
     */
    public final boolean onJsConfirm(String message, final JsResultCallback jsResultCallback) {
        dialogHelper.showConfirm(message, new JsDialogHelper.Callback() {
            @Override
            public void onResult(boolean result, String input) {
                if (result) {
                    jsResultCallback.confirm();
                } else {
                    jsResultCallback.cancel();
                }
            }
        });
        return true;
    }

    /**
     * The prompt channel doubles as a bridge. When urlParser.parse accepts the message, the
     * no-argument confirm is called and no dialog appears. Otherwise the typed text is returned
     * through confirm(input).
     */
    public final boolean onJsPrompt(final String message, String defaultValue, final PromptCallback promptCallback) {
        AppLogger.i(TAG, "onJsPrompt\nmessage:" + message);
        if (urlParser.parse(message)) {
            promptCallback.confirm();
            return true;
        } else {
            dialogHelper.showPrompt(message, defaultValue, new JsDialogHelper.Callback() {
                @Override
                public void onResult(boolean result, String input) {
                    if (result) {
                        promptCallback.confirm(input);
                    } else {
                        promptCallback.cancel();
                    }
                }
            });
            return true;
        }
    }

    public final void onProgressChanged(final String url, int progress) {
        WebLogger.trace("onProgressChanged=" + progress + " |url=" + url, true);
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
    }

    /**
     * Returning true marks the console message as handled after it is written to WebLogger.
     */
    public final boolean onConsoleMessage(String message, int lineNumber, String sourceId) {
        WebLogger.log(message + " -- From line " + lineNumber + " of " + sourceId);
        return true;
    }

    public final boolean onJsBeforeUnload(String message, final JsResultCallback callback) {
        dialogHelper.showBeforeUnload(message, new JsDialogHelper.Callback() {
            @Override
            public void onResult(boolean result, String inputMessage) {
                if (result) {
                    callback.confirm();
                } else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean handleBackPress() {
        if(customView != null){
            hideCustomView();
            return true;
        }
        return false;
    }

    /**
     * Returns false if no container was ever obtained. It returns true when there is nothing to
     * hide, and true after tearing down a shown view. Teardown restores the saved orientation,
     * clears both window flags added on show, and then notifies the stored callback.
     */
    public final boolean hideCustomView() {
        if(customViewContainer == null) return false;
        if(customView == null) return true;

        customViewContainer.removeView(customView);
        customViewContainer.setVisibility(View.GONE);
        customView = null;
        activity.setRequestedOrientation(originalOrientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public final void onPageUrlChanged(String url) {
        if (pageUrlListener != null) {
            pageUrlListener.onPageUrlChanged(url);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser decides from the request code whether the result belongs to it, and the
        // boolean says whether it was consumed.
        return fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        dialogHelper.release();
    }

    private void launchFileChooser(String acceptType, boolean isMultiple, boolean isCapture) {
        fileChooser.setListener(fileChooserListener);
        if (TextUtils.isEmpty(acceptType)) {
            if(WebConfig.getInstance().preferFileChooser()) {
                fileChooser.pickFile(false, isMultiple);
            } else {
                fileChooser.pickImage(false, isMultiple);
            }
        } else if (TextUtils.equals("file/*", acceptType)) {
            fileChooser.pickFile(false, isMultiple);
        } else if (acceptType.startsWith("video/")) {
            if (isCapture) {
                fileChooser.captureVideo(acceptType.startsWith("video/*"));
            } else {
                fileChooser.pickVideo(isMultiple, acceptType.startsWith("video/*"));
            }
        } else {
            if (isCapture) {
                fileChooser.captureImage(false);
            } else {
                fileChooser.pickImage(false, isMultiple);
            }
        }
    }

    /**
     * Each outcome delivers to the pending callback and then clears it. Events that arrive when
     * nothing is pending are dropped.
     */
    private class FileChooserListener implements FileChooser.Listener {

        @Override
        public void onFilesSelected(List<Uri> uriList) {
            if(filePathCallback != null) {
                // An empty selection list yields an empty array rather than null.
                filePathCallback.onReceiveValue(uriList.toArray(new Uri[uriList.size()]));
                filePathCallback = null;
            }
        }

        @Override
        public void onCancel(boolean success) {
            if(filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }

        @Override
        public void onStart() {
        }
    }

    public interface GeolocationCallback {
        /**
         * Receives the origin, the user's answer, and whether the choice should be remembered.
         */
        void invoke(String origin, boolean allow, boolean remember);
    }

    public interface JsResultCallback {
        void confirm();

        void cancel();
    }

    /**
     * Adds a confirm that carries the entered text, used when a real prompt dialog was shown.
     */
    public interface PromptCallback extends JsResultCallback {
        void confirm(String result);
    }

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
