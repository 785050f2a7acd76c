package com.valnetec.push.analyse;

import android.content.Context;

import com.valnetec.sdk.UniqIdManager;

/**
 * 设备唯一标识
 */
final class DeviceIdProvider extends UniqIdManager {
	String getDeviceId(Context context) {
		return getUniqId(context);
	}
}
