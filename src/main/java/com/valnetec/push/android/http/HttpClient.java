package com.valnetec.push.android.http;

import com.valnetec.android.http.RequestQueue;
import com.valnetec.android.http.Response;
import com.valnetec.android.http.ResponseListener;

/**
 * 通过请求队列执行请求，结果交给回调
 */
public final class HttpClient {
	private static final HttpClient instance = new HttpClient();

	public static HttpClient getInstance() {
		return instance;
	}

	public void execute(HttpRequest request, final HttpCallback callback) {
		RequestQueue.getEngine().sendNetworkRequest(request, new ResponseListener() {
			@Override
			public void onRequestSuccess(Response response, String result) {
				callback.onSuccess(result);
			}

			@Override
			public void onRequestFail(Response response) {
				callback.onFailure();
			}
		});
	}
}
