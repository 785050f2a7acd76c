/*
 * Holds one message's id, title, content and url along with a PushUtils callback object.
 */
package com.cocos.push.service.model;

import com.cocos.push.service.PushUtils;

public final class PushMessage {

    /**
     * 消息ID
     */
    private String msgId;

    /**
     * Title
     */
    private String title;

    /**
     * Content
     */
    private String content;

    /**
     * Url
     */
    private String url;

    /**
     * Callback
     */
    private PushUtils callback;

    /**
     * The callback is stored and returned as given; nothing in this class calls it, and it stays
     * null until set.
     */
    public final void setCallback(PushUtils callback) {
        this.callback = callback;
    }

    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final PushUtils getCallback() {
        return callback;
    }

}
