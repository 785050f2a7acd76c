package com.cocos.push.service.model;

/**
 * 收到的即时消息
 */
public final class LocalMessage {
    private PushCallback callback;

    public LocalMessage(PushCallback callback) {
        this.callback = callback;
    }

    public final PushCallback getCallback() {
        return callback;
    }
}
