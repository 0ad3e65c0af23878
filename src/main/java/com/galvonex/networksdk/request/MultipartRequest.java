package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.RequestProgress;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: getParams as fields, and each path of getFilePaths as a file part
 * under its name.
 */
public abstract class MultipartRequest<T> extends Request<T> {
    /**
     * Stays null until set, so a request without one reports no progress.
     */
    private RequestProgress.ProgressListener progressListener;

    public MultipartRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    /**
     * Field name to the file paths sent under it; one name may carry several files.
     */
    public abstract Map<String, List<String>> getFilePaths();

    public void setProgressListener(RequestProgress.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public RequestProgress.ProgressListener getProgressListener() {
        return progressListener;
    }
}
