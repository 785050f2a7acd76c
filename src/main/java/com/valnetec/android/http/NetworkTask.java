package com.valnetec.android.http;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 执行http的任务 task
 */
public class NetworkTask extends Thread{
	
	/* ************************ member ****************************/
	protected boolean cancelled = false;
	
	protected BaseRequest request = null;
	protected Handler handler = null;
	protected ResponseListener callback;
	protected RequestManager manager;
	
	protected HttpClient httpClient;
	/* ************************ construct ****************************/

	/**
	 *
	 * @param task 任务请求包
	 * @param handler callback所运行的线程
	 * @param callback 接收响应
	 * @param manager 调度器句柄
	 */
	public NetworkTask(BaseRequest task, Handler handler,
			ResponseListener callback, RequestManager manager) {
		this.request = task;
		this.handler = handler;
		this.callback = callback;
		this.manager = manager;
	}
	
	/* ************************ method ****************************/
	/**
	 * 处理响应数据 将http返回报文paser后回调callback
	 * @param response
	 */
	protected void OnResponse(Response response)
	{	
		handler.post(new ResponseDeliveryTask(this,response));		
	}
	
	protected boolean checkCancel()
	{
		if (cancelled && httpClient != null && httpClient.getConnectionManager() != null )
		{
			httpClient.getConnectionManager().shutdown();
		}
		return cancelled;
	}
	
	protected byte[] getEntityData (HttpEntity entity) throws IOException
	{
		 return entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
	}
	
	public BaseRequest getRequest()
	{
		return this.request;
	}
	
	public ResponseListener getCallback() {
		return callback;
	}
	
	protected void initHttpClient(BaseRequest task)
	{
		
		BasicHttpParams params = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(params,  task.getConnectionTimeOut());
		HttpConnectionParams.setSoTimeout(params, task.getSocketTimeOut());
		HttpConnectionParams.setTcpNoDelay(params, true);
		
		this.httpClient = new DefaultHttpClient(params);
	}
	
	public boolean isCancel()
	{
		return cancelled;
	}
	
	// 线程执行逻辑
    public Response performRequest() {

		int retryCount = request.getRetryCount();
		int sendCount = 1;
		Response ret = null;
		do
		{
			System.out.println("send count" + sendCount );
			ret = sendMsg();
			if (ret.isSuccess())
			{
				break;
			}
		}
		while (++sendCount <= retryCount);

		return ret;
    }
	
	@Override
	public void run() {

		 Response responseImpl = performRequest();
		 OnResponse(responseImpl);
	}
	
	protected HttpResponse sendHttpRequest(BaseRequest task) throws ClientProtocolException, IOException 
	{
		
		HttpResponse httpResponse = null;
		
		switch (request.getMethod()) {
		case BaseRequest.REQUEST_GET:
		{
			HttpGet get = new HttpGet(request.getUrl());
			httpResponse = httpClient.execute(get);
			break;
		}
		case BaseRequest.REQUEST_POST:
		{
			HttpPost post = new HttpPost(request.getUrl());
			post.setEntity(task.getHttpEntity());
			httpResponse = httpClient.execute(post);
			break;
		}
		default:
			break;
		}
		
		return httpResponse;
	}
	
	public Response sendMsg() {				
		
		initHttpClient(request);
				
		int requestTaskId = request.getId();
		
		boolean success = false;
		
		byte [] byteResponseData = {};
 
		int requestStatusCode = 400;
		
		try {
        	        		
			HttpResponse response  = sendHttpRequest(request);
			            	
	        requestStatusCode = response.getStatusLine().getStatusCode();
            success = (HttpURLConnection.HTTP_OK == requestStatusCode) || (212 == requestStatusCode);
            
            if (success)
            {
                byteResponseData = getEntityData(response.getEntity());                	
            }
        }
        catch (Exception e) 
        {
        	CCLog.e("http exception " + e.getMessage()); 	
        	success = false;
        	requestStatusCode = 400;
        }
		
		if(!checkCancel()){
        	httpClient.getConnectionManager().shutdown();
        }
		
		return new Response(success, requestStatusCode, byteResponseData);
	}
	

	public void setCancel(boolean value)
	{
		cancelled = value;
	}


}
