package com.cocos.push.service;

/**
 * 长连接状态：connected 已连接，registered 已握手（可注册），initialized 已注册（可收发业务消息）
 */
public final class PushState {
    public static volatile boolean connected = false;
    public static volatile boolean registered = false;
    public static volatile boolean initialized = false;

    static void reset() {
        connected = false;
        registered = false;
        initialized = false;
    }
}
