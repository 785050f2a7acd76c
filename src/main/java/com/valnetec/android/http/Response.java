package com.valnetec.android.http;

import java.io.UnsupportedEncodingException;

/**
 * 异步回调的包装
 * 
 * 包含 http 返回报头状态码 statusCode、
 * 请求是否成功 success 和返回数据 data
 *
 * ResponseListener 通过 statusCode 和返回数据来判断请求成功与否和 处理结果;
 *
 */

public class Response {
	public final boolean success;
	public final int statusCode;
	public final byte[] data;


	public Response(boolean success, int statusCode, byte []data) {
		this.success = success;
		this.statusCode = statusCode;
		this.data = data;
	}

	public Response(byte[] data)
	{
		this(true, 200, data);
	}

	public byte []getData()
	{
		return data;
	}
	
	public String getDataStr() {

		
		String tmp = null;
		try {
			tmp = new String(getData(),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			tmp = new String(data);
		}
		return tmp;
	}
	
	public int getStatusCode()
	{
		return statusCode;
	}
	
	public boolean isSuccess()
	{
		return success;
	}

}
