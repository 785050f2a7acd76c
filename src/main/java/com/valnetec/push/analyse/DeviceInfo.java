/*
 * Collects device, telephony, screen and network details into a JSON object with numeric keys,
 * built once per process and cached in a static field. Each public getter builds it on first use
 * from AppInfo's context, so AppInfo.init must have run first. getCkid and getDeviceId each read a
 * single key and return an empty string on a JSONException. Values that need a runtime permission
 * are read only when AppInfo.hasPermission grants it; resolveCkid supplies the identifier and
 * collectNetworkInfo the nested network object.
 */
package com.valnetec.push.analyse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceInfo: 终端设备信息
 * 
 */
public final class DeviceInfo {

	/**
	 * Assigned only at the end of collectDeviceInfo, so if collection throws, the field stays null
	 * and the next getter call tries again.
	 */
	private static JSONObject deviceInfo = null;
	/**
	 * Overwritten on each collectNetworkInfo call; the same object is also nested in deviceInfo
	 * under "64".
	 */
	private static JSONObject networkInfo = null;

	public static JSONObject getDeviceInfo() throws JSONException {
		if (deviceInfo == null) {
			collectDeviceInfo(AppInfo.getContext());
		}

		return deviceInfo;
	}

	public static String getCkid() {
		String result = "";
		try {

			if (deviceInfo == null) {
				collectDeviceInfo(AppInfo.getContext());
			}

			// getString throws JSONException when the key is absent, and the catch turns that into
			// an empty result.
			result = deviceInfo.getString("4");
		} catch (JSONException e) {
			CCLog.d("get ckid error " + e.getMessage());
		}
		return result;
	}

	public static String getDeviceId() {
		String result = "";
		try {
			if (deviceInfo == null) {
				collectDeviceInfo(AppInfo.getContext());
			}

			result = deviceInfo.getString("47");

		} catch (JSONException e) {
			CCLog.d("get deviceId error " + e.getMessage());
		}

		return result;
	}

