/*
 * Captures an event request on the caller's side, including the account info at construction time.
 * When run, it builds an EventRecord and posts it as message 1 to the executor handler. The flags
 * and duration are public fields the caller sets before submitting the task. uploadFlag travels as
 * arg1, and a value of 0 lets the processor send the event directly when it is online.
 */
package com.valnetec.sdk.analyse;

import android.os.Handler;
import android.os.Message;

import com.valnetec.sdk.core.account.Account;

import java.util.Map;

import org.json.JSONObject;

public class EventTask implements Runnable {
    private String eventName;
    private String label = "";
    private Map<String, Object> params = null;
    private boolean persistent = false;
    private JSONObject accountInfo = null;
    public boolean isBegin;
    public boolean isEnd;
    public long duration = 0;
    public int uploadFlag = 0;

    EventTask(String eventName, String label, Map<String, Object> params,
              boolean persistent) {
        this(eventName, label, persistent);
        this.params = params;
    }

    EventTask(String eventName, String label, boolean persistent) {
        this(eventName, persistent);
        this.label = label;
    }

    /**
     * All the chained constructors end here, so account info is read when the task is created, not
     * when it runs.
     */
    EventTask(String eventName, boolean persistent) {
        this.eventName = eventName;
        this.persistent = persistent;

        Account account = CocoAnalyse.getAccount();
        if (account != null) {
            this.accountInfo = account.getAccountInfo();
        }
    }

    @Override
    public void run() {
        EventRecord event = new EventRecord(eventName, label, params,
                accountInfo, persistent);
        event.duration = duration;
        event.isBeginEvent = isBegin;
        event.isEndEvent = isEnd;
        Handler handler = ExecuteManager.getExecuteHandler();
        Message message = new Message();
        // 1: 事件消息
        message.what = 1;
        message.obj = event;
        message.arg1 = uploadFlag;
        handler.sendMessage(message);
    }
}
