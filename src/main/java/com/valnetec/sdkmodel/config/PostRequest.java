/*
 * POST request whose constructors turn raw bytes, a JSON object, a parameter list or a file's
 * contents into body bytes before handing them to the base class.
 */
package com.valnetec.sdkmodel.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PostRequest extends com.valnetec.android.http.PostRequest {

	public PostRequest(String url, byte[] data) {
		super(url, data);
	}

	public PostRequest(String url, JSONObject data) {
		super(url, encodeJson(data));
	}

	public PostRequest(String url, List<NameValuePair> nameValuePairList) {
		super(url, encodeParams(nameValuePairList));
	}
	
	public PostRequest(String url, String filePath) {
		super(url, readFileBytes(filePath));
	}

	/**
	 * Produces MakeParams text such as "a=1&b=x+y" in the platform default charset.
	 */
	private static byte[] encodeParams(List<NameValuePair> nameValuePairList) {
		return NetUtil.MakeParams(nameValuePairList).getBytes();
	}

	/**
	 * A null object gives an empty body.
	 */
	private static byte[] encodeJson(JSONObject data) {
		String s = data != null ? data.toString() : "";
		return s.getBytes();
	}

	/**
	 * Returns null when the path is not an existing regular file or any read step throws; the
	 * buffer is sized from available(), so an empty file gives a zero-length array.
	 */
	private static byte[] readFileBytes(String path) {
		byte[] data = null;
		  FileInputStream in = null;
		  try {
		   File f = new File(path);
		   if(f != null && f.exists() && f.isFile()){
			in = new FileInputStream(f);
			byte[] buffer = new byte[in.available()];
			while (buffer.length > 0 && in.read(buffer) != -1);
			data = buffer;
		   }
		  }catch(Exception e){
		   e.toString();
		  } finally {
		   if(in != null)
			  try {
				  in.close();
			  } catch (Exception e) {
				e.printStackTrace();
			  }
		  }

		 return data;

	}
}
