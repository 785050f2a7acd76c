package com.valnetec.sdkmodel.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnetec.sdk.CachedUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机记住的用户（最近登录的一个和全部列表）及上次使用的支付方式
 */
public class UserCache {
	private static UserCache instance;
	private final SharedPreferences prefs;

	private UserCache(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("cc_user_cache", Context.MODE_PRIVATE);
	}

	public synchronized static UserCache getInstance(Context context) {
		if (instance == null) {
			instance = new UserCache(context);
		}
		return instance;
	}

	/** 最近登录的用户，用于缓存登录 */
	public void saveCacheUserOne(JSONObject user) {
		prefs.edit().putString("latest", user.toString()).commit();
	}

	/** 按uid加入或更新用户列表，最近的在前 */
	public void saveCacheUser(JSONObject user) {
		JSONArray users = new JSONArray();
		users.put(user);
		JSONArray others = listWithout(user.optString("uid"));
		for (int i = 0; i < others.length(); i++) {
			users.put(others.optJSONObject(i));
		}
		prefs.edit().putString("users", users.toString()).commit();
	}

	public ArrayList<CachedUser> readAllCacheUser() {
		ArrayList<CachedUser> list = new ArrayList<CachedUser>();
		JSONArray users = readList();
		for (int i = 0; i < users.length(); i++) {
			list.add(toUser(users.optJSONObject(i)));
		}
		return list;
	}

	public CachedUser readLatestCacheUser() {
		JSONObject latest = read("latest");
		return latest == null ? null : toUser(latest);
	}

	public void delOneCacheUser(CachedUser user) {
		SharedPreferences.Editor editor = prefs.edit().putString("users", listWithout(user.getUid()).toString());
		CachedUser latest = readLatestCacheUser();
		if (latest != null && latest.getUid().equals(user.getUid())) {
			editor.remove("latest");
		}
		editor.commit();
	}

	/** 忘记最近登录的用户 */
	public void deleteCacheUser() {
		prefs.edit().remove("latest").commit();
	}

	public JSONObject readPayCache() {
		return read("pay");
	}

	/** {pay_type, pay_name} */
	public void saveCacheUserPayOne(JSONObject pay) {
		prefs.edit().putString("pay", pay.toString()).commit();
	}

	/** 用户列表中除该uid外的用户 */
	private JSONArray listWithout(String uid) {
		JSONArray users = new JSONArray();
		JSONArray old = readList();
		for (int i = 0; i < old.length(); i++) {
			if (!old.optJSONObject(i).optString("uid").equals(uid)) {
				users.put(old.optJSONObject(i));
			}
		}
		return users;
	}

	private JSONArray readList() {
		try {
			return new JSONArray(prefs.getString("users", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private JSONObject read(String key) {
		try {
			String value = prefs.getString(key, null);
			return value == null ? null : new JSONObject(value);
		} catch (JSONException e) {
			return null;
		}
	}

	private static CachedUser toUser(JSONObject json) {
		CachedUser user = new CachedUser();
		user.setUid(json.optString("uid"));
		user.setUn(json.optString("un"));
		user.setPh(json.optString("ph"));
		user.setCoco(json.optString("coco"));
		user.setSid(json.optString("sid"));
		user.setTkn(json.optString("tkn"));
		return user;
	}
}
