package com.cocos.push.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler：定时消息 100..104 触发 TimerManager 的对应任务
 */
public final class MainHandler extends Handler {
    private static MainHandler instance = null;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    public static Handler getHandler() {
        return getInstance();
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        if (msg.what >= 100 && msg.what <= 104 && CCPushService.appContext != null) {
            TimerManager.getInstance(CCPushService.appContext).rescheduleTask(msg.what - 100);
        }
    }
}
