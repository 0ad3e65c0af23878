package com.galvonex.framework.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the app's screen that declares the route (an intent filter on the URI's scheme, host and path). */
public class Router {
    public static Builder build(Context context, String uri) {
        return new Builder(context, uri);
    }

    public static class Builder {
        private final Context context;
        private final String uri;

        Builder(Context context, String uri) {
            this.context = context;
            this.uri = uri;
        }

        public void navigate() {
            // setPackage keeps the route inside this app. A URI that no screen of the app declares
            // makes startActivity throw ActivityNotFoundException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName()));
        }
    }
}
