/*
 * Streams a GET reply to the file at targetPath and reports what happens through a
 * DownloadCallback. readBody copies the body in 8 KB chunks and sends percent progress as it goes.
 * parse ignores the reply text and returns targetPath, so on success the listener built in the
 * constructor hands that path to onSuccess. On any other result that listener deletes the file
 * first, and then calls onFail unless the error is a CanceledException.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A GET whose answer is streamed into a file: progress by Content-Length while it comes in, then
 * success with the file's path, or failure (the partial file is deleted). A cancelled download
 * reports nothing.
 */
public abstract class AbsDownloadFileRequest extends Request<String> {
    private final String targetPath;
    private final DownloadCallback callback;

    public AbsDownloadFileRequest(String url, final String targetPath, final DownloadCallback callback) {
        super(GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
                if (response.isSuccess()) {
                    callback.onSuccess(response.getResult());
                    return;
                }
                // The file is deleted for every failed response, including a cancelled one, so a
                // cancelled download also leaves no partial file.
                new File(targetPath).delete();
                if (!(response.getError() instanceof CanceledException)) {
                    callback.onFail();
                }
            }
        });
        this.targetPath = targetPath;
        this.callback = callback;
    }

    @Override
    public boolean readBody(InputStream body, long length) throws IOException {
        File target = new File(targetPath);
        // Creates any missing parent directories so FileOutputStream can open the target; an
        // existing file at that path is overwritten from its start.
        target.getParentFile().mkdirs();
        try (InputStream in = body; OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            // read returns -1 at end of stream; the loop also stops on a read of 0 bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (length > 0) {
                    // done * 100 is computed as a long before dividing, so large files do not
                    // overflow. For example, 3,000 of 12,000 bytes gives 25. When the length is
                    // unknown (0 or less), no progress is sent.
                    callback.onProgress((int) (done * 100 / length));
                }
            }
        } catch (IOException e) {
            // Removes the partly written file before passing the error on.
            target.delete();
            throw e;
        }
        return true;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String data) {
        // The reply data is not used; the result is the path the body was written to.
        return targetPath;
    }

    public interface DownloadCallback {
        void onProgress(int percent);

        void onSuccess(String filePath);

        void onFail();
    }
}
