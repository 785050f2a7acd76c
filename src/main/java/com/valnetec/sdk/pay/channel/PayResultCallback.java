/*
 * Receives the resultStatus code that AliHandler or UnionHandler extracts with PayResult.
 */
package com.valnetec.sdk.pay.channel;

public interface PayResultCallback {
	void onAiCallback(String result);
}
