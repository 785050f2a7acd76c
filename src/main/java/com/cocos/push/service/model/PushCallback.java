package com.cocos.push.service.model;

/**
 * 即时消息：发送者和内容
 */
public final class PushCallback {
    private String sender;
    private String content;

    public PushCallback(String sender, String content) {
        this.sender = sender;
        this.content = content;
    }

    public final String getSender() {
        return sender;
    }

    public final String getContent() {
        return content;
    }
}
