/*
 * Starts a payment by saving a Handler for the calling thread in the session, then running the
 * request on the main thread.
 */
package com.valnetec.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.login.SdkSession;

public class CCPay {
	public static void startPay(Activity activity, String subject, String realPrice, String productCount, String extraInfo,
			CCPayCallback listener) {
		Logger.i("CCSDK startPay");
		// 记录调用支付方法所在线程的Handler
		Handler ccLoginHandler = new Handler();
		SdkSession.getInstance().setCallerHandler(ccLoginHandler);
		// The post lets startPay return at once, and PayManager.Pay runs on the main thread even
		// when startPay is called from a worker thread.
		new Handler(Looper.getMainLooper()).post(new PayRunnable(activity, subject, realPrice, productCount, extraInfo, listener));

	}
}
