package com.valnetec.android.http;

public interface RequestManager {
	
	/**
	 * 取消一个指定 taskId 的 个http请求
	 * 
	 * @param task 
	 *            具体的请求任务
	 */
	public void cancelNetworkRequest(BaseRequest task);
	

	/**
	 * 通知 manager taskId的 请求已经完成
	 * 
	 * @param taskId
	 *            完成的任务id
	 */
	public void complete(int taskId);
	
	/**
	 * 新增一个 http 请求 task.
	 * 
	 * @param task
	 *            任务
	 * @param callback
	 *            回调
	 */
	public void sendNetworkRequest(BaseRequest task, ResponseListener callback);


	
}
