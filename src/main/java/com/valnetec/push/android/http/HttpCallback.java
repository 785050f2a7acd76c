package com.valnetec.push.android.http;

/**
 * 请求结果回调
 */
public interface HttpCallback {
	void onSuccess(String response);

	void onFailure();
}
