package com.valnetec.push.analyse.api;

import java.util.Map;

/**
 * 事件记录接口
 */
public interface EventSink {
	void recordEvent(String eventId, boolean urgent);

	void recordEventWithParams(String eventId, String label, Map<String, Object> params, boolean urgent);
}
