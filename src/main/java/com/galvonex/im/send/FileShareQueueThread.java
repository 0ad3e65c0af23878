/*
 * Runs one background worker that uploads the local file or video behind an outgoing chat message,
 * then hands the uploaded result on to SendQueueThread for delivery. Callers use submit, which
 * rewrites picture items, notifies listeners through dispatchBeforeSend and queues the item. The
 * worker loop takes items one at a time, builds the list of files to upload and calls
 * uploadShareFiles. That method runs a blocking upload, broadcasting progress by msgId, and then
 * branches on whether the item is a video. A successful upload yields new message items for the
 * send queue, while an error response becomes a failed SendResult dispatched through
 * SendMsgManager.
 */
package com.galvonex.im.send;

import android.text.TextUtils;

import com.TLEDU.yzj.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DisplayUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.AppConfig;
import com.galvonex.filemanager.util.FileTypeUtils;
import com.galvonex.im.message.MessageConverter;
import com.galvonex.imsdk.model.SendResult;
import com.galvonex.mixcloud.MixCloudHelper;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.RequestProgress;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理文件发送，文件和视频共用该线程
 */
public class FileShareQueueThread extends Thread {

    private AtomicBoolean running = new AtomicBoolean(true);
    /**
     * Unbounded queue: add never blocks the caller, and take parks the worker until an item
     * arrives.
     */
    private BlockingQueue<SendMessageItem> queue;

    /**
     * Holder idiom: class initialization runs once, on the first getInstance call, so exactly one
     * worker is created and started.
     */
    private static class FileShareQueueHolder {
        private final static FileShareQueueThread instance = new FileShareQueueThread();
    }

    public static FileShareQueueThread getInstance() {
        return FileShareQueueHolder.instance;
    }

    /**
     * The queue must be assigned before start(), because run begins taking from it at once.
     */
    private FileShareQueueThread() {
        queue = new LinkedBlockingQueue<>();
        start();
    }

