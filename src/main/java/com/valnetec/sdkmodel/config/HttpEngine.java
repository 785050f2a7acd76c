/*
 * Request queue whose static getEngine builds one instance on first call, backed by an
 * HttpClientPerformer. Every task it creates is a DownloadTask, so every response it handles takes
 * the file-writing path.
 */
package com.valnetec.sdkmodel.config;

import com.valnetec.android.http.BaseRequest;
import com.valnetec.android.http.HttpClientPerformer;
import com.valnetec.android.http.NetworkTask;
import com.valnetec.android.http.RequestPerformer;
import com.valnetec.android.http.RequestQueue;
import com.valnetec.android.http.ResponseListener;

public class HttpEngine extends RequestQueue {

	public HttpEngine(RequestPerformer requestPerformer) {
		super(requestPerformer);
	}

	/**
	 * Once set, later getEngine calls return this same queue.
	 */
	private static RequestQueue instance = null;

	public static RequestQueue getEngine() {
		if (instance == null) {
			RequestPerformer requestPerformer = new HttpClientPerformer();
			instance = new HttpEngine(requestPerformer);
		}
		return instance;
	}

	@Override
	public NetworkTask CreateNetworkTask(BaseRequest request,
			ResponseListener callback) {
		
		return new DownloadTask(request, getNetworkHandler(), callback, this);

	}
}
