package com.valnetec.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class PostRequest extends GetRequest {

	private byte [] body = null;
	
	
	public PostRequest(int retry, String url, byte [] data)
	{
		super(retry, url);		
		body = data;
	}
	
	public PostRequest( String url, byte [] data)
	{
		super(url);		
		body = data;
	}
	
	public PostRequest(int retry, int connTimeout, String url, byte [] data)
	{
		super(retry, connTimeout,  url);
		body = data;
	}
	
	public PostRequest(int retry, int connTimeout,int socketTimeout, String url, byte [] data)
	{
		super(retry, connTimeout, socketTimeout, url);
		body = data;
	}
		
	@Override
	public HttpEntity getHttpEntity() {
		
		ByteArrayEntity postBody= null;
		
		if (body != null)
		{
			try {
				postBody= new ByteArrayEntity(body);
									
			} catch (Exception ex) {
			    ex.printStackTrace();
			    postBody = null;
			}
		}
		
		return postBody;
	}


	@Override
	public int getMethod() {
		return BaseRequest.REQUEST_POST;
	}

}
