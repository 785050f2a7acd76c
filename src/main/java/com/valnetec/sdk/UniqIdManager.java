package com.valnetec.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UniqIdManager {

	private static final String TAG = UniqIdManager.class.getName();
	private SharedPreferences prefs = null;
	private static String uniqId = null;
	private static String androidId = null;
	private static String imei = null;
	private static String mac = null;
	

	private String[] storageDirs = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MUSIC};
	
	private String composeCacheJson() {
		long time = System.currentTimeMillis();
		String cacheJson = "";
		try {
			JSONObject json = new JSONObject();
			json.put("anid", androidId);
			json.put("imei", imei);
			json.put("uniqid", uniqId);
			json.put("mac", mac);
			json.put("time", time);
			cacheJson = json.toString();
		} catch (JSONException e) {
			Log.d(TAG, "compose json string error:" + (e.getMessage() != null ? e.getMessage() : ""));
		}
		return cacheJson;
	}
	
	private String readCacheFromPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
		}
		return prefs.getString("cocouid", "");
	}
	
	private String readFileText(File file) {
		FileInputStream ins = null;
		try { 
			ins = new FileInputStream(file); 
		    ByteArrayOutputStream bs = new ByteArrayOutputStream();
		    int c;
			while ((c = ins.read()) != -1) {
				bs.write(c);
			}
			return new String(bs.toByteArray());
		} catch(FileNotFoundException fe) { 
			Log.d(TAG, "File:" + file.getName() + " not found"); 
			return "";  
		} catch(IOException e) { 
			Log.d(TAG, "IOException:" + (TextUtils.isEmpty(e.getMessage()) ? "unknow exception" : e.getMessage()));
			return "";
		} finally {
			if (ins != null) {
				try { 
					ins.close(); 
				} catch (Exception e) { 
					Log.d(TAG, TextUtils.isEmpty(e.getMessage()) ? "unknow exception" : e.getMessage()); 
				} 
			} 
		}
	}
	
	private String parseCachedUniqId(String cacheContent) {
		String cachedUniqId = "";
		try {
			JSONObject cacheJson = new JSONObject(cacheContent);
			String androidIdFromFile = cacheJson.optString("anid", "");
			String imeiFromFile = cacheJson.optString("imei", "");
			String macFromFile = cacheJson.optString("mac", "");
			String uniqIdFromFile = cacheJson.optString("uniqid", "");
			if (androidIdFromFile.equals(androidId) || 
                imeiFromFile.equals(imei) ||
                macFromFile.equals(mac)) {
				if (!TextUtils.isEmpty(uniqIdFromFile)) { 
					cachedUniqId = uniqIdFromFile;
				}
			}
		} catch (JSONException e) {
			Log.d(TAG, "cache data can not be changed to invalid json, error:" + (e.getMessage() != null ? e.getMessage() : ""));
		}
		return cachedUniqId;
	}
	
	private void saveCacheToPrefs(Context context, String cacheContent) {
		if (!TextUtils.isEmpty(cacheContent)) {
			if (prefs == null) {
				prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cocouid", cacheContent);
			editor.commit();
		}
	}
	
	private void mergeCaches(Context context, String cacheOnStorage, String cacheOnPrefs) {
		try {
			JSONObject jsonOnStorage = new JSONObject(cacheOnStorage);
			JSONObject jsonOnPrefs = new JSONObject(cacheOnPrefs);
			String uniqIdOnStorage = jsonOnStorage.optString("uniqid", "");
			String uniqIdOnPrefs = jsonOnPrefs.optString("uniqid", "");
			if (uniqIdOnStorage.equals(uniqIdOnPrefs)) {
				uniqId = uniqIdOnStorage;
			} else {
				String androidIdOnStorage = jsonOnStorage.optString("anid", "");
				String imeiOnStorage = jsonOnStorage.optString("imei", "");
				String macOnStorage = jsonOnStorage.optString("mac", "");
				long timeOnStorage = jsonOnStorage.optLong("time");
				String androidIdOnPrefs = jsonOnPrefs.optString("anid", "");
				String imeiOnPrefs = jsonOnPrefs.optString("imei", "");
				String macOnPrefs = jsonOnPrefs.optString("mac", "");
				long timeOnPrefs = jsonOnPrefs.optLong("time");
				if ((androidIdOnStorage.equals(androidId) || 
					imeiOnStorage.equals(imei) ||
					macOnStorage.equals(mac)) && 
					  (androidIdOnPrefs.equals(androidId) ||
					  imeiOnPrefs.equals(imei) ||
					  macOnPrefs.equals(mac))) {
					// both caches contain valid ids
					if (timeOnStorage < timeOnPrefs) {
						uniqId = jsonOnStorage.optString("uniqid", "");
						saveCacheToPrefs(context, cacheOnStorage);
					} else{
						uniqId = jsonOnPrefs.optString("uniqid", "");
						writeCacheToStorage(context, cacheOnPrefs);
					}
				} else if (androidIdOnStorage.equals(androidId) ||
				           imeiOnStorage.equals(imei) ||
				           macOnStorage.equals(mac)) {
					// the storage cache contains valid ids
					uniqId = jsonOnStorage.optString("uniqid", "");
					saveCacheToPrefs(context, cacheOnStorage);
				} else if (androidIdOnPrefs.equals(androidId) ||
				           imeiOnPrefs.equals(imei) ||
                           macOnPrefs.equals(mac)) {
					// the prefs cache contains valid ids
					uniqId = jsonOnPrefs.optString("uniqid", "");
					writeCacheToStorage(context, cacheOnPrefs);
		    	} else {
					// no cache contains valid ids 
					uniqId = generateUniqId(androidId, imei);
					String cacheContent = composeCacheJson();
					saveCacheToPrefs(context, cacheContent);
					writeCacheToStorage(context, cacheContent);
		    	}
			}
		} catch (JSONException e) {
			Log.d(TAG, "compare both cache data error:" + (e.getMessage() == null ? "" : e.getMessage()));
			// a cache that can not be read counts as none
			uniqId = generateUniqId(androidId, imei);
			String cacheContent = composeCacheJson();
			saveCacheToPrefs(context, cacheContent);
			writeCacheToStorage(context, cacheContent);
		}
	}
	
	private void writeClogFile(String dir, String content) {
		File saveDir = new File(dir + "/clog");
		if (!saveDir.exists()) {
			try {
				saveDir.createNewFile();
			} catch (IOException e) {
				Log.d(TAG, "create new file failed.");
				return;
			}
		}
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(saveDir);
			fout.write(content.getBytes());
		} catch (Exception e) {
			Log.d(TAG, "write file failed.");
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (Exception e) {
				Log.d(TAG, "close FileOutPutStream failed.");
			}
		}
	}
	
	private String readCacheFromStorage(Context context) { 
		String state = Environment.getExternalStorageState();
		String content = ""; 
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// from external storage
			for (String dir : storageDirs) {
				String extPath = context.getExternalFilesDir(dir).getAbsolutePath();
				File clogFile = new File(extPath + "/clog");
				if (clogFile.exists()) {
					content = readFileText(clogFile);
					if (!TextUtils.isEmpty(content)) {
						return content;
					}
				}
			}
		} else {
			// from app cache dir
			String appCacheDir = context.getCacheDir().getAbsolutePath();
			File clogFile = new File(appCacheDir + "/clog");
			if (clogFile.exists()) {
				content = readFileText(clogFile);
				if (!TextUtils.isEmpty(content)) {
					return content;
				}
			}
		}
		return ""; 
	}
	
	private String generateUniqId(String aid, String imei) {
		long aidHash = 0;
		long imeiHash = 0;
		if (aid == null) {
			aid = "";
		}
		aidHash = aid.hashCode();
		if (imei == null) {
			imei = "";
		}
		imeiHash = imei.hashCode(); 
		return new UUID((aidHash << 32) | (imeiHash & 0xffffffffL), System.currentTimeMillis()).toString();
	}
	
	private void writeCacheToStorage(Context context, String cacheContent) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// to external storage
			for (String dir : storageDirs) {
				String extPath = context.getExternalFilesDir(dir).getAbsolutePath();
				writeClogFile(extPath, cacheContent);
			}
		} else {
			// to app cache dir
			String appCache = context.getCacheDir().getAbsolutePath();
			writeClogFile(appCache, cacheContent);
		}
	}
	
	private String getAndroidId(Context context) {
		String id = Settings.System.getString(context.getContentResolver(),   
				Settings.Secure.ANDROID_ID) ;
		Log.d(TAG, "Settings.Secure.ANDROID_ID: " + id);  
		return id;
	}
	
	private String getImei(Context context) {
		String imei = "";
		int readPhoneStatePermission = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
		if (readPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);     
			if ( tm == null ) {
				Log.d(TAG, "get TELEPHONY_SERVICE failed.");
			} else {
		        imei = tm.getDeviceId(); 
			}
		}
		return imei;
	}
	
	private String getMacAddress(Context context) {
		int wifiStatePermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE");
		String mac = "";
		if (wifiStatePermission == PackageManager.PERMISSION_GRANTED) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
			WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
			if (wifiInfo != null) {
		        mac = wifiInfo.getMacAddress(); 
			}
		}
		mac = mac == null ? "" : mac;
		return mac.replaceAll(":", "");
	}
	
	public String getUniqId(Context context) {  
		if (!TextUtils.isEmpty(uniqId)) {
			return uniqId;
		}
		
		String cacheOnPrefs = readCacheFromPrefs(context);
		String cacheOnStorage = readCacheFromStorage(context);
		
		androidId = getAndroidId(context);
		imei = getImei(context);
		mac = getMacAddress(context);
		if (TextUtils.isEmpty(cacheOnPrefs) && TextUtils.isEmpty(cacheOnStorage)) {
			// no cache at all
			uniqId = generateUniqId(androidId, imei);
			String cacheContent = composeCacheJson();
			if (!TextUtils.isEmpty(cacheContent)) {
				saveCacheToPrefs(context, cacheContent);
				writeCacheToStorage(context, cacheContent);
			}
		} else if (TextUtils.isEmpty(cacheOnPrefs)) {
			// cached on storage only
			String cachedId = parseCachedUniqId(cacheOnStorage);
			if (!TextUtils.isEmpty(cachedId)) {
				uniqId = cachedId;
				saveCacheToPrefs(context, composeCacheJson());
			} else {
				uniqId = generateUniqId(androidId, imei);
				String cacheContent = composeCacheJson();
				saveCacheToPrefs(context, cacheContent);
				writeCacheToStorage(context, cacheContent);
			}
		} else if (TextUtils.isEmpty(cacheOnStorage)) { 
			// cached on shared prefs only
			String cachedId = parseCachedUniqId(cacheOnPrefs);
			if (!TextUtils.isEmpty(cachedId)) {
				uniqId = cachedId;
				writeCacheToStorage(context, composeCacheJson());
			} else {
				uniqId = generateUniqId(androidId, imei);
				String cacheContent = composeCacheJson();
				saveCacheToPrefs(context, cacheContent);
				writeCacheToStorage(context, cacheContent);
			}
		} else {
			// cached on both SharedPreferences and storage
			mergeCaches(context, cacheOnStorage, cacheOnPrefs);
		}	
		return uniqId;
	} 
}
