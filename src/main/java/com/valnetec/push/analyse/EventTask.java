/*
 * Runnable that builds an AnalyseEvent from the recorded data and sends it as message what=1 to
 * the ExecuteHandler thread, where EventManager.dispatch caches or uploads it. The event is
 * neither dirty nor urgent and has zero duration. arg1 is 0, which lets it be uploaded directly.
 */
package com.valnetec.push.analyse;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

/**
 * 事件发送类
 * 
 */
final public class EventTask implements Runnable {

	private String eventId = ""; // 事件ID
	private String label = "";
	/**
	 * The caller's map, held by reference until run.
	 */
	private Map<String, Object> properties = null;
	private boolean immediate = false;
	private JSONObject json = null;
	private long timestamp = 0;
	private boolean sent = false;
	private boolean failed = false;
	private int retryCount = 0;

	EventTask(String eventId, boolean immediate) {
		this.eventId = eventId;
		this.immediate = immediate;
	}

	private EventTask(String eventId, String label, boolean immediate) {
		this(eventId, immediate);
		this.label = label;

	}

	EventTask(String eventId, String label, Map<String, Object> data,
			boolean immediate) {
		this(eventId, label, immediate);
		this.properties = data;

	}

	public void run() {
		AnalyseEvent event = new AnalyseEvent(this.eventId, this.label,
				this.properties, null, this.immediate);
		event.duration = 0;
		event.dirty = false;
		event.urgent = false;

		Handler handler = ExecuteHandler.getHandler();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = event;
		msg.arg1 = 0;

		handler.sendMessage(msg);
	}
}
