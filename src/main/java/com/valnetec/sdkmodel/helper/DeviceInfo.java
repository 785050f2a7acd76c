/*
 * Collects device and SIM identifiers into one process-wide instance and hands them out either as
 * a JSON object or as request parameters. Callers get the instance from getInstance() and must
 * call init() with a Context before either setDeviceInfo overload, because both only read fields
 * that init() fills; before that, every field is null. The cookie id comes from the static Ckid
 * fallback chain, and uniqId comes from the UniqIdManager created in the constructor.
 */
package com.valnetec.sdkmodel.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valnetec.sdk.UniqIdManager;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * The first getInstance() call creates this, and every later call returns the same object.
	 */
	private static DeviceInfo instance = null;
	private Context context = null;
	private String osVersion;
	private String sdkVersion;
	private String model;
	private String imei;
	private String imsi;
	private String isp;
	private String androidId;
	private String macAddress;
	private String manufacturer;
	private String operatorCode;
	private String uniqId;
	private String ckid;
	private String country;
	private String language;
	private UniqIdManager idProvider = null;
	
	private DeviceInfo(){
		idProvider = new UniqIdManager();
	}
	
  /**
   * Tries sources in order and stops at the first value that is neither null nor empty: the
   * Android ID, then the telephony device id, then the Wi-Fi MAC (with its colons kept), then
   * Build.SERIAL on Gingerbread and later, which is returned even if null. Only on older releases
   * does it use the "ckid" value saved in the "Joy" preferences, or generate and save a new one.
   */
  @SuppressLint("NewApi") 
    public static String Ckid(Context context){
     String ckId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ckId==null||"".equals(ckId)){
            ckId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (ckId == null||"".equals(ckId)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                ckId = wifiInfo.getMacAddress();
                if(ckId==null||"".equals(ckId)){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                        ckId = Build.SERIAL;
                    }else{
                        // The generated id is "EMULATOR" followed by 32 random characters, so it
                        // is 40 characters long.
                        StringBuffer sb = new StringBuffer();
                        sb.append("EMULATOR");
                        SharedPreferences prefs = context.getSharedPreferences("Joy", Context.MODE_PRIVATE);
                        ckId = prefs.getString("ckid", null);
                        if(ckId == null || ckId.equals("")){
                            String chars = "1234567890abcdefghijklmnopqrstuvw" ;
                            for (int i = 0; i < 32; i++) {
                                // Math.random()*100 truncates to 0..99 and %30 gives 0..29, so
                                // only the first 30 characters can appear; for example, 0.473
                                // gives 47, then 17, then 'h'.
                                sb.append(chars.charAt((int) (Math.random() * 100)%30));
                            }
                            ckId = sb.toString();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("ckid", ckId);
                            // commit() writes synchronously, so later calls read back this same id
                            // instead of generating another one.
                            editor.commit();
                            return ckId;
                        }
                    }
                }
            }
        }
        return ckId ;
    }
	
	public static DeviceInfo getInstance(){
		if(null == instance){
			instance = new DeviceInfo();
		}
		return instance;
	}
	
	/**
	 * Returns null for a null Context and "" when no MAC is reported; otherwise colons are
	 * removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
	 */
	public static String getMACAddress(Context ctx){
		if(null == ctx){
			return null;
		}
		
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		String macAdr = wifiInfo.getMacAddress();
		if(!"".equals(macAdr) && null != macAdr){
			macAdr = macAdr.replace(":", "");
		}
		else{
			macAdr = "";
		}
		return macAdr;
	}
	
	public String getCkid(){
		return ckid;
	}
	
	public Context getContext(){
		return context;
	}
	
	public void init(Context ctx){
		// This must come first, because the lookups below read the Context back through instance,
		// which also means init() is meant to run on the object returned by getInstance().
		this.context = ctx;
	
		androidId = Settings.Secure.getString(instance.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		osVersion = android.os.Build.VERSION.RELEASE;
		sdkVersion = android.os.Build.VERSION.SDK;
		model = android.os.Build.MODEL;
		String product = android.os.Build.PRODUCT;
		manufacturer = android.os.Build.MANUFACTURER;
		
		TelephonyManager tm = (TelephonyManager) instance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		imsi = tm.getSubscriberId();
		
		//mac地址，通过wifi
		macAddress = getMACAddress(instance.getContext());
		
		//cookieid, 依次尝试 android_id、IMEI、MAC、序列号，都获取不到时通过sharedPref随机生成
		ckid = Ckid(instance.getContext());
		country = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();
		
		Log.d("JoyHardware", "imsi#"+imsi);
		// Set only when the IMSI has more than five characters; for example, "460001234567890"
		// gives "46000". Otherwise it stays null.
		operatorCode =  null;
		if(null != imsi && 5 < imsi.length()){
			operatorCode = imsi.substring(0, 5);
		}

		Log.d("JoyHardware", "ckid#"+ckid);
		
		// Stays "0" unless the SIM is ready and the subscriber id starts with one of the listed
		// prefixes; getSubscriberId() is queried again for each comparison.
		isp = "0";//未知
		if(tm != null){
			if (tm.getSimState() == TelephonyManager.SIM_STATE_READY){
				if(tm.getSubscriberId() != null){
					 if (tm.getSubscriberId().startsWith("46002") || 
								tm.getSubscriberId().startsWith("46000") || 
								tm.getSubscriberId().startsWith("46007")) 
							//中国移动
					{
							 isp = "1";
					}else if (tm.getSubscriberId().startsWith("46001")){
						//中国联通
						 isp = "2";
					} else if (tm.getSubscriberId().startsWith("46003")){ 
						//中国电信
						 isp = "3";
					}
				}
			}
		}
		
		
		Log.d("SimTest", "SimTest "+isp);
		
		uniqId = idProvider.getUniqId(instance.getContext());
	}
	
	/**
	 * Uses numeric string keys, and checkPut ignores JSONException. Because org.json's put with a
	 * null value removes the key, any field that init() left null is simply absent from the
	 * object.
	 */
	public JSONObject setDeviceInfo(){
		JSONObject jsonObj = new JSONObject();
			
		JsonUtils.checkPut(jsonObj, "4", ckid);
		JsonUtils.checkPut(jsonObj, "47", uniqId);
		JsonUtils.checkPut(jsonObj, "10", osVersion);
		JsonUtils.checkPut(jsonObj, "12", model);
		JsonUtils.checkPut(jsonObj, "19", macAddress);
		JsonUtils.checkPut(jsonObj, "21", imei);
		return jsonObj;
	}
	
	/**
	 * Appends nine pairs in a fixed order and adds them even when a value is null; the list must
	 * be modifiable.
	 */
	public void setDeviceInfo(List<NameValuePair> loginParams){
		
		loginParams.add(new BasicNameValuePair("ckid", ckid));
		loginParams.add(new BasicNameValuePair("dvid", uniqId));
		loginParams.add(new BasicNameValuePair("dm", model));
		loginParams.add(new BasicNameValuePair("osv", osVersion));
		loginParams.add(new BasicNameValuePair("udid", androidId));
		loginParams.add(new BasicNameValuePair("mac", macAddress));
		loginParams.add(new BasicNameValuePair("imei", imei));
		loginParams.add(new BasicNameValuePair("imsi", imsi));
		loginParams.add(new BasicNameValuePair("isp", isp));
	}
}
