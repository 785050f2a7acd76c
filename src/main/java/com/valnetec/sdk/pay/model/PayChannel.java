/*
 * Plain holder for one payment channel; makePayment branches on type and sends name as either the
 * card type or the payment type.
 */
package com.valnetec.sdk.pay.model;

public class PayChannel {

	/** 在支付方式列表中获得 */
	public String name;
	public String id;
	/** 充值卡的type */
	public PayType type;

	public PayChannel(String name, String id, PayType type) {
		this.name = name;
		this.id = id;
		this.type = type;
	}
}
