package com.valnetec.sdk.pay;

/**
 * 支付结果回调接口
 */
public interface CCPayCallback {
	/**
	 * @param result 支付结果
	 */
	public void onPayCallback(String result);
}
