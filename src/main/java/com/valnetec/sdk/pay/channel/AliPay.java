/*
 * Starts an Alipay payment. It marks the shared order as "alipay_mobile", asks PayApi for a
 * payment order with an AliCallback, and keeps the listener that AliHandler later calls with the
 * result status.
 */
package com.valnetec.sdk.pay.channel;

import android.content.Context;
import android.os.Handler;

import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayType;

public class AliPay {
	private final String tag = "CCAli";
	/**
	 * Made with the instance, so it binds to the Looper of the thread that constructs AliPay, and
	 * results are handled there.
	 */
	Handler handler = new AliHandler(this);
	Context context;

	public AliPay(Context context) {
		this.context = context;
	}

	public AliPay() {

	}

	PayResultCallback listener;

	/**
	 * 支付宝支付
	 * 
	 * @param listener
	 *            实现接口：返回支付宝给出的支付结果
	 */

	public void ccAli_Pay(PayResultCallback listener) {
		this.listener = listener;
		PayChannel payChannel = new PayChannel("alipay_mobile", "支付宝", PayType.COCO_ALI);
		PayManager.getInstance().getPayInfo().setType("alipay_mobile");
		PayApi.makePayment(PayManager.getInstance().getPayInfo(), payChannel, "", "", new AliCallback(this));

	}

	/**
	 * Cuts the text between &out_trade_no=" and "&subject, so ...&out_trade_no="A1"&subject=...
	 * gives A1. If either marker is missing, substring throws.
	 */
	public String getOrderId(String subject) {
		int index = subject.indexOf("&out_trade_no=\"");
		int index2 = subject.indexOf("\"&subject");
		String orderId = subject.substring(index + "&out_trade_no=\"".length(), index2);
		return orderId;
	}
}
