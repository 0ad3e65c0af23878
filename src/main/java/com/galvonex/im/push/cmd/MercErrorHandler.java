/*
 * Turns server error code 1 into a debounced, throttled reconnect of the message connection on the
 * main thread; other codes are ignored.
 */
package com.galvonex.im.push.cmd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvonex.im.push.BaseCmdHandler;
import com.galvonex.im.push.MessageSender;
import com.galvonex.log.AppLogger;

import org.json.JSONObject;

/**
 * 收到code为1的错误后延迟1秒断开并重连，10秒内最多执行一次。
 */
public class MercErrorHandler extends BaseCmdHandler {
    /**
     * Created lazily on the first code-1 error and reused afterwards; its callback performs the
     * disconnect and reconnect.
     */
    private Handler uiHandler;
    /**
     * Wall-clock time of the last reconnect; starting at 0 lets the first reconnect through.
     */
    private long lastCloseTime;

    @Override
    protected void handle(JSONObject payload) {
        int code = payload.optInt("code");
        if (code == 1) {
            if (uiHandler == null) {
                AppLogger.info("yzj-im", "MercErrorCmdHandler realHandSingleMessage, uiHandler null, create");
                uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        AppLogger.info("yzj-im", "MercErrorCmdHandler handleMessage, enter");
                        if (System.currentTimeMillis() - lastCloseTime > 10000) {
                            AppLogger.info("yzj-im", "MercErrorCmdHandler handleMessage, 间隔大于10秒，执行close reopen");
                            MessageSender.getInstance().disconnect();
                            MessageSender.getInstance().reconnect();

                            lastCloseTime = System.currentTimeMillis();
                        }
                        return true;
                    }
                });
            }

            // Removing pending message 0 before re-sending restarts the one-second wait, so a
            // burst of errors yields one callback: errors at 0 and 0.5 s fire once at about 1.5 s.
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public String getType() {
        return "merc_error";
    }
}
