/*
 * Records built-in events: each call prefixes the event id with cc_, wraps it in an EventTask and
 * queues it on AnalyseExecutor, so tasks run one at a time in call order, off the calling thread.
 * Begin, end and duration variants differ only in the flags or duration set on the task before it
 * is queued. Activity resume starts a cc_active event and pause ends it.
 */
package com.valnetec.sdk.analyse;

import android.app.Activity;

import java.util.Map;

/**
 * 系统预留事件统计实现类
 */
public class SysAnalyse implements EventCallback{
	/**
	 * 系统预留统计事件id前缀
	 */
	private static final String EVENT_PRE = "cc_";
	
	/**
	 *  无持续时间、带label和参数的事件
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onEvent(String event, String label,
			Map<String, Object> map, boolean upload) 
	{
		// Callers pass the bare name, e.g. "login" is recorded as "cc_login".
		AnalyseExecutor.execute(new EventTask(EVENT_PRE + event, label, map, upload));
	}

	/**
	 *  无持续时间、带label的事件
	 */
	@Override
	public void onEvent(String event, String label, boolean upload) 
	{
		AnalyseExecutor.execute(new EventTask(EVENT_PRE + event, label, upload));
	}

	/**
	 *  无持续时间无label的事件
	 */
	@Override
	public void onEvent(String event, boolean upload) 
	{
		AnalyseExecutor.execute(new EventTask(EVENT_PRE + event, upload));
	}

	/**
	 * 一段时间持续事件的开始，带label和参数
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onEventBegin(String event, String label,
			Map<String, Object> map, boolean upload) 
	{
		EventTask et = new EventTask(EVENT_PRE + event, label, map , upload);
		// Flags are set before execute, so the worker thread sees them when the task runs.
		et.isBegin = true;
		AnalyseExecutor.execute(et);
	}

	/**
	 * 一段时间持续事件的开始，带label
	 */
	@Override
	public void onEventBegin(String event, String label, boolean upload) 
	{
		EventTask et = new EventTask(EVENT_PRE + event, label, upload);
		et.isBegin = true;
		AnalyseExecutor.execute(et);
	}

	/**
	 * 一段时间持续事件的开始，无label
	 */
	@Override
	public void onEventBegin(String event, boolean upload) 
	{
		EventTask et = new EventTask(EVENT_PRE + event, upload);
		et.isBegin = true;
		AnalyseExecutor.execute(et);
	}

	/**
	 * 带持续时间、无参数和label的事件
	 */
	@Override
	public void onEventDuration(String event, long duration, boolean upload) 
	{
		EventTask et = new EventTask(EVENT_PRE + event, upload);
		et.duration = duration;
		AnalyseExecutor.execute(et);
	}

	/**
	 * 带持续时间和label、无参数的事件
	 */
	@Override
	public void onEventDuration(String event, String label, long duration,
			boolean upload) 
	{
		EventTask et = new EventTask(EVENT_PRE + event, label, upload);
		et.duration = duration;
		AnalyseExecutor.execute(et);
	}

	/**
	 *  带持续时间、参数和label的事件
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onEventDuration(String event, String label,
			Map<String, Object> map, long duration, boolean upload) 
	{
		EventTask et = new EventTask(EVENT_PRE + event, label, map , upload);
		et.duration = duration;
		AnalyseExecutor.execute(et);
	}

	/**
	 * 一段时间持续事件结束
	 */
	@Override
	public void onEventEnd(String event) 
	{
		// The end task carries only the prefixed name, with upload false and no label or map.
		EventTask et = new EventTask(EVENT_PRE + event, false);
		et.isEnd = true;
		AnalyseExecutor.execute(et);
	}
	
	/* (non-Javadoc)
	 * @see com.valnetec.sdk.analyse.EventCallback#onPause(android.app.Activity)
	 */
	@Override
	public void onPause(Activity act) {
		Logger.d("Activity onPause");
		EventTask et = new EventTask(EVENT_PRE + "active", false);
		et.isEnd = true;
		// uploadFlag is set here, on the pause path, and not in onEventEnd.
		et.uploadFlag = 1;
		AnalyseExecutor.execute(et);
	}

	/* (non-Javadoc)
	 * @see com.valnetec.sdk.analyse.EventCallback#onResume(android.app.Activity)
	 */
	@Override
	public void onResume(Activity act) 
	{
		Logger.d("Activity onResume");
		// onEventBegin adds the prefix, so the bare name "active" is passed here, while onPause
		// builds "cc_active" itself.
		onEventBegin("active", true);
	}
}
