/*
 * Runs one worker thread that sends queued message items, in the order they were queued, through
 * MessageSender. enqueue can notify listeners before adding an item: submit always does, and the
 * video path in FileShareQueueThread skips it. The worker strips upload-only keys from a copy of
 * each item, sends it, and passes the callback's SendResult to SendMsgManager.dispatchSendResult.
 */
package com.galvonex.im.send;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.message.MessageSender;
import com.galvonex.imsdk.model.SendResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从本线程依次发送消息
 */
public class SendQueueThread extends Thread {

    private AtomicBoolean running = new AtomicBoolean(true);
    private BlockingQueue<SendMessageItem> queue;

    private static class SendQueueHolder {
        /**
         * Holder idiom: one instance, created and started on the first getInstance call.
         */
        private final static SendQueueThread instance = new SendQueueThread();
    }

    public static SendQueueThread getInstance() {
        return SendQueueHolder.instance;
    }

    /**
     * The queue is assigned before start(), because run takes from it straight away.
     */
    private SendQueueThread() {
        queue = new LinkedBlockingQueue<>();
        start();
    }

    /**
     * A stripped clone is sent, so the queued object keeps its local-only keys.
     */
    private void sendItem(SendMessageItem item) {
        item = stripUploadParams(item);
        MessageSender.getInstance().send(item, new SendCallback<SendResult>() {

            @Override
            public void handleResult(SendResult result) {
                SendMsgManager.getInstance().dispatchSendResult(result);
            }
        });
    }

    /**
     * 去除上传时参数
     */
    private SendMessageItem stripUploadParams(SendMessageItem item) {
        // Removes oriPath, sendOriginImg, width and height, plus msgType unless the item is type
        // 14. For example, {"oriPath":"/sd/a.jpg","ftype":1} becomes {"ftype":1}. A param that is
        // not valid JSON is logged and kept as it is.
        SendMessageItem itemNew = (SendMessageItem) item.clone();
        String param = item.param;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                if (json.has("oriPath")) {
                    json.remove("oriPath");
                }
                if (json.has("sendOriginImg")) {
                    json.remove("sendOriginImg");
                }
                if (item.msgType != 14 && json.has("msgType")) {
                    json.remove("msgType");
                }
                if (json.has("width")) {
                    json.remove("width");
                }
                if (json.has("height")) {
                    json.remove("height");
                }
                param = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        itemNew.param = param;
        return itemNew;
    }

    public boolean submit(SendMessageItem item) {
        return enqueue(item, true);
    }

    /**
     * With beforeSend true, listeners are notified before the add. Returns false only when there
     * is no queue.
     */
    public boolean enqueue(SendMessageItem item, boolean beforeSend) {
        if (queue == null) {
            return false;
        }
        if (beforeSend) {
            SendMsgManager.getInstance().dispatchBeforeSend(item);
        }
        return queue.add(item);
    }

    public void clear() {
        if (queue != null) {
            queue.clear();
        }
    }

    @Override
    public void run() {
        super.run();
        while (running.get()) {
            SendMessageItem item = null;
            // An interrupt is logged and the loop continues, so interrupting does not stop the
            // worker.
            try {
                item = queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            sendItem(item);
        }
    }
}
