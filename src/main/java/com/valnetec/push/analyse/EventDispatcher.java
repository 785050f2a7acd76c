package com.valnetec.push.analyse;

import com.valnetec.sdk.analyse.AnalyseExecutor;

/**
 * 在调用者之外的线程执行任务
 */
final class EventDispatcher {
	static void post(Runnable task) {
		AnalyseExecutor.execute(task);
	}
}
