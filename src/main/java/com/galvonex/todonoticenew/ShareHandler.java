/*
 * A callback that shares content, given a context and the source type, URL, app id, content and
 * title.
 */
package com.galvonex.todonoticenew;

import android.content.Context;

public interface ShareHandler {
    void share(Context context,
               String sourceType,
               String url,
               String appId,
               String content,
               String title);
}
