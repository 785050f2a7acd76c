package com.cocos.push.service.model;

/**
 * There are no setters, so ip and port come only from the two-argument constructor; the
 * no-argument one leaves ip null and port 0.
 */
public final class PushPair {

    /**
     * IP
     */
    private String ip;

    /**
     * Port
     */
    private int port;

    /**
     * 构造函数
     */
    public PushPair() {

    }

    /**
     * 构造函数
     *
     * @param ip   Server IP
     * @param port Server port
     */
    public PushPair(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public final String getIp() {
        return ip;
    }

    public final int getPort() {
        return port;
    }

}
