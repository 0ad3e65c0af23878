/*
 * Serves as the single entry point for outgoing messages: sendMessage checks and clones the item,
 * then routes it. Items that need no upload, or whose param already has a file_id, go to
 * SendQueueThread; others go to FileShareQueueThread, and some videos are compressed first.
 * Compression and upload progress share one local broadcast action, told apart by the "type"
 * extra: 0 means start, 1 means result and 2 means progress. Both queue threads call back into
 * dispatchBeforeSend and dispatchSendResult, which fan out to the listeners. The constructor
 * registers the first listener, which feeds the send cache and, after sending, updates cache,
 * group, unread and event state.
 */
package com.galvonex.im.send;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TLEDU.yzj.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.ChatMessage;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.PathUtils;
import com.galvonex.im.chat.event.ChatMessageEvent;
import com.galvonex.im.group.GroupSendStatus;
import com.galvonex.im.message.MessageConverter;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.imsdk.model.SendResult;
import com.galvonex.log.AppLogger;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.NetworkConfig;
import com.galvonex.utils.FileCacheUtils;
import com.galvonex.utils.TimeFormatter;
import com.galvonex.video.FFmpegLogSubscriber;
import com.galvonex.video.VideoCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局唯一发消息入口
 */
public class SendMsgManager {

    /**
     * Created on first addListener and iterated in insertion order; the built-in listener from the
     * constructor is always first.
     */
    private List<SendMsgListener> mListeners;

