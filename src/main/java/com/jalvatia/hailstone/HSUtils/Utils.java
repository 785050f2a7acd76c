/*
 * Static helpers that lazily read app identity (context, app id, game name, channel) from
 * HSInstance.getCurrentAppInfo() and cache it in static fields, collect device and network
 * details, and build device identifiers through chains of fallbacks. When a lookup fails, most
 * helpers return a placeholder such as "0000" instead of null. Identifiers that are generated are
 * stored in SharedPreferences so they stay the same across restarts. doPost wraps a message in
 * JSON along with the app id, server, platform and an MD5 of the message, then posts it. Current
 * app info has to be registered with HSInstance before the getters can return real values; until
 * then they log an error.
 */
package com.jalvatia.hailstone.HSUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSUniqueID;

import java.io.ByteArrayInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Utils {

	/********************************
	* save device id of phone
	********************************/
	private static final String PREF_EMULATOR_DEVICE_ID = "emulatorDeviceId";
	private static final String AUC_PREFERENCE = "HStjcPrefrences";
	private static final String LOG_TAG="HSUtils";
	
	/**
	 * These caches are static and last as long as the process; each is filled on the first
	 * successful read and then reused.
	 */
	private static Context curContext = null;
	private static String mPathID = "";
	private static String mAppID = "";
	private static String mGameName = "";
	private static HSUniqueID mUniqueID = new HSUniqueID();
	/**
	 * Null means getUid has not yet produced an id, or its last attempt threw, so the next call
	 * runs the whole lookup again.
	 */
	private static String mDeviceId = null;
	
	/**
	 * Fills the cache at most once, from the current app info; until that info exists it returns
	 * null and logs an error.
	 */
	public static Context getContext() {
		if(curContext == null && HSInstance.getCurrentAppInfo() != null ) {
			curContext =  HSInstance.getCurrentAppInfo().mContext;
		}
		
		if(curContext == null )
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!" );
		
		return curContext ;
	}
	
	public static String getAppID() {
		// Re-reads the app info only while the cached value is null or empty, so a change made
		// after the first non-empty read is never picked up.
		if((mAppID == null || mAppID.length() <=0) && HSInstance.getCurrentAppInfo() != null )
			mAppID =  HSInstance.getCurrentAppInfo().mAppID;
		
		if(mAppID == null || mAppID.length() == 0)
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!" );
		
		return mAppID;
	}
	
	public static String getGameName() {
		if((mGameName == null || mGameName.length() <=0) && HSInstance.getCurrentAppInfo() != null )
			mGameName =  HSInstance.getCurrentAppInfo().mGameName;
		
		if(mGameName == null || mGameName.length() == 0)
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!" );
		
		return mGameName;
	}
	
	public static String getServerNum() {
		// Unlike the other getters, this one is not cached and has no fallback; it reads the
		// server field on every call.
		return HSInstance.getCurrentAppInfo().mServer; 
	}
	
	/**
	 * Shares the mPathID cache with getChannalString; the two differ only in the placeholder
	 * returned when the channel is still empty.
	 */
	public static String getChannalIDString() {
		if("".equals(mPathID) && HSInstance.getCurrentAppInfo() !=null){
			mPathID = HSInstance.getCurrentAppInfo().mChannel;
		}
		
		String strRet = "0000";	
		if("".equals(mPathID)){
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!" );
		}
		else{
			strRet = mPathID;
		}		
		
		return strRet;
	}
	
	public static String getChannalString(){
		if("".equals(mPathID) && HSInstance.getCurrentAppInfo() !=null){
			mPathID = HSInstance.getCurrentAppInfo().mChannel;
		}
		
		// Placeholder is six zeros here, against four in getChannalIDString.
		String strRet = "000000";	
		if("".equals(mPathID)){
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!" );
		}
		else{
			strRet = mPathID;
		}		
		
		return strRet;
	}
	
	/**
	 * Removes ':', '=' and each "&&" pair, but keeps a lone '&'; for example "a:b=c&&d&e" becomes
	 * "abcd&e". Null, empty, or a result that is empty after stripping (such as "::") gives
	 * "0000".
	 */
	public static String trimParam(String src) {
		String ret = "0000";
		if( src != null && src.length() > 0){
			ret = src.replace(":", "");
			ret = ret.replace("=", "");
			ret = ret.replace("&&", "");
			if( ret.length() == 0 )  ret = "0000";
		}
		
		return ret;
	}

	@SuppressWarnings("unused")
	public static boolean  networkAvailable(){
		// Any exception, including a null context from getContext, is caught and the method
		// returns false.
		try{	  
			ConnectivityManager conn = (ConnectivityManager)getContext().getSystemService( Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if ( netInfo != null &&  netInfo.isAvailable() )
				return true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		HSInstance.LogD(LOG_TAG, "networkAvailable return false!");
		return false;
	}
	
	public static String getPlatform(){
		return "android";
	}
	
	public static String getTimeStamp(){
		// Uses the default time zone. Time.month counts from zero, so one is added. The result has
		// the form "yyyy-MM-dd HH:mm:ss" followed by a trailing space.
		Time now = new Time();
		now.setToNow();
		String date = String.format("%04d-%02d-%02d", now.year, now.month+1, now.monthDay );
		String time = String.format("%02d:%02d:%02d", now.hour, now.minute, now.second );
		String timeStamp = date + " "+ time+" ";
		
		return timeStamp;
	}

	public static String getVersionName(){
		String strVerName = null;
		// Failures are swallowed, so a missing package info and a null versionName both end up as
		// "0000".
		try{
			String packageName = getContext().getPackageName() ;  
			strVerName = getContext().getPackageManager().getPackageInfo(packageName, 0 ).versionName;
		}catch(Exception e){
		}
		
		HSInstance.LogD(LOG_TAG, "getVersionName return " + strVerName);
		if(strVerName == null){
			strVerName = "0000";
		}
		return strVerName;
	}
	
	public static int getVersionCode(){
		int verCode = 0;
		try{
			String packageName = getContext().getPackageName() ;  
			// Returns 0 when the lookup fails.
			verCode = getContext().getPackageManager().getPackageInfo(packageName, 0 ).versionCode;
		}catch(Exception e){
		}
		
		HSInstance.LogD(LOG_TAG, "getVersionCode return " + verCode);
		return verCode;
	}	
	
	public static String getImsiNumber(){
		TelephonyManager phoneMgr = null;
		String imsiNumber = null;
		try{
			phoneMgr=(TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
			imsiNumber = phoneMgr.getSubscriberId();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Returns the literal text "null" rather than a null reference.
		if(imsiNumber == null){
			imsiNumber = "null";
		}
	
		return imsiNumber;
	}
	
	@SuppressLint("NewApi")
	public static  String  getUid(){
		if (mDeviceId != null){
			return mDeviceId;
		}
		
		Context context = getContext();
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager != null)
				mDeviceId = telephonyManager.getDeviceId();
			HSInstance.LogD(LOG_TAG, "deviceID: " + mDeviceId);
			boolean invalidDeviceID = false;
			
			if (mDeviceId == null) {
				HSInstance.LogD(LOG_TAG, "Device id is null.");
				invalidDeviceID = true;
				}
			else if( mDeviceId.length() == 0 || mDeviceId.equals("000000000000000") || mDeviceId.equals("0") ) {
				HSInstance.LogD(LOG_TAG, "Device id is empty or an emulator.");
				invalidDeviceID = true;
				}
			else {
				mDeviceId = mDeviceId.toLowerCase();
			}
			
			HSInstance.LogD(LOG_TAG, "ANDROID SDK VERSION: " + Build.VERSION.SDK);
			// Build.VERSION.SDK is a string, so it is parsed before the comparison.
			if (invalidDeviceID && Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
				HSInstance.LogD(LOG_TAG, "TRYING TO GET SERIAL OF 2.3+ DEVICE...");
				mDeviceId = Build.SERIAL;
				HSInstance.LogD(LOG_TAG, "====================");
				HSInstance.LogD(LOG_TAG, "SERIAL: deviceID: [" + mDeviceId + "]");
				HSInstance.LogD(LOG_TAG, "====================");			
				if (mDeviceId == null) {
					HSInstance.LogD(LOG_TAG, "SERIAL: Device id is null.");
					invalidDeviceID = true;
					}
				else if( mDeviceId.length() == 0 || mDeviceId.equals("000000000000000") || mDeviceId.equals("0") || mDeviceId.equals("unknown")) {
					HSInstance.LogD(LOG_TAG, "SERIAL: Device id is empty or an emulator.");
					invalidDeviceID = true;
					}
				else {
					mDeviceId = mDeviceId.toLowerCase();
					invalidDeviceID = false;					
				}				
			}
			
			if (invalidDeviceID) {
				SharedPreferences settings = context .getSharedPreferences( AUC_PREFERENCE , Context.MODE_PRIVATE);
				StringBuffer buff = new StringBuffer();
				buff.append("EMULATOR");
				// Reusing the stored value keeps the generated id stable across restarts; a new
				// one is made only when the stored value is missing or empty.
				String deviceId = settings.getString(PREF_EMULATOR_DEVICE_ID, null);
	
				if (deviceId == null || deviceId.equals("") ) {
					String constantChars = "1234567890abcdefghijklmnopqrstuvw";
					
					for( int i=0; i<32; i++ ) {
						// randomChar falls in 0..99, and the modulo gives an index from 0 to 29;
						// for example 57 % 30 = 27, which picks 'r'.
						int randomChar = (int)(Math.random()*100);
						int ch = randomChar%30;
						buff.append(constantChars.charAt(ch));
					}
					
					// Lower-casing turns the prefix into "emulator", so the result is 40
					// characters.
					mDeviceId = buff.toString().toLowerCase();
					
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(PREF_EMULATOR_DEVICE_ID, mDeviceId);
					editor.commit();
				}
				else {
					mDeviceId  = deviceId;
				}
				
			}
		} catch (Exception e) {
			// On any exception the cache is reset to null and null is returned, so later calls
			// retry the lookup.
			HSInstance.LogD(LOG_TAG, "Error getting deviceID. e: " + e.toString());
			mDeviceId  = null;
		}
		HSInstance.LogD(LOG_TAG, "getUid:" + mDeviceId);
	
		return mDeviceId;
	}

	public static String getLocalMacAddress(){
		String macAdd = null;
		try{
			WifiManager wifi =(WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAdd = info.getMacAddress();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// Uses "0000" when the Wi-Fi service or the connection info cannot supply an address.
		if(macAdd == null){
			macAdd = "0000";
		}

		return macAdd;
	}
	
	public static String getIPAddress() {
		try {
			// Returns the first non-loopback IPv4 address in enumeration order and skips IPv6. If
			// none is found, or the enumeration throws, it returns "0000".
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "0000";
	}
	
	/**
	 * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. Any exception, including a
	 * null str, gives "".
	 */
	public static String getMd5String(String str) {
		byte[] byteArray;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
			byteArray = messageDigest.digest();
		}catch(Exception e) {
			e.printStackTrace();
			return "";
		}
		
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// A byte below 0x10 prints as a single hex digit, so a zero is added in front; for
			// example 0x0a becomes "0a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}
	
	public static boolean doPost( String url, String msg) {
		boolean bRet = false;
		// With no active network the method returns false without building or sending anything.
		if( Utils.networkAvailable()) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("game", Utils.getAppID());
				jsonObj.put("server", Utils.getServerNum());
				jsonObj.put("sys", Utils.getPlatform());
				jsonObj.put("msg", msg);
				// The hash covers only msg, not the other JSON fields.
				jsonObj.put("hash", Utils.getMd5String(msg));
				
				String data = jsonObj.toString();
				HSInstance.LogD("HSUtils", "URL is : " + url + ", post data : " + data);
								
				// The body is the raw JSON bytes in the platform default charset, with the length
				// passed explicitly to the entity.
				byte[] bgzip = data.getBytes();
				InputStreamEntity httpentity = new InputStreamEntity(new ByteArrayInputStream(bgzip), bgzip.length);
				HttpPost httppost = new HttpPost(url);
				httppost.setEntity(httpentity);

				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				int statusCode = response.getStatusLine().getStatusCode();
				httpclient.getConnectionManager().shutdown();
				String status = String.valueOf(statusCode);
				// Any status whose text starts with "2" counts as success, so 200 and 204 both
				// return true.
				if(status.startsWith("2")) {
					bRet = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bRet;
	}
	
	public static String getDeviceId() {
		// Hands the context from getContext to HSUniqueID, so the result comes from that class.
		return mUniqueID.getUniqId(getContext());
	}
	
	@SuppressLint("NewApi")
	public static String ckId() {
		Context context = getContext();
		String ckID = "";
		if (context == null) {
			return ckID;
		}
		ckID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(ckID == null || "".equals(ckID)) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			ckID = telephonyManager.getDeviceId();
			if (ckID == null || "".equals(ckID)) {
				WifiManager wifi =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				ckID = info.getMacAddress();
				if (ckID == null || "".equals(ckID)) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						ckID = Build.SERIAL; 
					} else {
						StringBuffer buff = new StringBuffer();
						buff.append("EMULATOR");
						SharedPreferences settings = context.getSharedPreferences("Joy", Context.MODE_PRIVATE);
						ckID = settings.getString("ckid", null);
			
						if (ckID == null || ckID.equals("") ) {
							String constantChars = "1234567890abcdefghijklmnopqrstuvw";
							
							for( int i=0; i<32; i++ ) {
								int randomChar = (int)(Math.random()*100);
								int ch = randomChar%30;
								buff.append(constantChars.charAt(ch));
							}
							
							// The prefix is not lower-cased here, unlike the id generated in
							// getUid.
							ckID = buff.toString();
			
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("ckid", ckID);
							editor.commit();
						}
					}
				}
			}
		}

		return ckID;	
	}
	
	
	

}
