package com.cocos.push.service;

/**
 * 交给推送服务处理的消息：what 0 连接，2 已连接，3 连接失败，4 收到包，7 发出包
 */
public final class Message {
    public final int what;
    public final int arg1;
    public final int arg2;
    public final Object obj;

    public Message(int what) {
        this(what, 0, 0, null);
    }

    public Message(int what, int arg1, int arg2, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }
}
