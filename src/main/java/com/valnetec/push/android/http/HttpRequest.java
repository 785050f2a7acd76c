package com.valnetec.push.android.http;

import com.valnetec.android.http.GetRequest;

/**
 * GET请求
 */
public class HttpRequest extends GetRequest {
	public HttpRequest(String url) {
		super(url);
	}
}
