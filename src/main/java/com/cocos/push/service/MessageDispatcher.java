package com.cocos.push.service;

import android.os.Handler;

import com.cocos.push.service.notify.Logger;

/**
 * 把消息交给推送服务的处理线程
 */
public final class MessageDispatcher {
    public static void dispatch(Message message) {
        Handler handler = CCPushService.handler;
        if (handler == null) {
            Logger.logDebug("push service not running, message dropped: " + message.what);
            return;
        }
        handler.sendMessage(handler.obtainMessage(message.what, message.arg1, message.arg2, message.obj));
    }
}
