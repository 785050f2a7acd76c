package com.valnetec.sdkmodel;

import com.valnetec.sdkmodel.config.StringCallback;

class SidDelayTask implements Runnable {
	private final StringCallback callback;

	SidDelayTask(StringCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Marks the delay as elapsed, then delivers the stored sid result only if the server reply
		// has already come.
		AccountApi.mTimercallbackresult = true;
		if (AccountApi.mSidcallbackresult)
			callback.onCallBack(AccountApi.mSid);
	}
}
