/*
 * Turns raw server responses into a uniform JSON string of the form {error, res, data}, and
 * supplies localized descriptions for error codes. init() must be called with a Context to load
 * the descriptions from string resources named cc_error_<code>; before that, or for a code with no
 * entry, getErrorDescription returns null. parseServerReturn relies on mapErrorCode to translate
 * the server's res value into the error code exposed to callers.
 */
package com.valnetec.sdkmodel.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorManager {
	/**
	 * Shared by every caller. append() falls back to an ordinary put when a key is not larger than
	 * the current largest key, so the 1005-before-1004 order still stays sorted, and a repeated
	 * init() overwrites existing entries.
	 */
	public static SparseArray<String> errorDescriptions = new SparseArray<String>();
	private static Context appContext;
	
	/**
	 * Any code not listed maps to 3. The type only matters for 213 and 140: (8, 213) and (9, 213)
	 * give 10 while other types give 13, and (6, 140) gives 27 while other types give 12.
	 */
	private static int mapErrorCode(int type, int figureCode){
		int errorCode = 3;
		switch (figureCode) {
		case 0:
			errorCode = 0;
			break;
		case -1:
			errorCode = 2;
			break;
		case 122:
			errorCode = 11;
			break;
		case 108:
		case 109:
			errorCode = 22;
			break;
		case 141:
			errorCode = 16;
			break;
		case 226:
			errorCode = 1;
			break;
		case 102:
		case 143:
			errorCode = 12;
			break;
		case 115:
			errorCode = 17;
			break;
		case 118:
			errorCode = 20;
			break;
		case 119:
			errorCode = 25;
			break;
		case 208:
			errorCode = 21;
			break;
		case 214:
			errorCode = 14;
			break;
		case 117:
			errorCode = 28;
			break;
		case 213:
			if (8 == type || 9 == type){
				errorCode = 10;
			}
			else{
				errorCode = 13;
			}
			break;
		case 140:
			if (6 == type){
				errorCode = 27;
			}
			else{
				errorCode = 12;
			}
			break;
		case 216:
			errorCode = 18;
			break;
		case 126:
		case 129:
			errorCode = 23;
			break;
		case 101:
			errorCode = 24;
			break;
		case 142:
			errorCode = 19;
			break;
		default:
			break;
		}
		
		return errorCode;
	}
	
	/**
	 * Returns "" before init(). Each named resource must exist, because an unknown name gives
	 * identifier 0 and getString then throws.
	 */
	private static String getStringResource(String resName){
		String res = "";
		if(null != appContext){
			res = appContext.getResources().getString(
					appContext.getResources().getIdentifier(resName, 
							"string", appContext.getPackageName()));
		}
		
		return res;
	}
	
	public static String getErrorDescription(int errorCode){
		return errorDescriptions.get(errorCode);
	}
	
	public static void init(Context ctx){
		// This is set first, because getStringResource returns "" while it is null.
		appContext = ctx;
		
		errorDescriptions.append(1, 
				getStringResource("cc_error_1"));
		errorDescriptions.append(2, 
				getStringResource("cc_error_2"));
		errorDescriptions.append(3, 
				getStringResource("cc_error_3"));
		errorDescriptions.append(10, 
				getStringResource("cc_error_10"));
		errorDescriptions.append(11, 
				getStringResource("cc_error_11"));
		errorDescriptions.append(12, 
				getStringResource("cc_error_12"));
		errorDescriptions.append(13, 
				getStringResource("cc_error_13"));
		errorDescriptions.append(14, 
				getStringResource("cc_error_14"));
		errorDescriptions.append(15, 
				getStringResource("cc_error_15"));
		errorDescriptions.append(16, 
				getStringResource("cc_error_16"));
		errorDescriptions.append(17, 
				getStringResource("cc_error_17"));
		errorDescriptions.append(18, 
				getStringResource("cc_error_18"));
		errorDescriptions.append(19, 
				getStringResource("cc_error_19"));
		errorDescriptions.append(20, 
				getStringResource("cc_error_20"));
		errorDescriptions.append(21, 
				getStringResource("cc_error_21"));
		errorDescriptions.append(22, 
				getStringResource("cc_error_22"));
		errorDescriptions.append(23, 
				getStringResource("cc_error_23"));
		errorDescriptions.append(24, 
				getStringResource("cc_error_24"));
		errorDescriptions.append(25, 
				getStringResource("cc_error_25"));
		errorDescriptions.append(28, 
				getStringResource("cc_error_28"));
		
		errorDescriptions.append(1000, 
				getStringResource("cc_error_1000"));
		errorDescriptions.append(1001, 
				getStringResource("cc_error_1001"));
		errorDescriptions.append(1003, 
				getStringResource("cc_error_1003"));
		errorDescriptions.append(1005, 
				getStringResource("cc_error_1005"));
		errorDescriptions.append(1004, 
				getStringResource("cc_error_1004"));
		errorDescriptions.append(1006, 
				getStringResource("cc_error_1006"));
		errorDescriptions.append(1007,
				getStringResource("cc_error_1007"));
		errorDescriptions.append(1008,
				getStringResource("cc_error_1008"));
		errorDescriptions.append(1009,
				getStringResource("cc_error_1009"));
		errorDescriptions.append(1010,
				getStringResource("cc_error_1010"));
		errorDescriptions.append(1011,
				getStringResource("cc_error_1011"));
	}
	
	public static String parseServerReturn(int type, String responseStr){
		// A null or empty response yields "{error:1,res:-1,data:{}}". The unquoted keys are
		// accepted by org.json's lenient parser.
		boolean isError = TextUtils.isEmpty(responseStr);
		int error = isError ? 1 : 0;
		int resCode = TextUtils.isEmpty(responseStr) ? -1 : 0;
		String json = "{error:"+error+",res:"+resCode+",data:{}}";
		
		if(!isError){
			JSONObject newJson;
			try {
				newJson = new JSONObject(responseStr);
				JSONObject info = new JSONObject(json);
				
				if(newJson.has("res")){
					// Reading the value as a string and then parsing it means both 141 and "141"
					// give 141.
					int oldResCode = Integer.valueOf(newJson.optString("res", "-3"));
					int errorCode = mapErrorCode(type, oldResCode);
					info.put("error", errorCode);
					info.put("res", oldResCode);
					// Only code 141 reshapes the data; for example,
					// {"res":141,"uid":"7","mid":"9","ph":"5"} becomes error 16, res 141, data
					// {uid:7, mid:9, un:5}.
					if(oldResCode == 141){
						JSONObject dataJson = new JSONObject();
						dataJson.put("uid", newJson.optString("uid"));
						dataJson.put("mid", newJson.optString("mid"));
						dataJson.put("un", newJson.optString("ph"));
						info.put("data", dataJson);
					}
				}else{
					// A response without "res" is passed through whole as data, with error 0 and
					// res 0 taken from the template.
					info.put("data", newJson);
				}
				json = info.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparseable text is reported as error 2 with res -3.
				json = "{error:2,res:-3,data:{}}";
			}
		}
		
		return json;
	}
}
