/*
 * Keeps settings as groups of string values. They are loaded at construction from a compressed
 * cache file and refreshed by fetchFromServer. getInstance returns null until init has run, and
 * only the first cacheName is used. A server reply's data object is merged into the same map, and
 * the whole map is then compressed and written back to the cache path. The getters look up a key
 * in a group and convert it. They return the default when the group or key is absent, and getInt
 * also returns it when parsing fails.
 */
package com.valnetec.push.analyse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

import com.valnetec.push.analyse.api.ConfigSource;
import com.valnetec.push.android.http.HttpCallback;
import com.valnetec.push.android.http.HttpClient;
import com.valnetec.push.android.http.HttpRequest;
import com.cocos.push.service.PushUtils;

/**
 *配置管理
 */
final public class SettingManager implements ConfigSource {

	private static SettingManager gInst = null;
	/**
	 * Base address for fetches; fetchFromServer switches it to the sandbox address when the
	 * channel is "true".
	 */
	private static String url = "http://stats.example/as/s";
	/**
	 * Group name to key to value; loadFromCache stores only String values here.
	 */
	Map<String, Map<String, Object>> settings = new HashMap<String, Map<String, Object>>();
	private String cacheName = "Default";

	private SettingManager(String cacheName) {
		this.cacheName = cacheName;

		CCLog.d("load setting from cache");
		String cache = this.readCache();
		this.loadFromCache(cache);
	}

	/**
	 * Later calls with another name are ignored.
	 */
	public static void init(String cacheName) {
		// 存储生成的SettingManager对象
		if (null == gInst) {
			gInst = new SettingManager(cacheName);
		}
	}

	public static ConfigSource getInstance() {
		return gInst;
	}

	/**
	 * The request carries makeParams as its query string. Results arrive through the callback, and
	 * a failure only logs.
	 */
	public synchronized void fetchFromServer() {
		if ("true".equals(AnalyseFacade.getChannel())) {
			url = "http://sandbox.stats.example/as/s";
		}
		String url = SettingManager.url + makeParams();
		CCLog.d("get setting from " + url);

		HttpClient.getInstance().execute(new HttpRequest(url),
				new HttpCallback() {
					public void onSuccess(String str) {
						CCLog.d("load setting from server " + str);
						try {
							JSONObject jo = new JSONObject(str);
							String status = jo.getString("status");
							// Any status other than "ok" leaves the settings and the cache
							// unchanged.
							if (!status.equals("ok")) {
								return;
							}

							JSONObject data = jo.getJSONObject("data");
							if (data != null) {
								// This merges and does not replace, so keys missing from the reply
								// keep their old values.
								SettingManager.this.loadFromCache(data
										.toString());

								// save cache
								JSONObject json = new JSONObject();
								for (Map.Entry<String, Map<String, Object>> entry : settings
										.entrySet()) {
									String key = entry.getKey();
									Map<String, Object> valueMap = entry
											.getValue();
									try {
										// Each group becomes a nested JSON object, which is the
										// same shape loadFromCache reads back.
										JSONObject k = new JSONObject(valueMap);
										json.put(key, k);
									} catch (JSONException e) {
										CCLog.d("save cache exception "
												+ e.getMessage());
									}
								}

								String path = getCachePath();
								try {
									byte[] content = PushUtils.compress(json
											.toString());
									PushUtils.writeFile(path, content);
								} catch (IOException e) {
									CCLog.d("write file exception "
											+ e.getMessage());
								}
							}
						} catch (JSONException e) {
							CCLog.d("loadSettingFromServer exception, "
									+ e.getMessage());
						}
					}

					public void onFailure() {
						CCLog.d("load setting from server failed");
					}
				});
	}

	/**
	 * Returns null when the group or the key is missing. The false flag keeps lookups from adding
	 * empty groups.
	 */
	private synchronized Object findSetting(String group, String key) {
		Map<String, Object> map = getOrCreateSettings(group, false);
		if (map != null) {
			return map.get(key);
		}

		return null;
	}

	public synchronized String getString(String group, String key, String def) {
		Object obj = findSetting(group, key);
		String ret = def;
		if (obj != null) {
			ret = String.valueOf(obj);
		}
		return ret;
	}

	public synchronized int getInt(String group, String key, int def) {
		Object obj = findSetting(group, key);
		int ret = def;
		if (obj != null) {
			try {
				// For example, "30" gives 30, while "abc" logs an error and keeps def.
				ret = Integer.parseInt(String.valueOf(obj));
			} catch (Exception e) {
				CCLog.e("setting parse int exception " + e.getMessage());
			}
		}
		return ret;
	}

