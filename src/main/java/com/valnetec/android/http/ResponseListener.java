package com.valnetec.android.http;

/**
 * 结果回调;
 * 
 * 调用步骤如下: 
 *    1. 新建 ResponseListener的实现类
 *    2. 调用RequestQueue 发起请求 ;
 *    3. callback onRequestSuccess or onRequestFail(Response) 进行对应的处理
 */
public interface ResponseListener {

	/**
	 * Net Success:
	 * 
	 * request success msg trigger.
	 * 
	 *
	 *
	 */
	public void onRequestSuccess(Response response, String result);
	
	/**
	 * Net Error:
	 * 
	 * request fail msg trigger. response is use to distinguish which feature is
	 * error.
	 * 
	 */
	public void onRequestFail(Response response);

}
