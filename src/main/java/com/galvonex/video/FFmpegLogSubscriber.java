/*
 * Handles ffmpeg run events by writing finish, progress, cancel and error to the debug log under
 * the VideoCompressor tag, and does nothing else.
 */
package com.galvonex.video;

import com.galvonex.log.AppLogger;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class FFmpegLogSubscriber extends RxFFmpegSubscriber {


    @Override
    public void onFinish() {
        AppLogger.d(VideoCompressor.TAG,"on finish.");
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        // progress and progressTime are logged exactly as the library reports them.
        AppLogger.d(VideoCompressor.TAG,"on Progress::: progress="+progress+",progressTime="+progressTime);
    }

    @Override
    public void onCancel() {
        AppLogger.d(VideoCompressor.TAG,"on Cancel.");
    }

    @Override
    public void onError(String message) {
        AppLogger.d(VideoCompressor.TAG,"on Error:"+message);
    }
}
