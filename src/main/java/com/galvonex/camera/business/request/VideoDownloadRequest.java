package com.galvonex.camera.business.request;

import com.galvonex.camera.util.VideoFileUtils;
import com.galvonex.request.AbsDownloadFileRequest;
import com.melvenix.android.domain.KdFileInfo;

/** Downloads a chat video into its temp file (VideoFileUtils.saveDownloadedVideo moves it in place). */
public class VideoDownloadRequest extends AbsDownloadFileRequest {
    public VideoDownloadRequest(String host, KdFileInfo info, DownloadCallback callback) {
        // Writes to the .tmp path, so a partial download never sits at the local video path.
        super(host + "/docrest/file/download/" + info.getFileId() + "?type=original&bizkey=xuntong",
                VideoFileUtils.getDownloadTempPath(info), callback);
    }
}
