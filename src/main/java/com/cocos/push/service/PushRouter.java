/*
 * Static link between the push service and its single ConnectionThread. connect creates or revives
 * the thread and points it at a host, and send checks the push state before writing a packet. The
 * callbacks invoked from the connection thread become Message objects for MessageDispatcher, and
 * onClose picks restart or stop from the current network type. The shared connection field is
 * replaced whenever its thread can no longer run.
 */
package com.cocos.push.service;

import android.text.TextUtils;

import com.cocos.push.service.notify.Logger;
import com.cocos.push.service.notify.NetworkState;

import org.json.JSONObject;

//消息分发类  和ConnectionThread进行交互
public final class PushRouter {
    private static ConnectionThread connection = null; //socket连接类

    // 连接到服务器
    public static void connect(String ip, int port) {
        if (connection == null) {					//第一次
            Logger.logDebug("mCCTrans is null");
            // The thread is started before configure, so it idles until host and port are set.
            connection = new ConnectionThread();
            connection.start();
            connection.configure(ip, port);
        } else {									//第二次及以后  监听网络变化
            Logger.logDebug("mCCTrans is not null. isAlive " + connection.isAlive());
            if (!connection.isAlive()) {			//线程已不在运行，尝试重新启动
                try {
                    // A finished Thread cannot be started again, so this throws; the catch puts in
                    // a fresh thread, which the configure call below then arms.
                    connection.start();
                } catch (Exception e) {
                    Logger.logDebug("mCCTrans start exception. " + e.toString());
                    disconnect();
                    connection = new ConnectionThread();
                    connection.start();
                }
            }
            connection.configure(ip, port);
        }
    }

    // 发包到服务器
    public static boolean send(Packet pack) {
        boolean ret = false;
        if (pack == null) {
            Logger.logDebug("send message pack = null");
            return ret;
        }
        // Id 1001 passes with only PushState.connected. Every other id also needs
        // PushState.initialized, except a 1003 packet whose JSON data has action "register", which
        // needs PushState.registered instead.
        if (pack != null && 1001 == pack.getMsgId()) {
            //1001 只要求已连接
            if (PushState.connected) {
                ret = connection.send(pack.toBytes());
            }
        } else {
            boolean isHasActionRegister = PushState.initialized;
            if (1003 == pack.getMsgId()) {
                String data = pack.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // If the data is not valid JSON, the exception is printed and the check
                        // stays on PushState.initialized.
                        JSONObject jo = new JSONObject(data);
                        if (jo.has("action")) {
                            if ("register".equals(jo.getString("action"))) {
                                isHasActionRegister = PushState.registered;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!PushState.connected) {
                Logger.logDebug("send message error connect");
                ret = false;
            } else if (!isHasActionRegister) {
                Logger.logDebug("send message error init");
                ret = false;
            } else {
                ret = connection.send(pack.toBytes());
            }
            if (!ret) {
                Logger.logDebug("send message failed");
            }
        }
        return ret;
    }

    // 收到服务器的包
    public static void onReceive(Packet pack) {
        if (pack != null) {
            MessageDispatcher.dispatch(new Message(4,
                    0, 0, pack));

        }
    }

    public static void onConnectSucceed() {
        MessageDispatcher.dispatch(new Message(2));
        Logger.logInfo("cocos push connect succeed!");
    }

    public static void onConnectFail() {
        MessageDispatcher.dispatch(new Message(3));
        Logger.logInfo("push connect fail");
    }

    public static void onClose() {
        // Any network type other than "none" leads to PushUtils.restartPush; with no network, push
        // is stopped instead.
        if (NetworkState.getInstance().getType() != "none") {
            Logger.logDebug("on reconnect " + NetworkState.getInstance().getType());
            PushUtils.restartPush();
        } else {
            Logger.logDebug("on close connect " + NetworkState.getInstance().getType());
            PushUtils.stopPush();
        }
    }

    // 发起断开连接调用
    public static void disconnect() {
        if (connection != null) {
            connection.close();
            // With the field null, the next connect builds a new ConnectionThread.
            connection = null;
        }
    }

}
