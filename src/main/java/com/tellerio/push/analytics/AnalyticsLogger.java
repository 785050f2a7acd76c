package com.tellerio.push.analytics;

import com.valnetec.push.analyse.CCLog;

/**
 * 统计调试日志
 */
public final class AnalyticsLogger {
	public static void log(String message) {
		CCLog.d(message);
	}
}
