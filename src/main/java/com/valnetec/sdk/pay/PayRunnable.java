/*
 * Holds the startPay arguments unchanged so they can be passed to PayManager.Pay later, on
 * whichever thread runs it; CCPay posts it to the main Looper.
 */
package com.valnetec.sdk.pay;

import android.app.Activity;

import com.valnetec.sdk.pay.manager.PayManager;

final class PayRunnable implements Runnable {
	final Activity activity;
	final String subject;
	final String realPrice;
	final String productCount;
	final String extraInfo;
	final CCPayCallback listener;

	PayRunnable(Activity activity, String subject, String realPrice, String productCount, String extraInfo,
			CCPayCallback listener) {
		this.activity = activity;
		this.subject = subject;
		this.realPrice = realPrice;
		this.productCount = productCount;
		this.extraInfo = extraInfo;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Only forwards the call; the parameter check, the login check and the pay-list query all
		// happen inside Pay, and the Activity is passed as its Context.
		PayManager.getInstance().Pay(activity, subject, realPrice, productCount, extraInfo, listener);
	}
}