	public synchronized boolean getBoolean(String group, String key, boolean def) {
		Object obj = findSetting(group, key);
		boolean ret = def;
		if (obj != null) {
			try {
				// Only "true", in any letter case, gives true. Any other stored string gives
				// false, not def.
				ret = Boolean.valueOf(String.valueOf(obj));
			} catch (Exception e) {
				CCLog.e("setting parse boolean exception " + e.getMessage());
			}
		}
		return ret;
	}

	private Map<String, Object> getOrCreateSettings(String group, boolean create) {
		Map<String, Object> map = this.settings.get(group);
		if ((create) && (map == null)) {
			map = new HashMap<String, Object>();
			this.settings.put(group, map);
		}
		return map;
	}

	/**
	 * Builds a query string from six values under numeric keys, plus under "99" the MD5 of those
	 * values, each followed by "&", in fixed order. Pairs follow JSONObject's key iteration and
	 * each ends with "&", as in ?4=a&5=0.1.7&…&. Any exception gives an empty string, so the
	 * request goes to the bare address.
	 */
	private static String makeParams() {
		String paramsString = "";
		try {
			JSONObject params = new JSONObject();
			params.put("4", DeviceInfo.getCkid());// cckid
			params.put("5", "0.1.7");// version
			params.put("7", AppInfo.getAppId());// gameid
			params.put("8", AppInfo.getVersionName());// appversion
			params.put("9", AppInfo.getChannel());// channelid
			params.put("47", DeviceInfo.getDeviceId());// guid

			CCLog.d("make params " + params.toString());
			// md5 sign
			List<String> nameList = new ArrayList<String>();
			nameList.add(DeviceInfo.getCkid());
			nameList.add("0.1.7");
			nameList.add(AppInfo.getAppId());
			nameList.add(AppInfo.getVersionName());
			nameList.add(AppInfo.getChannel());
			nameList.add(DeviceInfo.getDeviceId());
			String value = "";
			for (int i = 0; i < nameList.size(); i++) {
				value += nameList.get(i) + "&";
			}

			String md5 = PushUtils.md5(value);
			params.put("99", md5);
			CCLog.d("make params md5 " + md5);

			Iterator<String> keys = params.keys();
			paramsString = "?";
			while (keys.hasNext()) {
				String key = keys.next().toString();
				paramsString += key + "=" + params.getString(key) + "&";
			}
		} catch (Exception e) {
			CCLog.d("makeParams execption, " + e.getMessage());
			paramsString = "";
		}
		return paramsString;
	}

	/**
	 * Keeps only String values inside groups that are JSON objects; other values and non-object
	 * groups are skipped, and null input does nothing. On malformed JSON, entries added before the
	 * exception stay.
	 */
	final void loadFromCache(String data) {
		if (data != null) {
			CCLog.d("read setting cache: " + data);

			try {
				JSONObject json = new JSONObject(data);
				Iterator<String> groupIter = json.keys();

				while (groupIter.hasNext()) {
					String group = groupIter.next();
					Object groupObj = json.get(group);
					if (groupObj instanceof JSONObject) {
						Iterator<String> iter = ((JSONObject) groupObj).keys();

						while (iter.hasNext()) {
							String key = iter.next();
							Object value = ((JSONObject) groupObj).get(key);
							if (value instanceof String) {
								Map<String, Object> map = getOrCreateSettings(
										group, true);
								if (map != null) {
									map.put(key, value);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				CCLog.d("load setting exception " + e.getMessage());
			}
		}
	}

	/**
	 * Same sandbox rule as CacheStorage: a channel of "true" adds a Sandbox level.
	 */
	final String getCachePath() {
		String ret = PushUtils.getStorageDir();

		if ("true".equals(AnalyseFacade.getChannel())) {
			ret += "joyCache/setting/Sandbox/" + this.cacheName + "/cache";
		} else {
			ret += "joyCache/setting/" + this.cacheName + "/cache";
		}

		return ret;
	}

	/**
	 * Returns null if the file cannot be read or decompressed, and loadFromCache then does
	 * nothing.
	 */
	private String readCache() {
		byte[] buff = null;
		String ret = null;
		String cacheFile = this.getCachePath();

		try {
			buff = PushUtils.readBytes(cacheFile);
		} catch (IOException e) {
			CCLog.d("read setting cache failed");
		}

		if (buff != null) {
			try {
				ret = PushUtils.decompress(buff);
			} catch (UnsupportedEncodingException e) {
				CCLog.d("get cache UnsupportedEncodingException "
						+ e.getMessage());
			} catch (DataFormatException e) {
				CCLog.d("get cache DataFormatException " + e.getMessage());
			}
		}

		return ret;
	}
}
