/*
 * Reads an Alipay result string by removing braces and cutting values out between fixed markers.
 * getResult returns only the resultStatus code, while parseResult also fills message, memo and
 * result.
 */
package com.valnetec.sdk.pay.channel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝支付结果
 */
public class PayResult {
	private static final Map<String, String> statusMessages;
	boolean success;
	String result, message, memo;
	private String raw;

	static {
		statusMessages = new HashMap<String, String>();
		statusMessages.put("9000", "支付成功");
		statusMessages.put("8000", "支付结果确认中");
		statusMessages.put("4000", "系统异常");
		statusMessages.put("4001", "数据格式不正确");
		statusMessages.put("6001", "用户中途取消支付操作");
	}

	public PayResult(String raw) {
		success = false;
		result = null;
		message = null;
		this.raw = raw;

	}

	/**
	 * Returns the text after head up to tail, or to the end when tail is null. For
	 * "resultStatus=9000;memo=" the start is 13 and the end is 17, which gives "9000". If
	 * substring throws, the whole raw string is returned.
	 */
	private String extract(String raw, String head, String tail) {
		int start = raw.indexOf(head);
		String res = raw;
		try {
			start += head.length();
			if (tail != null) {
				int end = raw.indexOf(tail);
				res = raw.substring(start, end);
			} else {
				res = raw.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return res;
		}
		return res;
	}

	// 检查结果，始终视为成功
	private boolean isSuccess(String result) {
		return true;
	}

	public String getResult() {
		return extract(raw.replace("{", "").replace("}", ""), "resultStatus=", ";memo");
	}

	public void parseResult() {
		try {
			String raw = this.raw.replace("{", "").replace("}", "");
			String stateCode = extract(raw, "resultStatus=", ";memo");
			if (statusMessages.containsKey(stateCode)) {
				message = statusMessages.get(stateCode);
			} else {
				message = "其他错误";
			}
			// Unknown codes get the fallback text, and in every case the code is appended, for
			// example "(6001)".
			message += "(" + stateCode + ")";

			memo = extract(raw, "memo=", ";result");
			result = extract(raw, "result=", null);
			success = isSuccess(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 字符串转json
	 */
	public JSONObject string2JSON(String src, String split) {
		int i;
		JSONObject json = new JSONObject();
		try {
			String[] arr = src.split(split);
			for (i = 0; i < arr.length; i++) {
				String[] arrKey = arr[i].split("=");
				// The value keeps everything after the first '=', so "b=x=y" stores b as "x=y". A
				// piece without '=' throws and ends the loop, and the keys added so far are kept.
				json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
