package com.valnetec.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class GetRequest extends BaseRequest {

	private String url = null;
	private Map<String, Object> params = null;
	
	public GetRequest(String url)
	{
		this.url = url;
	}
	
	public GetRequest(int retry, String url)
	{
		super(retry);
		this.url = url;
	}
	
	
	public GetRequest(int retry, int connTimeout, String url)
	{
		super(retry, connTimeout);
		this.url = url;
	}
	
	public GetRequest(int retry, int connTimeout, int socketTimeout, String url)
	{
		super(retry, connTimeout,  socketTimeout);
		this.url = url;
	}	
	
	public void addParam(String paramName, Object val)
	{
		if (params == null)
			params = new HashMap<String, Object>();
		
		try {
		    params.put(paramName, val);
		} catch (Exception ex) {
		    //ignore for getUrl
		    ex.printStackTrace();
		}
	}
	
	@Override
	public String getExtData() {
		return null;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public int getMethod() {
		return BaseRequest.REQUEST_GET;
	}

	@Override
	public String getUrl() {
		if (params != null && params.size() != 0) {
			String curUrl = url + "?";
			for(String key : params.keySet()) {
				curUrl += URLEncoder.encode(key) + "=" + URLEncoder.encode(String.valueOf(params.get(key))) + "&";
			}
			return curUrl;
		}
		else {
			return this.url;
		}
	}
	
	public String parseNetworkResponse(Response response)
	{
		String tmp = null;
		try {
			tmp = new String(response.getData(),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			tmp = new String(response.data);
		}
		return tmp;
	}
	
	public void  setParams(Map<String, Object> load)
	{
		this.params = load;
	}

}
