/*
 * Implements EventSink by posting EventTask objects to EventDispatcher, after checking the
 * app-level disable flag in AnalyseConfig. The static helpers work independently of that queue.
 * buildEventRecord formats one event plus device details as a delimited string, and
 * buildRecordList joins records with timestamps. checkEventId and checkParams enforce length and
 * count limits by throwing IllegalArgumentException.
 */
package com.valnetec.push.analyse;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cocos.CCPush;
import com.cocos.push.service.PushUtils;
import com.valnetec.push.analyse.api.EventSink;
import com.tellerio.push.analytics.AnalyticsLogger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EventTracker: CocoAnalyse工具类
 * 
 */
public class EventTracker implements EventSink {

	/**
	 * Current Unix time in whole seconds, as a decimal string.
	 */
	private static String currentSecond() {
		return System.currentTimeMillis()/1000 + "";
	}

	@Override
	public final void recordEvent(String eventId, boolean urgent) {
		if (!isAnalyseEnabled())
			return;
		EventDispatcher.post(new EventTask(eventId, urgent));
	}

	/**
	 * Record fields are separated by \036 and device fields by \037, and the string ends with
	 * three extra \037; e.g. eventId "open" at second 100 starts
	 * "100\036<appId>\036<userId>\036open\036". The app id comes from storage, otherwise from
	 * manifest metadata, which is then saved with its channel; if there is neither, the method
	 * throws.
	 */
	public static String buildEventRecord(Context context, String eventId,
			Map<String, Object> eventMap) {
		if (TextUtils.isEmpty(eventId)) {
			throw new IllegalArgumentException("eventId is null or empty.");
		}

		String appId = PushUtils.getStoredAppId(context);

		if (TextUtils.isEmpty(appId)) {
			appId = PushUtils.getMetaAppId(context);
			String channel = PushUtils.getMetaChannel(context);
			if (TextUtils.isEmpty(appId)) {
				throw new IllegalArgumentException(
						"你没有配置cocos_aid参数，或者初始化应用ID...");
			}

			PushUtils.saveAppInfo(context, appId, channel);
		}

		String eventParams = PushUtils.mapToString(eventMap);

		AnalyticsLogger.log(String.format(
				"record event: appId=%s, eventId=%s, params=%s", appId,
				eventId, eventParams));

		StringBuffer activeInfoBuf = new StringBuffer();
		activeInfoBuf.append(currentSecond()).append('\036');
		activeInfoBuf.append(appId).append('\036');
		activeInfoBuf.append(PushUtils.getUserId(context)).append('\036');
		activeInfoBuf.append(eventId).append('\036');
		activeInfoBuf.append(eventParams).append('\036');

		StringBuffer deviceInfoBuf = new StringBuffer();
		deviceInfoBuf.append("android").append('\037');
		deviceInfoBuf.append(PushUtils.getModel()).append('\037');
		deviceInfoBuf.append(PushUtils.getBrand()).append('\037');
		deviceInfoBuf.append(PushUtils.getSystemVersion(context)).append('\037');
		deviceInfoBuf.append(PushUtils.getLanguage(context)).append('\037');
		deviceInfoBuf.append(CCPush.getSDKVersion()).append('\037');
		
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo netInfo = null;
		// Without ACCESS_NETWORK_STATE, the active network is not queried and the name stays
		// "NONE".
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
			netInfo = null;
		} else {
		    netInfo = connMgr.getActiveNetworkInfo();  
		}
		String netName = "NONE";
		if (null != netInfo){
			int type = netInfo.getType(); 
			if (ConnectivityManager.TYPE_WIFI == type){
				netName = "WIFI";  
			}else if (ConnectivityManager.TYPE_MOBILE == type) {
				int sType = netInfo.getSubtype();
				// Mobile subtypes map to 2G, 3G or 4G; unknown and unlisted subtypes both give
				// "UNKNOW", which is the exact string written into the record.
				switch (sType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netName = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					netName = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					netName = "4G";
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					netName = "UNKNOW";
					break;
				default:
					netName = "UNKNOW";
					break;
				}
			} else {
				netName = "NONE";
			}
		}  
		
