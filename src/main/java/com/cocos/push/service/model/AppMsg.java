/*
 * Holds one row of app_msg_cache; AppMsgCacheDao.getAppMsgList fills every field from a row, and
 * deleteMsgs deletes by getId.
 */
package com.cocos.push.service.model;

/**
 * 应用消息信息
 */
public final class AppMsg {

    /**
     * 数据库主键
     */
    private int _id;

    /**
     * 包名
     */
    private String pkg;

    /**
     * appId
     */
    private String appId;

    /**
     * 消息ID
     */
    private String msgId;

    /**
     * 消息内容
     */
    private String appMsg;

    /**
     * Zero until setId is called; getAppMsgList sets it from the _id column.
     */
    public final int getId() {
        return _id;
    }

    public final void setId(int id) {
        this._id = id;
    }

    public final String getPkg() {
        return pkg;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getAppMsg() {
        return appMsg;
    }

    public final void setAppMsg(String appMsg) {
        this.appMsg = appMsg;
    }

    @Override
    public final String toString() {
        // Produces text such as id=3, pkg=null, appId=a, msgId=m, appMsg=null, and null fields
        // print as null.
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(_id);
        builder.append(", pkg=").append(pkg);
        builder.append(", appId=").append(appId);
        builder.append(", msgId=").append(msgId);
        builder.append(", appMsg=").append(appMsg);
        return builder.toString();
    }
}
