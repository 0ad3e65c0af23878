package com.galvonex.portal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.TLEDU.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebJsBridge;

/**
 * Applies the team's portal to the workbench: shows or hides the native header (greeting and app
 * list), tells the page of the change, keeps pull-to-refresh off when the portal says so, hands a
 * third-party portal and a failed portal load to the callback. Without the header the page lies
 * under the title bar, so its scrolls are reported from below the title bar.
 */
public class PortalController {
    public interface Callback {
        int getTitleBarHeight();

        void onLoadError(PortalBean bean);

        void onThirdPartyPortal(PortalBean bean);

        void onScroll(int t);
    }

    private final View portalHeader;
    private final WorkBenchTextContainerFrameLayout textContainer;
    private final SampleWebView portalBody;
    private final Callback callback;
    /**
     * True until a portal says otherwise, so the header shows before the first load.
     */
    private boolean showHeader = true;
    private boolean refreshDisabled;

    public PortalController(Activity activity, View root, final WebJsBridge bridge, WorkBenchTextContainerFrameLayout textContainer,
                            ImageView titleBg, Callback callback, PortalViewModel viewModel, SampleWebView webView) {
        this.portalHeader = root.findViewById(R.id.fag_work_bench_ly_no_down);
        this.textContainer = textContainer;
        this.portalBody = webView;
        this.callback = callback;
        // The cast requires the activity to be a LifecycleOwner; the observation ends when it is
        // destroyed.
        viewModel.getPortalConfig().observe((LifecycleOwner) activity, new Observer<PortalBean>() {
            @Override
            public void onChanged(PortalBean bean) {
                apply(bridge, bean);
            }
        });
    }

    private void apply(WebJsBridge bridge, PortalBean bean) {
        // A failed load leaves the header, the refresh flag and the page untouched.
        if (bean.loadFailed) {
            callback.onLoadError(bean);
            return;
        }
        // Set before interceptScroll below reads showHeader.
        showHeader = bean.showHeader;
        refreshDisabled = bean.refreshDisabled;
        portalHeader.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // The greeting text shows and hides with the header.
        textContainer.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        bridge.onEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, bean);
        // A third-party portal gets no scroll report here; the callback takes it from there.
        if (!TextUtils.isEmpty(bean.thirdUrl)) {
            callback.onThirdPartyPortal(bean);
        } else if (!interceptScroll(portalBody.getScrollY())) {
            callback.onScroll(portalBody.getScrollY());
        }
    }

    /** True when the scroll was reported here (no header): as offset plus the title bar's height. */
    public boolean interceptScroll(int offset) {
        if (showHeader) {
            return false;
        }
        // E.g. offset 0 under a 48 px title bar is reported as 48.
        callback.onScroll(offset + callback.getTitleBarHeight());
        return true;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isRefreshDisabled() {
        return refreshDisabled;
    }

    public View getPortalHeader() {
        return portalHeader;
    }

    public SampleWebView getPortalBody() {
        return portalBody;
    }
}
