package com.valnetec.android.http;

public interface RequestPerformer {
	
	public Response performRequest(BaseRequest request);
}
