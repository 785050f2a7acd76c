/*
 * Static entry point for the analytics module. init stores the channel and passes the context and
 * ids to AppInfo on the first call only; any later call just logs an error. The two getters each
 * create their reporter on first use and return that same instance afterwards. The stored channel
 * is read by CacheStorage and SettingManager, which switch to Sandbox paths when it equals "true".
 */
package com.valnetec.push.analyse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valnetec.push.analyse.api.EventSink;

/**
 *对外部公开事件入口类
 * 
 */

public final class AnalyseFacade {
	private static EventSink simpleReporter = null;
	private static EventSink eventReporter = null;
	private static boolean initialized = false;
	private static String channel = "";
	
	public static String getChannel(){
		return channel;
	}

	/**
	 * 初始化Analyse
	 * 
	 * */
    public static void init(Context ctx, String appId, String channelId) {
		if (initialized) {
			CCLog.e("Coco Analyse alread init");
			return;
		}
		channel = channelId;
		AppInfo.init(ctx, appId, channelId);

		initialized = true;
	}

	/**
	 * 获取事件入口类
	 */
	public static EventSink getEventReporter() {
		if (eventReporter == null) {
			eventReporter = new EventReporter();
		}
		return eventReporter;
	}

	/**
	 * 获取简单事件入口类
	 */
	public static EventSink getSimpleReporter() {
		if (simpleReporter == null) {
			simpleReporter = new EventTracker();
		}
		return simpleReporter;
	}

	/**
	 * Reads an application meta-data value by key and returns its string form. A missing key, a
	 * missing meta-data bundle or NameNotFoundException all give an empty string.
	 */
	public static String getMetaData(Context context, String key) {
		String result = "";
		PackageManager pm = context.getPackageManager();

		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object o = null;
			if (ai!=null && ai.metaData!=null)
				o = ai.metaData.get(key);
			if (o == null) {
				o = "";
			}

			result = o.toString();
		} catch (PackageManager.NameNotFoundException e) {
		}

		return result;
	}
}
