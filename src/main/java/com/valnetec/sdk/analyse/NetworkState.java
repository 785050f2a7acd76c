package com.valnetec.sdk.analyse;

import com.valnetec.sdkmodel.helper.SystemInfo;

/**
 * 当前网络类型："wifi"、"2g"、"3g"、"4g"，无网络时为"none"
 */
class NetworkState {
	static String getNetState() {
		return SystemInfo.getInstance(AppInfo.getContext()).getType();
	}
}
