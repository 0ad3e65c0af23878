/*
 * Stand-in for RxFFmpeg's RxFFmpegProgress (io.microshow.rxffmpeg; not served): one progress item
 * of a command, or its cancel.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public int state;
    public int progress;
    public long progressTime;

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }

    public RxFFmpegProgress(int state) {
        this.state = state;
    }
}
