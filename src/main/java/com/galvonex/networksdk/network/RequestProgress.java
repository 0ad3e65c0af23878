package com.galvonex.networksdk.network;

/** Upload progress of a multipart request. */
public class RequestProgress {
    /**
     * Told how much of the upload has been sent, as a percent.
     */
    public interface ProgressListener {
        void onRequestProgress(int percent);
    }
}
