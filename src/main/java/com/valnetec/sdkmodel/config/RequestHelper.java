/*
 * Entry points for sending requests: downloads share one request per URL through PendingRequests,
 * while other requests go straight to the queue with a ResultCallback.
 */
package com.valnetec.sdkmodel.config;

import com.valnetec.android.http.BaseRequest;
import com.valnetec.android.http.RequestQueue;

public final class RequestHelper {

	public static void SendDownloadNetWorkRequest(BaseRequest request,
			final IntCallback callback) {
		PendingRequests.put(request, callback);
	}

	public static void sendNetworkRequest(BaseRequest request,
			ResultCallback callback) {
		// This calls RequestQueue's own static getEngine, not HttpEngine's.
		RequestQueue.getEngine().sendNetworkRequest(request, callback);
	}

}
