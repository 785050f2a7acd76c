package com.valnetec.sdkmodel;

import com.valnetec.sdkmodel.config.ResultCallback;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.ErrorManager;

class ValidationCallback extends ResultCallback {
	private final StringCallback callback;

	ValidationCallback(StringCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCallBack(int result, String data) {
		// Passes the reply parsed with code 3 to the caller. The result argument is unused.
		callback.onCallBack(ErrorManager.parseServerReturn(3, data));
	}
}
