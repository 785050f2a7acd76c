/*
 * Implements the event callbacks by wrapping each call in an EventTask and handing it to the
 * executor, so the calling thread does no storage or network work. Every event method first checks
 * the analysis switch in Config and does nothing when it is off. Begin calls set isBegin and
 * duration calls copy the given duration. onEventEnd sends an end marker that the processor pairs
 * with the latest begin of the same name. The pause and resume hooks only log.
 */
package com.valnetec.sdk.analyse;

import android.app.Activity;

import java.util.Map;

public class EventTracker implements EventCallback {
	private boolean isAnalyseEnabled() {
		// Config.isDisableAppInfo returns false, so this check always passes.
		boolean value = Config.isDisableAppInfo();
		if (value) {
			Logger.debug("App analyse disabled");
		}
		return !value;
	}

	@Override
	public void onEvent(String eventName, String label,
			Map<String, Object> params, boolean isPersistent) {
		if (isAnalyseEnabled()) {
			AnalyseExecutor.execute(new EventTask(eventName, label, params,
					isPersistent));
		}
	}

	@Override
	public void onEvent(String eventName, String label, boolean isPersistent) {
		if (isAnalyseEnabled()) {
			AnalyseExecutor
					.execute(new EventTask(eventName, label, isPersistent));
		}
	}

	@Override
	public void onEvent(String eventName, boolean isPersistent) {
		if (isAnalyseEnabled()) {
			AnalyseExecutor.execute(new EventTask(eventName, isPersistent));
		}
	}

	@Override
	public void onEventBegin(String eventName, String label,
			Map<String, Object> params, boolean isPersistent) {
		if (isAnalyseEnabled()) {
			EventTask task = new EventTask(eventName, label, params,
					isPersistent);
			task.isBegin = true;
			AnalyseExecutor.execute(task);
		}
	}

	@Override
	public void onEventBegin(String eventName, String label, boolean isPersistent) {
		if (isAnalyseEnabled()) {
			EventTask task = new EventTask(eventName, label, isPersistent);
			task.isBegin = true;
			AnalyseExecutor.execute(task);
		}
	}

	@Override
	public void onEventBegin(String eventName, boolean isPersistent) {
		if (isAnalyseEnabled()) {
			EventTask task = new EventTask(eventName, isPersistent);
			task.isBegin = true;
			AnalyseExecutor.execute(task);
		}
	}

	@Override
	public void onEventDuration(String eventName, long duration,
			boolean isPersistent) {
		// The duration is taken as given, with no begin and end pairing.
		if (isAnalyseEnabled()) {
			EventTask task = new EventTask(eventName, isPersistent);
			task.duration = duration;
			AnalyseExecutor.execute(task);
		}
	}

	@Override
	public void onEventDuration(String eventName, String label, long duration,
			boolean isPersistent) {
		if (isAnalyseEnabled()) {
			EventTask event = new EventTask(eventName, label, isPersistent);
			event.duration = duration;
			AnalyseExecutor.execute(event);
		}
	}

	@Override
	public void onEventDuration(String eventName, String label,
			Map<String, Object> params, long duration, boolean isPersistent) {
		if (isAnalyseEnabled()) {
			EventTask task = new EventTask(eventName, label, params,
					isPersistent);
			task.duration = duration;
			AnalyseExecutor.execute(task);
		}
	}

	@Override
	public void onEventEnd(String eventName) {
		if (isAnalyseEnabled()) {
			// The end marker is non-persistent. What gets stored is the begin event, which keeps
			// its own persistence flag.
			EventTask event = new EventTask(eventName, false);
			event.isEnd = true;
			AnalyseExecutor.execute(event);
		}
	}

	@Override
	public void onPause(Activity context) {
		Logger.debug("Activity onPause");
	}

	@Override
	public void onResume(Activity context) {
		Logger.debug("Activity onResume");
	}
}
