/*
 * Receives a download outcome: errCode 0 with the size, or a status code with -1.
 */
package com.valnetec.sdkmodel.config;

public interface IntCallback {

	public void onCallBack(int errCode, int fileSize);

}
