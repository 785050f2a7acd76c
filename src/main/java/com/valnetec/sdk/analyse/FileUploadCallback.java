/*
 * Response listener for one event replayed from a cache file: a failed request appends that
 * event's JSON back to the same file path through EventCache, while success is only logged.
 */
package com.valnetec.sdk.analyse;

import com.valnetec.android.http.Response;
import com.valnetec.android.http.ResponseListener;

import org.json.JSONObject;

class FileUploadCallback implements ResponseListener {
    /**
     * The event JSON exactly as it was read from the file, so a retry stores it unchanged.
     */
    private final JSONObject jo;
    private final String eventId;
    private final String logFileName;

    FileUploadCallback(String eventId,String logFileName,JSONObject jo) {
    	this.eventId = eventId;
    	this.logFileName = logFileName;
    	this.jo = jo;
    }

    @Override
    public void onRequestFail(Response error) {

        Logger.d("upload event failed 2 " + eventId + ", save it");

        // 机制，持续在失败的情况下会重复写入文件
        // 事件有可能被反复保存
        EventCache.storageEventToFile(logFileName, jo);
        
    }

    @Override
    public void onRequestSuccess(Response res, String response) {

        Logger.d("upload event " + eventId + " success");
    }
}
