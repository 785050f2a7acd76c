/*
 * Folds response events into one onCallBack: failures pass the HTTP status code with an empty
 * string, successes pass 0 with the result text, decoded through CCJniUtil first when required.
 */
package com.valnetec.sdkmodel.config;

import com.valnetec.android.http.Response;
import com.valnetec.android.http.ResponseListener;
import com.valnetec.sdkmodel.jni.CCJniUtil;

public abstract class ResultCallback implements ResponseListener {

	public abstract void onCallBack(int errorCode, String result);

	@Override
	public void onRequestFail(Response response) {
		onCallBack(response.getStatusCode(), "");

	}

	@Override
	public void onRequestSuccess(Response response, String result) {
		// 状态码 212 表示返回内容需要解码
		onCallBack(0, response.getStatusCode() == 212 ? CCJniUtil.DecodeString(result) : result);

	}

}
