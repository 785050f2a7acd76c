/*
 * Holds one analytics event and serialises it to a JSON object with short keys. The constructor
 * records the creation time in seconds, takes a nonce from NetworkUtil and stores the urgent
 * argument in realtime. toJson adds a per-process session stamp, and includes params and extra
 * only when they are present.
 */
package com.valnetec.push.analyse;

import com.cocos.push.service.PushUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnalyseEvent: 统计事件
 */
public final class AnalyseEvent {
	public String eventId = "";
	private String label = "";
	private Map<String, Object> params = null;
	public long timestamp = 0;
	public boolean realtime = false;
	private String nonce = "";
	public boolean dirty = false;
	public boolean urgent = false;
	public long duration = 0L;
	private JSONObject extra = null;

	/**
	 * Shared by every event in the process: it is set on the first toJson call, so every event
	 * serialised afterwards carries the same session value.
	 */
	private static String sessionStamp = null;

	AnalyseEvent(String eventId, String label, Map<String, Object> params,
			JSONObject extra, boolean urgent) {
		this.eventId = eventId;
		this.label = label;
		this.params = params;
		this.timestamp = System.currentTimeMillis() / 1000; // 单位为秒
		this.nonce = NetworkUtil.generateNonce();
		this.realtime = urgent;
		this.extra = extra;
	}

	public final JSONObject toJson() throws JSONException,
			UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		
		// Only the event id is URL-encoded; the label is put as is, and this call is why toJson
		// declares UnsupportedEncodingException.
		json.put("e", URLEncoder.encode(this.eventId, "UTF-8"));
		json.put("lb", this.label);
		json.put("t", String.valueOf(this.timestamp));
		json.put("n", this.nonce);
		json.put("d", String.valueOf(this.duration));

		if (sessionStamp == null)
			sessionStamp = String.valueOf(System.currentTimeMillis() / 1000);
		json.put("s", sessionStamp);

		// An empty map is treated like null, so "p" is left out rather than written as an empty
		// object.
		if (this.params != null && !this.params.isEmpty()) {
			json.put("p", PushUtils.mapToJson(params));
		}

		if (this.extra != null) {
			json.put("u", this.extra);
		}

		return json;
	}
}
