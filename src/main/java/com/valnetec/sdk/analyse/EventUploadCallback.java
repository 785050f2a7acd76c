/*
 * Response listener for one directly uploaded event: a failed request hands the event back to
 * EventUploader.storeEvent to be persisted, while success is only logged.
 */
package com.valnetec.sdk.analyse;

import com.valnetec.android.http.Response;
import com.valnetec.android.http.ResponseListener;

class EventUploadCallback implements ResponseListener {
    private final EventRecord event;

    EventUploadCallback(EventRecord param) {
        event = param;
    }

    @Override
    public void onRequestFail(Response error) {

        Logger.d("upload event failed 2 " + event.eventName + ", save it");

        // 机制，持续在失败的情况下会重复写入文件
      // 事件有可能被反复保存
      EventUploader.storeEvent(event);
    }

    @Override
    public void onRequestSuccess(Response res, String response) {

        Logger.d("upload event " + event.eventName + " success");
    }
}
