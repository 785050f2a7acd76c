package com.valnetec.sdk;

/**
 * 登录结果回调接口
 */
public interface CCCallback {
	/**
	 * @param result 登录结果
	 */
	public void onCallback(String result);
}