    /**
     * The upload runs synchronously on this worker, so the next queued item waits until this
     * upload and its response handling have finished.
     */
    private void uploadShareFiles(final SendMessageItem item, List<String> files) {
        final String msgId = item.msgId;
        String url = MixCloudHelper.getInstance().getUploadUrl(AppConfig.isMixed(), "xuntong");
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, url);
        request.setParam(files, false);
        request.setBizType("xuntong");
        // msgId is captured as a final local, so every progress tick is broadcast under the
        // original message's id.
        request.setProgressListener(new RequestProgress.ProgressListener() {
            @Override
            public void onRequestProgress(int progress) {
                SendMsgManager.getInstance().broadcastUploadProgress(msgId, progress);
            }
        });
        if (item.isVideo) {
            handleVideoResponse(request, item);
        } else {
            handleFileResponse(request, item);
        }
    }

    /**
     * Expects at least two results: index 0 is the preview, whose id becomes previewId, and index
     * 1 is the video. With fewer results, nothing is queued and no failure is dispatched.
     */
    private void handleVideoResponse(SendShareLocalFileRequest request, SendMessageItem item) {
        Response<List<KdFileInfo>> res = NetworkClient.getInstance().executeSync(request);

        if (res != null && res.isSuccess() && res.getResult() != null) {
            List<KdFileInfo> shareList = res.getResult();
            if (shareList.size() > 1) {
                KdFileInfo videoFile = shareList.get(1);
                // The clone keeps the queued item untouched; the copy becomes a file message (type
                // 8, ftype 3).
                SendMessageItem videoItem = (SendMessageItem) item.clone();
                videoItem.content = getString(R.string.small_video_content);
                try {
                    JSONObject json = new JSONObject();
                    json.put("name", videoFile.getFileName());
                    // The extension is the text after the last dot and keeps its case:
                    // "clip.final.MOV" gives "MOV". A name with no dot keeps "mp4".
                    String ext = "mp4";
                    if (!TextUtils.isEmpty(videoFile.getFileName()) && videoFile.getFileName().contains(".")) {
                        try {
                            String[] parts = videoFile.getFileName().split("\\.");
                            ext = parts[parts.length - 1];
                        } catch (Exception e) {
                        }
                    }
                    json.put("ext", ext);
                    json.put("size", String.valueOf(videoFile.getFileLength()));
                    json.put("file_id", videoFile.getFileId());
                    json.put("isEncrypted", videoFile.isEncrypted());
                    json.put("previewId", shareList.get(0).getFileId());
                    json.put("ftype", 3);
                    // Width and height are copied from the original param only when both come back
                    // as Integers.
                    Object[] wh = DisplayUtils.getJsonValues(item.param, "picWidth", "picHeight");
                    if (wh != null && wh.length == 2 && wh[0] instanceof Integer && wh[1] instanceof Integer) {
                        json.put("picWidth", wh[0]);
                        json.put("picHeight", wh[1]);
                    }
                    videoItem.msgType = 8;
                    videoItem.param = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Passing false skips dispatchBeforeSend, because the before-send notice already
                // went out when the item entered this queue through submit.
                SendQueueThread.getInstance().enqueue(videoItem, false);
            }
        } else if (res != null && res.getError() != null) {
            SendResult result = new SendResult();
            result.setSuccess(false);
            result.setRequestItem(MessageConverter.toRequestItem(item));
            result.setErrorMsg(res.getError().getErrorMessage());
            result.setErrorCode(res.getError().getErrorCode());
            if (item != null && !TextUtils.isEmpty(item.groupId)) {
                result.setGroupId(item.groupId);
            }
            SendMsgManager.getInstance().dispatchSendResult(result);
        }
    }


    /**
     * Builds one outgoing item per returned file. Each goes through SendQueueThread.submit, so
     * each triggers its own before-send notice, unlike the video path.
     */
    private void handleFileResponse(SendShareLocalFileRequest request, SendMessageItem item) {
        Response<List<KdFileInfo>> res = NetworkClient.getInstance().executeSync(request);
        if (res != null && res.isSuccess() && res.getResult() != null) {
            for (KdFileInfo fileInfo : res.getResult()) {
                SendMessageItem fileItem = fromFileForShare(fileInfo, item);
                SendQueueThread.getInstance().submit(fileItem);
            }
        } else if (res != null && res.getError() != null) {
            SendResult result = new SendResult();
            result.setSuccess(false);
            result.setRequestItem(MessageConverter.toRequestItem(item));
            if (item != null && !TextUtils.isEmpty(item.groupId)) {
                result.setGroupId(item.groupId);
            }
            result.setErrorMsg(res.getError().getErrorMessage());
            result.setErrorCode(res.getError().getErrorCode());
            SendMsgManager.getInstance().dispatchSendResult(result);
        }
    }


    public String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }


    /**
     * Clones the original item and merges the upload result into its param JSON. An image
     * extension on a non-traceless item selects the picture branch by setting type 4, but every
     * result leaves as type 8. For example, "Photo.PNG" gives ext "png", ftype 1 and a
     * pic_name-formatted name, while "report.pdf" gives ftype 0, the name "report.pdf" and
     * unreadMonitor "1".
     */
    private SendMessageItem fromFileForShare(KdFileInfo fileUploadInfo, SendMessageItem item) {
        if (fileUploadInfo == null) {
            return null;
        }
        SendMessageItem shareItem;
        // With no source item, both are replaced by empty items, so later reads of traceless,
        // content and groupId do not throw.
        if (item == null) {
            shareItem = new SendMessageItem();
            item = new SendMessageItem();
        } else {
            shareItem = (SendMessageItem) item.clone();
        }
        try {
            JSONObject json;
            // The existing param is the base, so local keys such as oriPath survive here;
            // SendQueueThread strips them before sending.
            if (shareItem.param != null) {
                json = new JSONObject(shareItem.param);
            } else {
                json = new JSONObject();
            }
            // FilenameUtils.getExtension returns "" for a name with no dot and null for a null
            // name; both end up as "".
            String ext = FilenameUtils.getExtension(fileUploadInfo.getFileName());
            if (TextUtils.isEmpty(ext)) {
                ext = "";
            } else {
                ext = ext.toLowerCase();
            }
            // 阅后即焚的忽略图片格式
            if (!item.traceless && FileTypeUtils.isImage(ext)) {
                shareItem.msgType = 4;
            }
            String fileName = fileUploadInfo.getFileName();
            json.put("ext", ext);
            json.put("size", String.valueOf(fileUploadInfo.getFileLength()));
            json.put("file_id", fileUploadInfo.getFileId());
            json.put("isEncrypted", fileUploadInfo.isEncrypted());
            if (shareItem.msgType == 4) {
                // optString returns "" for a missing key, so ftype 1 is written only when the
                // param had no ftype already.
                if (TextUtils.isEmpty(json.optString("ftype"))) {
                    // 图片类型
                    json.put("ftype", 1);
                }
                String imgName;
                // An empty extension in the picture branch falls back to "jpg" and a fixed name.
                if (TextUtils.isEmpty(ext)) {
                    ext = "jpg";
                    json.put("ext", ext);
                    imgName = getString(R.string.pic_jpg);
                } else {
                    json.put("ext", ext);
                    imgName = String.format(getString(R.string.pic_name), ext);
                }
                json.put("name", imgName);
                if (TextUtils.isEmpty(item.content)) {
                    shareItem.content = getString(R.string.pic_content);
                }
            } else {
                // 文件类型
                json.put("ftype", 0);
                shareItem.content = String.format(getString(R.string.file_name), fileUploadInfo.getFileName());
                json.put("name", fileUploadInfo.getFileName());
                json.put("unreadMonitor", "1");
            }
            shareItem.msgType = 8;
            shareItem.groupId = item.groupId;
            if (fileName != null) {
                // msgLen is the file name's length in characters.
                shareItem.msgLen = fileName.length();
            }
            shareItem.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareItem;
    }

    /**
     * Parses param, or "{}" when it is empty, then adds oriPath, keeps an existing ftype or uses
     * 1, and records the local file length as a string; File.length gives 0 for a missing file. If
     * param is not valid JSON, it is returned unchanged.
     */
    private static String localPictureParam(SendMessageItem item) {
        try {
            JSONObject json = new JSONObject(TextUtils.isEmpty(item.param) ? "{}" : item.param);
            json.put("oriPath", item.localPath);
            json.put("ftype", json.optInt("ftype", 1));
            json.put("size", String.valueOf(new File(item.localPath).length()));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return item.param;
        }
    }

    /**
     * Drops only pending items; an upload already in progress carries on.
     */
    public void clear() {
        if (queue != null) {
            queue.clear();
        }
    }

    @Override
    public void run() {
        // Thread.super.run with no Runnable does nothing.
        super.run();
        while (running.get()) {
            SendMessageItem item = null;
            try {
                item = queue.take();
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop keeps going, so interrupting does not stop
                // the worker.
                e.printStackTrace();
                continue;
            }
            List<String> files = new ArrayList<>();
            // A file uploads its single localPath; a video uploads its whole filePath list, whose
            // results handleVideoResponse reads as preview then video.
            if (!item.isVideo) {
                files.add(item.localPath);
            } else {
                files = item.filePath;
            }
            uploadShareFiles(item, files);
        }
    }

    /**
     * Returns false only when there is no queue; add on the unbounded queue otherwise returns
     * true.
     */
    public boolean submit(SendMessageItem item) {
        if (queue == null) {
            return false;
        }
        // Type 4 is changed to 8 before dispatchBeforeSend, so the cache records the item as a
        // file message; a picture's param names its local file (oriPath, kept off the server),
        // ftype and size, so its pending row shows as the picture while it uploads.
        if (item.msgType == 4) {
            item.msgType = 8;
            if (!item.traceless) {
                item.param = localPictureParam(item);
            }
        }
        // Listeners run synchronously here, so the cache entry exists before the worker can pick
        // the item up.
        SendMsgManager.getInstance().dispatchBeforeSend(item);

        return queue.add(item);
    }
}
