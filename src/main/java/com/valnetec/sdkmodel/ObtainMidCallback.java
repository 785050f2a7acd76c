package com.valnetec.sdkmodel;

import com.valnetec.sdkmodel.config.ResultCallback;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.ErrorManager;

class ObtainMidCallback extends ResultCallback {
	private final StringCallback callback;

	ObtainMidCallback(StringCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCallBack(int result, String data) {
		// Passes the reply parsed with code 4 to the caller. The result argument is unused.
		callback.onCallBack(ErrorManager.parseServerReturn(4, data));
	}
}
