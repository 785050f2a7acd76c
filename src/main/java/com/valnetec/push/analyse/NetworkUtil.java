package com.valnetec.push.analyse;

import com.valnetec.sdkmodel.helper.SystemInfo;

import java.util.UUID;

/**
 * 网络类型（"wifi"、"2g"、"3g"、"4g"，无网络为"none"）和事件随机串
 */
final class NetworkUtil {
	static String getNetworkType() {
		return SystemInfo.getInstance(AppInfo.getContext()).getType();
	}

	static String generateNonce() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
