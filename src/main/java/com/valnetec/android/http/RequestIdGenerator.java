package com.valnetec.android.http;

/**
 * taskId 的一个简单生成器;
 * 
 * taskId 从 1 到 idLimit 循环 
 */
public class RequestIdGenerator {

	private static int lastId = 1;
	private static int idLimit = 10000;
	
	public static int generateRequestId() {
		
		lastId++;		
		int requestId =  ( lastId % idLimit ) + 1;
		
		return requestId;
		
	}
}
