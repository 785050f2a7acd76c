/*
 * Holds one analytics event with its time in seconds and the network state at creation, and turns
 * it into the JSON object that is sent or cached. The session start time is a static value shared
 * by all records. It is fixed the first time any record is serialised.
 */
package com.valnetec.sdk.analyse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件对象
 */
public class EventRecord {
    public String eventName = "";

    public String label = "";
    public Map<String, Object> params = null;
    public long timestamp;
    public boolean isPersistent = false;
    public String netState = "";
    public boolean isBeginEvent = false;
    public boolean isEndEvent = false;
    public long duration = 0;
    public JSONObject accountInfo = null;

    private static String sessionStartTime = null;

    EventRecord(String eventName, String label, Map<String, Object> params,
                JSONObject accountInfo, boolean isPersistent) {
        this.eventName = eventName;
        this.label = label;
        this.params = params;
        // Seconds, not milliseconds; EventProcessor subtracts two of these to get durations.
        this.timestamp = System.currentTimeMillis() / 1000;
        this.netState = NetworkState.getNetState();
        this.isPersistent = isPersistent;
        this.accountInfo = accountInfo;
    }

    /***
     * 将event转换成jsonobj，使用"p"保存自定义参数
     *
     * @return jsonobj
     * @throws JSONException, UnsupportedEncodingException
     */
    public JSONObject toJsonObj() throws JSONException,
            UnsupportedEncodingException {
        JSONObject jo = new JSONObject();
        // Only the event name is URL-encoded here; the label and net state go in as given.
        jo.put("e", URLEncoder.encode(eventName, "UTF-8"));
        jo.put("lb", label);
        jo.put("t", String.valueOf(timestamp));
        jo.put("n", netState);
        // session start time
        if (sessionStartTime == null) {
            sessionStartTime = String.valueOf(System.currentTimeMillis() / 1000);
        }
        jo.put("d", duration);
        jo.put("s", sessionStartTime);

        // Custom parameters appear under "p" only when the map is non-empty. Account info appears
        // under "u" only when it is set.
        if (params != null && params.isEmpty() == false) {
            jo.put("p", DataUtils.mapToJsonObj(params));
        }

        // account info
        if (accountInfo != null) {
            jo.put("u", accountInfo);
        }

        return jo;
    }
}