	private static void collectDeviceInfo(Context context)
			throws JSONException {
		// filled here, kept once whole
		JSONObject deviceInfo = new JSONObject();

		String model = android.os.Build.MODEL; // 手机型号
		deviceInfo.put("12", valueOrEmpty(model));

		String manufacturer = android.os.Build.MANUFACTURER;// 手机制造商
		deviceInfo.put("50", valueOrEmpty(manufacturer));

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Without READ_PHONE_STATE, the device id and IMSI are null and are stored as empty
		// strings. A null imsi also keeps the operator code at 0 and skips the "62" key below.
		boolean phoneState = AppInfo.hasPermission("android.permission.READ_PHONE_STATE");
		String did = phoneState ? tm.getDeviceId() : null; // 设备序列号
		deviceInfo.put("21", valueOrEmpty(did));

		String imsi = phoneState ? tm.getSubscriberId() : null;
		deviceInfo.put("26", valueOrEmpty(imsi));

		deviceInfo.put("11", "Android");

		String sysVersion = android.os.Build.VERSION.RELEASE;
		deviceInfo.put("10", valueOrEmpty(sysVersion));

		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		deviceInfo.put("54", valueOrEmpty(androidId));

		deviceInfo.put("51", isRooted() ? "true" : "false");

		String mac = null;

		if (context == null) {
			mac = null;
		} else {

			String s = ((WifiManager) context.getSystemService(
					Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();

			// A null or empty address is stored as ""; otherwise colons are removed, so
			// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
			if ("".equals(s) || s == null) {
				mac = "";
			} else {
				mac = s.replace(":", "");
			}
		}
		
		deviceInfo.put("19", valueOrEmpty(mac));// mac地址

		deviceInfo.put("15",
				valueOrEmpty(Locale.getDefault().getLanguage()));// 语言
		deviceInfo.put("14",
				valueOrEmpty(Locale.getDefault().getCountry()));// 国别

		String ckid = resolveCkid(context); // androidId ckid
		deviceInfo.put("4", valueOrEmpty(ckid));

		String deviceId = (new DeviceIdProvider()).getDeviceId(context);
		deviceInfo.put("47", valueOrEmpty(deviceId));

		JSONObject netInfo = collectNetworkInfo(context); // 网络相关信息
		deviceInfo.put("64", netInfo);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Stored as width,height, e.g. "1080,1920" for a 1080×1920 portrait display, whereas
		// EventTracker writes the same metrics as height*width.
		deviceInfo.put("13", 
			String.valueOf(screenWidth)
			+ ","
			+ String.valueOf(screenHeight));
		
		deviceInfo.put("58", String.valueOf(dm.densityDpi));
		deviceInfo.put("59", String.valueOf(dm.density));

		int operatorCode = 0; // 无SIM卡或者卡未就绪
		// The IMSI prefix is checked only when the SIM is ready. Each branch maps one prefix group
		// to a code from 1 to 3, and any other prefix keeps 0.
		if (null != tm
				&& tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			if (null != imsi) {
				if (imsi.startsWith("46002") || imsi.startsWith("46000")
						|| imsi.startsWith("46007")) {
					operatorCode = 1; // 中国移动
				} else if (imsi.startsWith("46001")) {
					operatorCode = 2; // 中国联通
				} else if (imsi.startsWith("46003")) {
					operatorCode = 3; // 中国电信
				}
			}
		}
		deviceInfo.put("16", String.valueOf(operatorCode));

		String networkType;
		// Any phone type other than GSM or CDMA is stored as its numeric constant, e.g.
		// PHONE_TYPE_NONE gives "0".
		int currentNetworkType = tm.getPhoneType();
		if (currentNetworkType == TelephonyManager.PHONE_TYPE_GSM) {
			networkType = "GSM";
		} else if (currentNetworkType == TelephonyManager.PHONE_TYPE_CDMA) {
			networkType = "CDMA";
		} else {
			networkType = String.valueOf(currentNetworkType);
		}

		deviceInfo.put("53", networkType);

		// Both location permissions are required. Any exception while reading the cell location is
		// swallowed, leaving keys "60" and "61" absent.
		if (AppInfo.hasPermission("android.permission.ACCESS_COARSE_LOCATION") &&
			AppInfo.hasPermission("android.permission.ACCESS_FINE_LOCATION")){

			try {
				if (networkType == "GSM") {
					GsmCellLocation loc = (GsmCellLocation) tm.getCellLocation();
					if (loc != null) {
						deviceInfo.put("60",
								String.valueOf(loc.getCid()));

						deviceInfo.put("61",
								String.valueOf(loc.getLac()));
					}

				} else if (networkType == "CDMA") {
					CdmaCellLocation loc = (CdmaCellLocation) tm.getCellLocation();
					if (loc != null) {
						deviceInfo.put("60",
								String.valueOf(loc.getBaseStationId()));

						deviceInfo.put("61",
								String.valueOf(loc.getNetworkId()));
					}
				}
			} catch (Exception e) {
			}
		}
				
			
		// 获取localmobilecountrycode
		if (imsi != null && imsi.length() != 0) {
			// Runs only with a non-empty IMSI, so without READ_PHONE_STATE the "62" key is absent.
			String mcc = imsi.substring(0, 3);
			deviceInfo.put("62", mcc);
		}
		CCLog.d("device info is " + deviceInfo.toString());
		DeviceInfo.deviceInfo = deviceInfo;
	}

	private static String valueOrEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Reports rooted only when an su binary exists at one of the two system paths; an exception
	 * during the check yields false.
	 */
	private static boolean isRooted() {
		boolean isRooted = false;
		try {

			if ((new File("/system/bin/su").exists())
					|| (new File("/system/xbin/su").exists())) {
				isRooted = true;
			}
		} catch (Exception e) {
			CCLog.d("Get root status error:" + e.getMessage());
		}

		return isRooted;
	}
	
	/**
	 * Returns the first non-empty identifier in this order: ANDROID_ID, the telephony device id
	 * when READ_PHONE_STATE is granted, the Wi-Fi MAC address, then Build.SERIAL on API 9 and up.
	 * Below API 9 it uses a generated value kept in preferences and reused on later runs.
	 */
	@SuppressLint("NewApi")
	private static String resolveCkid(Context context) {
		String ckid = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (ckid == null || "".equals(ckid)) {
			ckid = AppInfo.hasPermission("android.permission.READ_PHONE_STATE") ? ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : null;
			if (ckid == null || "".equals(ckid)) {
				ckid = ((WifiManager) context
						.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
				if (ckid == null || "".equals(ckid)) {
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						ckid = android.os.Build.SERIAL;
					} else {
						StringBuffer sb = new StringBuffer();
						sb.append("EMULATOR");
						SharedPreferences pref = context
								.getSharedPreferences("Joy", Context.MODE_PRIVATE);
						ckid = pref.getString("ckid", null);

						if (ckid == null || ckid.equals("")) {
							// Appends 32 characters after the "EMULATOR" prefix, 40 in all. The
							// index is (random × 100) mod 30, so only the first 30 characters of
							// temp are used; for example, 0.734 gives 73 mod 30 = 13, the letter
							// 'd'.
							for (int x = 0; x < 32; x++) {
								String temp = "1234567890abcdefghijklmnopqrstuvw";
								int index = (int) (Math.random() * 100) % 30;
								sb.append(temp.charAt(index));
							}

							ckid = sb.toString();
							// commit writes synchronously, so the value is saved before it is
							// returned, and later runs read it back instead of generating a new
							// one.
							SharedPreferences.Editor edt = pref.edit();
							edt.putString("ckid", ckid);
							edt.commit();
						}
					}
				}
			}
		}

		return ckid;
	}
	
	/**
	 * The "mnc" key is added only with both location permissions and a non-empty IMSI; any
	 * exception in that block is swallowed and "mnc" is left out.
	 */
	private static JSONObject collectNetworkInfo(Context context) throws JSONException {
		networkInfo = new JSONObject();

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String ca = ""; // 运营商代码(国家代码加网络代码46000)
		String mnc = ""; // 运行商代码(网络代码)
		String imsi = AppInfo.hasPermission("android.permission.READ_PHONE_STATE") ? tm.getSubscriberId() : null;

		if (AppInfo.hasPermission("android.permission.ACCESS_COARSE_LOCATION") &&
			AppInfo.hasPermission("android.permission.ACCESS_FINE_LOCATION") &&
			imsi != null &&
			imsi.length() != 0) {
			
			try {
				if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
					GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
					
					if (null == gcl) {
						mnc = null; 
						
					} else {
						String networkOperator = tm.getNetworkOperator();
				        if (null == networkOperator || networkOperator.length() == 0 || "null".equals(networkOperator)) {
				          mnc = null;
				        } else {
	
				        	if (TextUtils.isEmpty(networkOperator) && networkOperator.length() == 5) {
				        		mnc = "";
				        	} else {
				        		// Takes the two characters after the three-digit country code,
				        		// e.g. "12345" gives "45". A shorter operator string makes
				        		// substring throw; the catch swallows it and "mnc" stays absent.
				        		mnc = networkOperator.substring(3, 5);
				        	}
				        }
					}

				} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();

					if (cdmaCellLocation == null) {
						mnc = null;
		
					} else {
						if (tm.getNetworkOperator() != null
								&& tm.getNetworkOperator().length() != 0) {
							// For CDMA, the system id of the current cell is used as the network
							// code, but only when a network operator string is reported.
							mnc = String.valueOf(cdmaCellLocation.getSystemId());
						} else {
							mnc = null;
						}
					}
	
				} else {
					mnc = "";
				}
				networkInfo.put("mnc", valueOrEmpty(mnc));
			} catch (Exception e) {
			}
		}
	
		// 运营商代码加网络代码
		if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
			// Without READ_PHONE_STATE, ca stays "", and a null operator is mapped to "" just
			// below.
			ca = (tm == null) ? ""
					: tm.getNetworkOperator();
		}
		if (ca == null) {
			ca = "";
		}
		networkInfo.put("ca", valueOrEmpty(ca));

		// Milliseconds since boot, including deep sleep, as a decimal string.
		String kst = String.valueOf(SystemClock.elapsedRealtime());
		networkInfo.put("kst", valueOrEmpty(kst));

		WifiInfo wifi = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		// BSSID and SSID come from the current Wi-Fi connection; a null connection info stores
		// empty strings.
		String rm = wifi != null ? wifi.getBSSID() : "";
		networkInfo.put("rm", valueOrEmpty(rm));

		String rs = wifi != null ? wifi.getSSID() : "";
		networkInfo.put("rs", valueOrEmpty(rs));

		return networkInfo;
	}
}
