package com.valnetec.android.http;

import org.apache.http.HttpEntity;

/**
 * 业务请求的基类；
 * 
 * 每一类执行任务需要派生一个 对应的请求报文类 并实现其必要的接口
 * 
 */
public abstract class BaseRequest {
	public static final int REQUEST_GET = 1;
	public static  final int REQUEST_POST = 2;
	
	public  static final int MAX_RETRY_TIMES = 1;
	private static final int MIN_TIMEOUT = 1000;
	private static final int DEFAULT_CONNECTION_TIMEOUT = 5000; //5s
	private static final int DEFAULT_SOCKET_TIMEOUT = DEFAULT_CONNECTION_TIMEOUT * 4; //20s
	/*
	 * 重试次数
	 */
	private int retryCount = 1;
	/*
	 * 请求连接超时时间
	 */
	private int connectTimeout = DEFAULT_CONNECTION_TIMEOUT;
	/*
	 * 读取数据超时时间
	 */
	private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
	/*
	 * 请求的id
	 */
	private int requestId =  RequestIdGenerator.generateRequestId();

	/* ************************ construct ****************************/
	public BaseRequest () {
		this(MAX_RETRY_TIMES, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
	}
	
	/*
	 * 
	 * @param retry 重试次数
	 * @param connectTimeout 连接超时时长
	 * @param socketTimeOut 读取数据超时时长
	 */
	public BaseRequest (int retry, int connectTimeout, int socketTimeOut) {
		
		this.retryCount = retry < MAX_RETRY_TIMES ? MAX_RETRY_TIMES : retry;
		this.connectTimeout = connectTimeout < MIN_TIMEOUT ? DEFAULT_CONNECTION_TIMEOUT : connectTimeout;
		this.socketTimeout = socketTimeOut < MIN_TIMEOUT ?  DEFAULT_SOCKET_TIMEOUT : socketTimeOut;	
	}
	
	public BaseRequest (int retry, int connectTimeout) {
		this(retry, connectTimeout, connectTimeout);
	}
	
	public BaseRequest (int retry) {
		this(retry, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
	}
	
	/* ************************ method ****************************/
	public int getConnectionTimeOut()
	{
		return connectTimeout;
	}

	public abstract String getExtData ();

	public abstract HttpEntity getHttpEntity ();

	public int getRetryCount() {
		return retryCount;
	}

	public int getSocketTimeOut() {
		return socketTimeout;
	}  
	
	public int getId () {
		return requestId;
	}
	
    public abstract int getMethod ();

    public abstract String getUrl ();
    
    /**
     * 解析返回报文
     * 
     * @param response
     * @return
     */
	public abstract String parseNetworkResponse(Response response);	

}
