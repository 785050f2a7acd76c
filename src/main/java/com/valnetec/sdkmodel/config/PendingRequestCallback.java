/*
 * Passes one shared request's outcome to every callback waiting on its URL: failure gives the
 * status code and size -1, success gives 0 and the integer parsed from the result text.
 */
package com.valnetec.sdkmodel.config;

import com.valnetec.android.http.BaseRequest;
import com.valnetec.android.http.Response;
import com.valnetec.android.http.ResponseListener;

class PendingRequestCallback implements ResponseListener {

	private final BaseRequest request;

	PendingRequestCallback(BaseRequest request) {
		this.request = request;
	}

	@Override
	public void onRequestFail(Response response) {
		PendingRequests.dispatch(request.getUrl(), response.getStatusCode(), -1);
	}

	/**
	 * A body too short to download arrives as "-1", so a success can still report size -1 with
	 * errCode 0.
	 */
	@Override
	public void onRequestSuccess(Response response, String result) {
		int id = Integer.valueOf(result);
		PendingRequests.dispatch(request.getUrl(), 0, id);

	}

}
