/*
 * Stand-in for the share targets (WeChat Moments, Weibo), which can't be had: a share reaches no
 * app. It answers as a target does, with the result broadcast "com.galvonex.share.invitejoingroup"
 * (extra_transaction, extra_share_from "wx"/"weibo", isSuccess). Nothing is shared, so the outcome
 * is a failure unless a test sets it with setOutcome.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.domain.ShareParams;

public class ShareOtherDialog {
    private static boolean outcome;

    private final Context context;
    private String shareType;

    public ShareOtherDialog(Context context) {
        this.context = context;
    }

    /** Tests only: whether the next shares succeed. */
    public static void setOutcome(boolean success) {
        outcome = success;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void share(ShareParams params) {
        context.sendBroadcast(new Intent("com.galvonex.share.invitejoingroup").setPackage(context.getPackageName())
                .putExtra("extra_transaction", params.transaction)
                .putExtra("extra_share_from", "weibo".equals(shareType) ? "weibo" : "wx")
                .putExtra("isSuccess", outcome));
    }
}