    private SendMsgManager() {
        addListener(new SendMsgListener() {
            @Override
            public void onSent(final SendResult result) {
                // The after-send work moves to a background executor, so the queue or upload
                // thread that dispatched the result is not held up by cache and event work.
                BackgroundExecutors.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.dd("yzj-im", "SendMsgManager afterSendMsg start, thread name = " + Thread.currentThread().getName());
                        ChatMessage message = MessageConverter.toChatMessage(result);
                        // A group is marked failed only for a failed result that has a group id
                        // and a request type other than 9.
                        if (!result.isSuccess() && result.getRequestItem() != null && result.getRequestItem().msgType != 9
                                && !TextUtils.isEmpty(result.getGroupId())) {
                            GroupSendStatus.onSendFailed(result.getGroupId());
                        }
                        SendMsgCache.onMessageSent(message, MessageConverter.fromRequestItem(result.getRequestItem()));
                        // The same event is posted on both buses, so subscribers on either one
                        // receive it.
                        BusHelper.post(new ChatMessageEvent(message));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ChatMessageEvent(message));
                        // Unread data is recorded only for successful sends to a group.
                        if (result.isSuccess() && !TextUtils.isEmpty(result.getGroupId())) {
                            MsgUnreadCacheItem.handleNewMsgUnreadData(result.getGroupId(), result.getMsgId(), result.getUnreadData());
                        }
                        AppLogger.dd("yzj-im", "SendMsgManager afterSendMsg end");
                    }
                });
            }

            @Override
            public void onBeforeSend(SendMessageItem item) {
                // Runs synchronously on the submitting thread, before the item is added to either
                // queue.
                SendMsgCache.onBeforeSend(item);
            }
        });
    }

    private static class SendMsgManagerHolder {
        private final static SendMsgManager instance = new SendMsgManager();
    }

    public static SendMsgManager getInstance() {
        return SendMsgManagerHolder.instance;
    }

    /**
     * 发送消息
     */
    public synchronized void sendMessage(final SendMessageItem itemOld) {
        if (itemOld == null) {
            return;
        }
        if (TextUtils.isEmpty(itemOld.publicId) && TextUtils.isEmpty(itemOld.groupId) && TextUtils.isEmpty(itemOld.toUserId)) {
            return;
        }
        if (TextUtils.isEmpty(itemOld.sendTime)) {
            // The send time comes from server time and is set on itemOld before cloning, so the
            // queued copy carries the same stamp.
            itemOld.sendTime = TimeFormatter.format(NetworkConfig.getInstance().getServerTime());
        }
        final SendMessageItem item = (SendMessageItem) itemOld.clone();
        if (item.isNeedUpload()) {
            String param = itemOld.param;
            boolean hadUploaded = false;
            // A non-empty file_id in the param means the file is already on the server, so the
            // upload is skipped. A param that is not valid JSON is logged and treated as not
            // uploaded.
            if (!TextUtils.isEmpty(param)) {
                try {
                    JSONObject json = new JSONObject(param);
                    String fileId = json.optString("file_id");
                    if (!TextUtils.isEmpty(fileId)) {
                        hadUploaded = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (hadUploaded) {
                SendQueueThread.getInstance().submit(item);
            } else {
                // Compression applies only to a video whose bundle holds a VideoFile with the
                // need-compress flag and a non-empty path; anything else is uploaded uncompressed
                // at the final submit.
                if (item.isVideo && item.getBundle().containsKey("extra_media_item")) {
                    BMediaFile mediaFile = (BMediaFile) item.getBundle().getSerializable("extra_media_item");
                    boolean needVideoCompress = item.getBundle().getBoolean("extra_video_need_compress", false);
                    boolean videoSelOrigin = item.getBundle().getBoolean("extra_video_sel_origin", false);
                    if (mediaFile instanceof VideoFile && needVideoCompress && !TextUtils.isEmpty(mediaFile.getPath())) {
                        String path = FileCacheUtils.getVideoCacheDir();

                        File file = new File(path);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String fileName = PathUtils.getName(mediaFile.getPath());
                        if (TextUtils.isEmpty(fileName)) {
                            // Fallback name: if currentThreadTimeMillis returns 1534, the file
                            // becomes "1534.mp4".
                            long time = SystemClock.currentThreadTimeMillis();
                            fileName = time + ".mp4";
                        }
                        // When the original quality was chosen and the file is over 10 MB, the
                        // FFmpeg path is used directly. Queuing then happens only in its onFinish.
                        if (videoSelOrigin && !isWithinSizeLimit(mediaFile)) {
                            // 显示压缩中
                            compressAndReplaceVideo(mediaFile.getPath(), path + fileName, itemOld, item);
                            return;
                        }
                        final String destPath = path + fileName;
                        // Compression runs asynchronously, so the item is queued from onSuccess or
                        // the fallback rather than here.
                        com.iceteck.silicompressorr.VideoCompress.compressVideoLow(mediaFile.getPath(), destPath, new com.iceteck.silicompressorr.VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                broadcastCompressStart(item.msgId);
                            }

                            // If the first compressor declines (onFail), it falls back to FFmpeg for
                            // files over the limit. Files within the limit only get a failure
                            // broadcast, and nothing is queued.
                            @Override
                            public void onFail() {
                                if (!isWithinSizeLimit(mediaFile)) {
                                    compressAndReplaceVideo(mediaFile.getPath(), destPath, itemOld, item);
                                } else {
                                    broadcastCompressResult(false, item.msgId);
                                }
                            }

                            @Override
                            public void onProgress(float percent) {
                                ;
                            }

                            @Override
                            public void onSuccess() {
                                // The source path in itemOld.filePath is replaced with the
                                // compressed copy before the item is handed to the upload queue.
                                itemOld.filePath.remove(mediaFile.getPath());
                                itemOld.filePath.add(destPath);
                                broadcastCompressResult(true, item.msgId);
                                FileShareQueueThread.getInstance().submit(item);
                            }
                        });
                        // Returning here keeps the item from also being submitted uncompressed
                        // below.
                        return;
                    }
                }
                FileShareQueueThread.getInstance().submit(item);
            }
        } else {
            // Items with no upload go straight to the send queue, whose submit notifies listeners.
            SendQueueThread.getInstance().submit(item);
        }

    }

    /**
     * Compresses the video with FFmpeg through VideoCompressor. On finish, it swaps the path in
     * itemOld and queues the item for upload. Error and cancel both broadcast a failed result and
     * queue nothing, but only error shows a toast.
     */
    private void compressAndReplaceVideo(final String source, final String dest, final SendMessageItem itemOld, final SendMessageItem item) {
        // 首次收到压缩进度回调时，说明开始压缩了
        final boolean[] first = {false};
        VideoCompressor.compressVideo(source, dest, new FFmpegLogSubscriber() {
            @Override
            public void onProgress(int progress, long progressTime) {
                super.onProgress(progress, progressTime);
                AppLogger.d("SendMsgManager", "onExecProgress:" + progress);
                if (!first[0]) {
                    broadcastCompressStart(item.msgId);
                    first[0] = true;
                }
            }

            @Override
            public void onError(String log) {
                super.onError(log);
                broadcastCompressResult(false, item.msgId);
                ToastUtils.showToast(R.string.msg_video_compress_file_not_support);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Same swap-then-submit order as the first compressor's onSuccess.
                itemOld.filePath.remove(source);
                itemOld.filePath.add(dest);
                broadcastCompressResult(true, item.msgId);
                FileShareQueueThread.getInstance().submit(item);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                broadcastCompressResult(false, item.msgId);
            }
        });
    }

    /**
     * 判断小视频是否在规定的大小之内
     */
    private boolean isWithinSizeLimit(BMediaFile file) {
        // A null path makes the File constructor throw; the exception is caught, and temp stays
        // null, so the result is false.
        File temp = null;
        try {
            temp = new File(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temp != null && temp.exists()) {
            long size = temp.length();
            // 不超过10M即在限制之内
            if (size <= 10 * 1024 * 1024) {
                return true;
            }
        }
        return false;
    }

    /**
     * A type 1 broadcast carries compress_succ; receivers match it to the message by msg_id.
     */
    private void broadcastCompressResult(boolean success, String msgId) {
        Intent intent = new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION");
        intent.putExtra("type", 1);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("compress_succ", success);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    private void broadcastCompressStart(String msgId) {
        Intent intent = new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION");
        intent.putExtra("type", 0);
        intent.putExtra("msg_id", msgId);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    public void addListener(SendMsgListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    /**
     * Package-private, so FileShareQueueThread's progress listener can call it; a type 2 broadcast
     * carries the upload percentage.
     */
    void broadcastUploadProgress(String msgId, int percent) {
        Intent intent = new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION");
        intent.putExtra("type", 2);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("progress", percent);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Clears the pending items in both queues and then cancels the cached sending state. An
     * upload, send or compression already in progress is not stopped by the queue clears.
     */
    public void cancelAllSending() {
        FileShareQueueThread.getInstance().clear();
        SendQueueThread.getInstance().clear();
        MsgCacheItem.cancelAllSending();
    }

    /**
     * Called on the queue or upload thread; the built-in listener hands its work to an executor.
     */
    void dispatchSendResult(SendResult result) {
        if (mListeners == null) {
            return;
        }
        for (SendMsgListener listener : mListeners) {
            listener.onSent(result);
        }
    }

    /**
     * Listeners run synchronously on the caller's thread, in the order they were added.
     */
    void dispatchBeforeSend(SendMessageItem item) {
        if (mListeners == null) {
            return;
        }
        for (SendMsgListener listener : mListeners) {
            listener.onBeforeSend(item);
        }
    }
}
