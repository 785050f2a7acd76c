/*
 * Declares the event reporting entry points. They cover plain events, begin and end pairs that the
 * processor turns into a duration, events carrying a caller-measured duration, and activity pause
 * and resume hooks. Overloads differ only in whether a label and a parameter map are given. The
 * isPersistent flag picks the persistent or the temporary cache when an event is stored.
 */
package com.valnetec.sdk.analyse;

import android.app.Activity;

import java.util.Map;

public interface EventCallback {
	public void onEvent(String eventName, String label,
			Map<String, Object> params, boolean isPersistent);

	public void onEvent(String eventName, String label, boolean isPersistent);

	public void onEvent(String eventName, boolean isPersistent);

	public void onEventBegin(String eventName, boolean isPersistent);

	public void onEventBegin(String eventName, String label,
			boolean isPersistent);

	public void onEventBegin(String eventName, String label,
			Map<String, Object> params, boolean isPersistent);

	public void onEventDuration(String eventName, long duration,
			boolean isPersistent);

	public void onEventDuration(String eventName, String label, long duration,
			boolean isPersistent);

	public void onEventDuration(String eventName, String label,
			Map<String, Object> params, long duration, boolean isPersistent);

	public void onEventEnd(String eventName);

	public void onPause(Activity context);

	public void onResume(Activity context);
}
