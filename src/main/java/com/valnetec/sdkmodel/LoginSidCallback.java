package com.valnetec.sdkmodel;

import com.valnetec.sdkmodel.config.ResultCallback;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.ErrorManager;

class LoginSidCallback extends ResultCallback {
	private final StringCallback callback;

	LoginSidCallback(StringCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCallBack(int result, String data) {
		// Stores the parsed reply. It is delivered from here only if the 3 second delay has
		// already passed.
		AccountApi.mSidcallbackresult = true;
		AccountApi.mSid = ErrorManager.parseServerReturn(7, data);
		if (AccountApi.mTimercallbackresult)
		{
			callback.onCallBack(AccountApi.mSid);
		}
	}
}
