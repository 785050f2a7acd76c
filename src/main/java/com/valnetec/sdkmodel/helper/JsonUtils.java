/*
 * Provides thin wrappers around org.json getters and put. Each getter catches any exception and
 * returns a default instead: false, 0, 0.0, "" or null.
 */
package com.valnetec.sdkmodel.helper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
	public static boolean checkGetBoolean(JSONObject obj, String key) {
		boolean result = false;
		try {
			result = obj.getBoolean(key);
		} catch (Exception e) {
		}
		return result;
	}

	public static double checkGetDouble(JSONObject obj, String key) {
		double result = 0.0d;
		try {
			result = obj.getDouble(key);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * getInt coerces values, so "12" gives 12 and 3.7 gives 3. A missing key gives 0, which
	 * callers cannot tell apart from a real zero.
	 */
	public static int checkGetInt(JSONObject obj, String key) {
		int result = 0;
		try {
			result = obj.getInt(key);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Casts the element directly, so a non-object element gives null through the caught
	 * ClassCastException; the overload below uses getJSONObject instead.
	 */
	public static JSONObject checkGetJSONObject(JSONArray array, int index) {
		JSONObject result = null;
		try {
			result = (JSONObject) array.get(index);
		} catch (Exception e) {
		}
		return result;
	}

	public static JSONArray checkGetJsonArray(JSONObject obj, String key) {
		JSONArray result = null;
		try {
			result = obj.getJSONArray(key);
		} catch (Exception e) {
		}
		return result;
	}

	public static JSONObject checkGetJsonObject(JSONArray array, int index) {
		JSONObject result = null;
		try {
			result = array.getJSONObject(index);
		} catch (Exception e) {
		}
		return result;
	}

	public static JSONObject checkGetJsonObject(JSONObject obj, String key) {
		JSONObject result = null;
		try {
			result = (JSONObject) obj.get(key);
		} catch (Exception e) {
		}
		return result;
	}

	public static long checkGetLong(JSONObject obj, String key) {
		long result = 0;
		try {
			result = obj.getLong(key);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * getString converts non-string values, so 5 gives "5". A missing key or a null object gives
	 * "".
	 */
	public static String checkGetString(JSONObject obj, String key) {
		String result = "";
		try {
			result = obj.getString(key);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Only JSONException is swallowed here.
	 */
	public static void checkPut(JSONObject jsonObj, String key, Object value) {
		try {
			jsonObj.put(key, value);
		} catch (JSONException e) {
		}
	}

	public static String map2JsonString(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * Returns null for null or malformed text.
	 */
	public static JSONObject string2JSONObject(String jsonStr) {
		try {
			return new JSONObject(jsonStr);
		} catch (Exception e) {
		}
		return null;
	}
}
