/*
 * Runnable posted on the page's handler that sends one RegistMid query per run, using the page's
 * mid and the app id. It passes itself to the reply callback, which reads and increments the
 * shared attempts count and decides whether to post it again.
 */
package com.valnetec.sdk.ui.account;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdkmodel.ServerApi;

/**
 * 一键注册轮询
 *
 */
class RegistMidPoller implements Runnable {
	final OneClickRegisterPage page;
	int attempts;

	RegistMidPoller(OneClickRegisterPage page) {
		this.page = page;
		attempts = 0;
	}

	@Override
	public void run() {
		Logger.d("repeat Number= " + attempts);
		ServerApi.RegistMid(page.mid, SdkSession.getInstance().getAppId(), new RegistMidCallback(this));
	}
}
