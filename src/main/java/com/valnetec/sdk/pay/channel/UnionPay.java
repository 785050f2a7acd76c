/*
 * Starts a union-pay payment. It marks the shared order as "unionpay_mobile", requests a payment
 * order from PayApi with a UnionCallback, and keeps the listener that UnionHandler calls with the
 * result status.
 */
package com.valnetec.sdk.pay.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayType;

public class UnionPay {
	@SuppressLint("HandlerLeak")
	Handler handler = new UnionHandler(this);
	Context context;

	public UnionPay(Context context) {
		this.context = context;
	}

	public UnionPay() {

	}

	PayResultCallback listener;

	/**
	 * 银联支付
	 * 
	 * @param listener
	 *            实现接口：返回支付宝给出的支付结果
	 */

	public void ccunion_pay_ali(PayResultCallback listener) {
		this.listener = listener;
		PayChannel payChannel = new PayChannel("unionpay_mobile", "银联", PayType.COCO_UNION);
		PayManager.getInstance().getPayInfo().setType("unionpay_mobile");
		PayApi.makePayment(PayManager.getInstance().getPayInfo(), payChannel, "", "", new UnionCallback(this));

	}

	/**
	 * Makes the same cut as AliPay.getOrderId, taking the text between &out_trade_no=" and
	 * "&subject. substring throws if either marker is missing.
	 */
	public String getOrderId(String subject) {
		int index = subject.indexOf("&out_trade_no=\"");
		int index2 = subject.indexOf("\"&subject");
		String orderId = subject.substring(index + "&out_trade_no=\"".length(), index2);
		return orderId;
	}
}
