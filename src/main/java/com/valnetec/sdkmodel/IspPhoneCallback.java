package com.valnetec.sdkmodel;

import com.valnetec.sdkmodel.config.ResultCallback;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.ErrorManager;

class IspPhoneCallback extends ResultCallback {
	private final StringCallback callback;

	IspPhoneCallback(StringCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCallBack(int result, String data) {
		// Passes the reply parsed with code 5 to the caller. The result argument is unused.
		callback.onCallBack(ErrorManager.parseServerReturn(5, data));
	}
}
