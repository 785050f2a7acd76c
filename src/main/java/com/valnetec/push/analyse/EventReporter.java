/*
 * Public recorder that prefixes ids with "cc_" and posts an EventTask to EventDispatcher. The
 * plain form posts without checks. The form with parameters posts only when the id and every map
 * entry pass validate; otherwise it only logs an error.
 */
package com.valnetec.push.analyse;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.valnetec.push.analyse.api.EventSink;

/**
 * 事件收集类
 */
final public class EventReporter implements EventSink {

	public void recordEvent(String id, boolean realtime) {
		String eventId = "cc_" + id;
		EventTask task = new EventTask(eventId, realtime);
		EventDispatcher.post(task);
	}

	public void recordEventWithParams(String id, String label,
			Map<String, Object> map, boolean realtime) {
		if (this.validate(id, map)) {
			String eventId = "cc_" + id;
			EventTask task = new EventTask(eventId, label, map, realtime);
			EventDispatcher.post(task);
		}
	}

	// 校验 id的内容合法性
	private static boolean isValidName(String id) {
		boolean valid = false;
		int len = id.length();

		if (len <= 32 && len > 0) {
			if (id.matches("^[a-zA-Z0-9_]+$")) {
				valid = true;
			}
		}

		return valid;
	}

	// 校验属性内容合法性
	private boolean validate(String id, Map<String, Object> map) {
		// Stops at the first failure. The map may hold at most 20 entries. Each value must be
		// Integer, String, Double, Float or Long, each key a valid name, and the value's UTF-8
		// text 1 to 128 bytes. So "" fails, and one Chinese character counts as 3 bytes.
		boolean valid = false;

		if (!isValidName(id)) {
			CCLog.e("Error，The eventId can only supports letters, numbers and underline and no larger than 32 bytes ");
			valid = false;
			return valid;
		}

		if (map.size() <= 20) {

			Set<Map.Entry<String, Object>> set = map.entrySet();
			Iterator<Map.Entry<String, Object>> it = set.iterator();

			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				Object value = entry.getValue();
				int valueSize = 0;

				if (!(value instanceof Integer || value instanceof String
						|| value instanceof Double || value instanceof Float || value instanceof Long)) {
					CCLog.e("Error,The Map value only supports String，Integer，Double，Float,Long type");
					valid = false;
					return valid;
				}

				String valueString = value.toString();

				if (!isValidName(key)) {
					CCLog.e("Error，The Map key can only supports letters, numbers and underline and no larger than 32 bytes ");
					valid = false;
					return valid;
				}

				// If encoding throws, valueSize stays 0 and the size check rejects the entry.
				try {
					valueSize = valueString.getBytes("UTF-8").length;
				} catch (Exception e) {
					CCLog.e("value length exception " + e.getMessage());
				}

				if (valueSize > 128 || valueSize <= 0) {
					CCLog.e("Error, The Map key no more than 128 bytes");
					valid = false;
					return valid;
				}
			}
			valid = true;
			return valid;
		}

		CCLog.e("Error, The Map size no more than 20");
		return valid;
	}

}
