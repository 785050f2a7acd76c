/*
 * Reports the UnionPay result started from the payment type page. "9000" dispatches success with
 * "0"; any other string opens the failure page with 支付失败 (payment failed).
 */
package com.valnetec.sdk.pay.ui.page;

import com.valnetec.sdk.pay.channel.PayResultCallback;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayResultDispatcher;

class UnionCallback implements PayResultCallback {
	final PaymentTypeClickListener page;

	UnionCallback(PaymentTypeClickListener page) {
		this.page=page;
	}

	@Override
	public void onAiCallback(String succ) {
		if(succ.equals("9000")){
			PayResultDispatcher.payCallbackSucc("0");
		}else{
			PayManager.getInstance().goPayFail("支付失败");
		}
	}
	
}
