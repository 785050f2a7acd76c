/*
 * Shares one request per URL: the first put for a URL sends it through HttpEngine, later puts only
 * queue their callback, and dispatch hands the single result to each queued callback in order,
 * then drops the URL.
 */
package com.valnetec.sdkmodel.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valnetec.android.http.BaseRequest;

public class PendingRequests {

	private static Map<String, List<IntCallback>> pendingCallbacks = Collections
			.synchronizedMap(new HashMap<String, List<IntCallback>>());

	/**
	 * Removing the entry afterwards lets the next put for this URL send a fresh request.
	 */
	static void dispatch(String requestUrl, int errCode, int response) {
		List<IntCallback> callbacks = pendingCallbacks.get(requestUrl);
		if (callbacks == null) {
			return;
		}

		while (callbacks.size() > 0) {
			callbacks.remove(0).onCallBack(errCode, response);
		}

		pendingCallbacks.remove(requestUrl);
	}

	public static void put(BaseRequest request, IntCallback callback) {
		String url = request.getUrl();
		List<IntCallback> list = pendingCallbacks.get(url);
		if (list == null) {
			list = Collections
					.synchronizedList(new ArrayList<IntCallback>());
			pendingCallbacks.put(url, list);
		}

		// 同一 URL 只发起一次请求，其余回调等待结果
		if (list.size() == 0) {
			// Checked before the callback is added, so only the first caller's request object is
			// sent; requests with the same URL share its result even if their bodies differ.
			HttpEngine.getEngine().sendNetworkRequest(
					request, new PendingRequestCallback(request));
		}

		list.add(callback);
	}

}
