/*
 * Holds a parsed push reply: identifiers, title and content, a target package, two URLs, a JSON
 * data object, and flags for success, retry, display and caching. visible, sound and vibrate start
 * true and the other flags start false, so only explicit setter calls turn those three off.
 */
package com.cocos.push.service.model;

import org.json.JSONObject;

public final class PushResponse {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 状态
     */
    private String status;

    /**
     * 标题
     */
    private String title;

    /**
     * Request Id
     */
    private String requestId;

    /**
     * 推送内容
     */
    private JSONObject data;

    /**
     * 消息ID
     */
    private String msgId;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 目标应用包名
     */
    private String pkg;

    /**
     * URL操作时的路径
     */
    private String url;

    /**
     * 链接地址
     */
    private String linkUrl;

    /**
     * 扩展数据
     */
    private String extra;

    /**
     * 是否是成功
     */
    private boolean success;

    /**
     * 是否可重试
     */
    private boolean retryable;

    /**
     * 是否可见
     */
    private boolean visible = true;

    /**
     * 声音
     */
    private boolean sound = true;

    /**
     * 振动
     */
    private boolean vibrate = true;

    /**
     * 是否已经存储过
     */
    private boolean cached;

    /**
     * Formats four fields into one line, filling the slots in order with content, title, pkg and
     * linkUrl; a null field prints as null.
     */
    public final String describe() {
        return String.format("CCBodyPushResponse=%s, msg=%s, appMsg=%s, url=%s",
                content, title, pkg, linkUrl);
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

   /**
    * Creates an empty JSONObject on first use, so the result is never null and later calls return
    * that same object; setData(null) lets the next call create a fresh one. The declared type is
    * Object, so callers must cast to JSONObject to use it.
    */
   public final Object getData() {
        if (data == null) {
            data = new JSONObject();
        }
        return data;
    }

    public final void setData(JSONObject data) {
        this.data = data;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getPkg() {
        return pkg;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final boolean isRetryable() {
        return retryable;
    }

    public final void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isSound() {
        return sound;
    }

    public final void setSound(boolean sound) {
        this.sound = sound;
    }

    public final boolean isVibrate() {
        return vibrate;
    }

    public final void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Starts false and changes only through setCached; this class does not write to storage
     * itself.
     */
    public final boolean isCached() {
        return cached;
    }

    public final void setCached(boolean cached) {
        this.cached = cached;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

}
