package com.valnetec.sdkmodel.helper;

import android.content.Context;

import org.json.JSONObject;

/**
 * 统计用的设备信息（数字键）
 */
public final class StatisticalHelper {
	public static JSONObject Statistical(Context context) {
		return DeviceInfo.getInstance().setDeviceInfo();
	}
}