		deviceInfoBuf.append(netName).append('\037');
		deviceInfoBuf.append(PushUtils.getAndroidId(context)).append('\037');
		deviceInfoBuf.append(PushUtils.getImsi(context)).append('\037');

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		// Height comes first, e.g. a 1080×1920 portrait screen gives "1920*1080".
		String screenSize = new StringBuilder(String.valueOf(dm.heightPixels))
				.append("*").append(String.valueOf(dm.widthPixels)).toString();

		deviceInfoBuf.append(screenSize).append('\037');
		deviceInfoBuf.append(PushUtils.getDensity(context)).append('\037');

		deviceInfoBuf.append(PushUtils.getRootFlag(context)).append('\037').append('\037').append('\037');

		String activeInfoString = activeInfoBuf.toString();
		String deviceInfoString = deviceInfoBuf.toString();

		return activeInfoString + deviceInfoString;
	}

	@Override
	public final void recordEventWithParams(String eventId, String label,
			Map<String, Object> params, boolean urgent) {
		if (!isAnalyseEnabled())
			return;
		EventDispatcher.post(new EventTask(eventId, label, params, urgent));
	}

	// 单位为秒
	public static String buildRecordList(List<String> events) {
		// Null or empty input gives an empty string.
		if (events == null || events.size() == 0)
			return "";

		StringBuffer sb = new StringBuffer();

		for (String e : events) {
			// <timestamp>record\036
			sb.append(currentSecond()).append('\036').append(e).append('\035');
		}

		// Removes the trailing \035, so the separator appears only between records; e.g. events
		// "a" and "b" at second 100 give "100\036a\035100\036b". Each entry takes the current
		// second at the moment it is appended.
		return sb.substring(0, sb.length() - 1);
	}

	public static boolean checkEventId(String eventId) {
		if (TextUtils.isEmpty(eventId)) {
			throw new IllegalArgumentException("eventId is null or empty.");
		}

		// Length is measured in UTF-8 bytes, falling back to the character count if encoding
		// fails; e.g. 20 CJK characters take 60 bytes and are rejected.
		int keyMaxLength = eventId.length();
		try {
			keyMaxLength = eventId.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (keyMaxLength > 50) {
			throw new IllegalArgumentException(
					"eventId is too long, more than 50 bytes");
		}

		return true;
	}

	/**
	 * Null or empty maps pass. More than 10 entries, a key over 50 UTF-8 bytes, or a value whose
	 * String.valueOf form exceeds 1024 bytes throws. A null value becomes "null", which is 4
	 * bytes.
	 */
	public static boolean checkParams(HashMap<String, Object> data) {
		if (data != null && data.size() != 0) {
			if (data.size() > 10) {
				throw new IllegalArgumentException(
						"custom params size too long, more than 10");
			}
			for (String key : data.keySet()) {
				int keyMaxLength = key.length();
				int valueMaxLength = 0;
				try {
					keyMaxLength = key.getBytes("UTF-8").length;
					String value = String.valueOf(data.get(key));
					valueMaxLength = value.getBytes("UTF-8").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (keyMaxLength > 50 || valueMaxLength > 1024) {
					throw new IllegalArgumentException(
							"custom params Key-Value too long");
				}

			}
		}

		return true;
	}

	/**
	 * Reads the app-level disable flag on every call, so AnalyseConfig.loadConfig must already
	 * have run; events are dropped while the flag is true.
	 */
	private static boolean isAnalyseEnabled() {
		boolean disable = AnalyseConfig.isAppDisabled();
		if (disable) {
			CCLog.d("App analyse disabled");
		}
		return !disable;
	}
}
