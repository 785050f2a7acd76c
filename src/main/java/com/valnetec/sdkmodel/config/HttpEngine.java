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

	private static RequestQueue instance2 = null;

	public static RequestQueue getEngine() {
		if (instance2 == null) {
			RequestPerformer requestPerformer;
			requestPerformer = new HttpClientPerformer();
			instance2 = new HttpEngine(requestPerformer);
		}
		return instance2;
	}

	@Override
	public NetworkTask CreateNetworkTask(BaseRequest request,
			ResponseListener callback) {
		
		return new DownloadTask(request, getNetworkHandler(), callback, this);

	}
}
