package com.valnetec.android.http;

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
 * Http Client 执行器
 * 
 */
public class HttpClientPerformer implements RequestPerformer {
	public HttpClientPerformer()
	{
		
	}

	public byte[] getByteArray (BaseRequest task, HttpEntity entity) throws IOException
	{
		 return entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
	}
	
	protected HttpClient initHttpClient(BaseRequest task)
	{
		
		BasicHttpParams params = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(params,  task.getConnectionTimeOut());
		HttpConnectionParams.setSoTimeout(params, task.getSocketTimeOut());
		HttpConnectionParams.setTcpNoDelay(params, true);
		
		return new DefaultHttpClient(params);
	}
	
	@Override
	public Response performRequest(BaseRequest request) {

		int retryCount = request.getRetryCount();
		int sendCount = 0;
		Response ret = null;
		do
		{
			System.out.println("send count" + sendCount );
			ret = sendMsg(request);
			if (ret.isSuccess())
			{
				break;
			}
		}
		while (++sendCount <= retryCount);
		
		return ret;
	}
	
	protected HttpResponse sendHttpRequest(HttpClient httpClient, BaseRequest task) throws ClientProtocolException, IOException 
	{
		
		HttpResponse httpResponse = null;
		
		switch (task.getMethod()) {
		case BaseRequest.REQUEST_GET:
		{
			HttpGet get = new HttpGet(task.getUrl());
			httpResponse = httpClient.execute(get);
			break;
		}
		case BaseRequest.REQUEST_POST:
		{
			HttpPost post = new HttpPost(task.getUrl());
			post.setEntity(task.getHttpEntity());
			httpResponse = httpClient.execute(post);
			break;
		}
		default:
			break;
		}
		
		return httpResponse;
	}
	
	public Response sendMsg(BaseRequest request) {				
		
		HttpClient httpClient = initHttpClient(request);
		
		boolean success = false;
		
		byte [] byteResponseData = {};
 
		int requestStatusCode = 400;
		
		try {
        	        		
			HttpResponse response  = sendHttpRequest( httpClient,  request);
			            	
	        requestStatusCode = response.getStatusLine().getStatusCode();
            success = (HttpURLConnection.HTTP_OK == requestStatusCode) || (212 == requestStatusCode);
            
            CCLog.d("http ret status code " + requestStatusCode);
            
            if (success)
            {
                byteResponseData = getByteArray(request,  response.getEntity());                	
            }
            	
        }
        catch (Exception e) 
        {
        	CCLog.e("http exception " + e.getMessage()); 	
        	success = false;
        	requestStatusCode = 400;
        } 
		finally{
			 if(null != httpClient && null != httpClient.getConnectionManager()) {
				 httpClient.getConnectionManager().shutdown();
			 }	    		       
		}
		
		return new Response(success, requestStatusCode, byteResponseData);
	}
	
}
