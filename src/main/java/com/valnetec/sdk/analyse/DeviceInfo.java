/*
 * Collects device, locale, operator and identifier details into one JSON object, built on first
 * request and cached in a static field for all later calls. Each getter builds the object from
 * AppInfo's stored context when needed, so AppInfo.initSDK must have set the context first. The
 * object is filled in a local variable and assigned to the static field only at the end. A build
 * that throws therefore leaves the cache null, and the next call tries again. Values read as null
 * are stored as empty strings.
 */
package com.valnetec.sdk.analyse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static JSONObject deviceInfo = null;

    private static String nullToEmpty(String str) {
        if (str == null)
            str = "";
        return str;
    }

    private static void initDeviceInfo(Context context) throws JSONException {
        // filled here, kept once whole
        JSONObject deviceInfo = new JSONObject();
        String model = android.os.Build.MODEL;
        deviceInfo.put("12", nullToEmpty(model));
        String manufacturers = android.os.Build.MANUFACTURER;
        deviceInfo.put("50", nullToEmpty(manufacturers));
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // imei
        boolean phoneState = AppInfo.checkPermission("android.permission.READ_PHONE_STATE");
        // IMEI and IMSI are read only when READ_PHONE_STATE is granted; otherwise both keys hold
        // empty strings.
        String imei = phoneState ? tm.getDeviceId() : null;
        deviceInfo.put("21", nullToEmpty(imei));

        // imsi
        String imsi = phoneState ? tm.getSubscriberId() : null;
        deviceInfo.put("26", nullToEmpty(imsi));

        // OS
        deviceInfo.put("11", "Android");

        // OS version
        String osVersion = android.os.Build.VERSION.RELEASE;
        deviceInfo.put("10", nullToEmpty(osVersion));

        // mac address
        String macAddr = getMacAddress(context);
        deviceInfo.put("19", nullToEmpty(macAddr));

        // language
        String language = Locale.getDefault().getLanguage();
        deviceInfo.put("15", nullToEmpty(language));
        // country
        String country = Locale.getDefault().getCountry();
        deviceInfo.put("14", nullToEmpty(country));

        // ckid
        String ckId = getDeviceUid(context);
        deviceInfo.put("4", nullToEmpty(ckId));

        // deviceId
        UniqIdManager uim = new UniqIdManager();
        String uniqId = uim.getUniqId(context);
        deviceInfo.put("47", nullToEmpty(uniqId));

        // resolution
        Activity activity = AppInfo.getActivity();
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            deviceInfo.put("13", String.valueOf(screenWidth) + ","
                    + String.valueOf(screenHeight));
        }

        // operator
        int operatorID = 0;
        // The operator code stays 0 unless the SIM is ready and the IMSI starts with one of the
        // listed prefixes. It is stored as a string such as "2".
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (imsi != null) {
                if (imsi.startsWith("46002") || imsi.startsWith("46000")
                        || imsi.startsWith("46007"))
                    operatorID = 1; // 移动
                else if (imsi.startsWith("46001"))
                    operatorID = 2; // 联通
                else if (imsi.startsWith("46003"))
                    operatorID = 3; // 电信
            }
        }
        deviceInfo.put("16", String.valueOf(operatorID));
        Logger.debug("device info is " + deviceInfo.toString());
        DeviceInfo.deviceInfo = deviceInfo;
    }

    /**
     * Returns null for a null context and an empty string when no MAC is reported. Otherwise it
     * returns the address with colons removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
     */
    private static String getMacAddress(Context context) {
        String mac = null;
        if (context == null) {
            return mac;
        }
        WifiManager wifiMan = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        mac = wifiInfo.getMacAddress();
        if ("".equals(mac) || mac == null) {
            mac = "";
        } else {
            mac = mac.replace(":", "");
        }
        return mac;
    }

    /***
     * 获取用户的设备编号
     * <p/>
     * 逻辑是：
     * <p/>
     * 先读android的ANDROID_ID
     * 然后读TelephonyManager的设备ID
     * 然后读mac地址
     * 然后读Build.SERIAL
     * 最后读SharedPreferences中保存的随机设备ID
     *
     * @return ckId
     */
    @SuppressLint("NewApi")
    private static String getDeviceUid(Context context) {
        // Each fallback is tried only when the one before gave null or empty. Unlike
        // getMacAddress, a MAC found here keeps its colons.
        ContentResolver resolver = context.getContentResolver();
        String ckId = Settings.Secure.getString(resolver,
                Settings.Secure.ANDROID_ID);
        if (ckId == null || "".equals(ckId)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            ckId = AppInfo.checkPermission("android.permission.READ_PHONE_STATE") ? tm.getDeviceId() : null;
            if (ckId == null || "".equals(ckId)) {
                WifiManager wifiMan = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                ckId = wifiInfo.getMacAddress();
                if (ckId == null || "".equals(ckId)) {
                    // On API 9 and above the serial is returned as is, even if empty. Only older
                    // devices reach the stored random id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        ckId = Build.SERIAL;
                    } else {
                        StringBuffer emulatorId = new StringBuffer();
                        emulatorId.append("EMULATOR");
                        SharedPreferences sp = context.getSharedPreferences("Joy",
                                Context.MODE_PRIVATE);
                        // The random id is generated once and saved under "ckid" in the "Joy"
                        // preferences, so later calls return the same value. It is "EMULATOR"
                        // followed by 32 characters.
                        ckId = sp.getString("ckid", null);
                        if (ckId == null || ckId.equals("")) {
                            String chars = "1234567890abcdefghijklmnopqrstuvw";
                            for (int i = 0; i < 32; i++) {
                                int rd = Double.valueOf(Math.random() * 100).intValue() % 30;
                                emulatorId.append(chars.charAt(rd));
                            }
                            ckId = emulatorId.toString();
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("ckid", ckId);
                            edit.commit();
                        }
                    }
                }

            }
        }
        return ckId;
    }

    /***
     * 获取CKId
     *
     * @return mapping id
     */
    public static String getCKId() {
        // Returns an empty string when building throws a JSONException. Key "4" holds the value
        // from getDeviceUid.
        String ckId = "";
        try {
            if (deviceInfo == null) {
                initDeviceInfo(AppInfo.getContext());
            }
            ckId = deviceInfo.getString("4");
        } catch (JSONException e) {
            Logger.debug("get ckid error " + e.getMessage());
        }
        return ckId;
    }

    /**
     * Unlike the two id getters, this one lets a JSONException from building reach the caller.
     */
    public static JSONObject getDeviceInfo() throws JSONException {
        if (deviceInfo == null) {
            initDeviceInfo(AppInfo.getContext());
        }

        return deviceInfo;
    }

    /**
     * Reads key "47", which UniqIdManager fills during the build. Returns an empty string on JSON
     * errors.
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            if (deviceInfo == null) {
                initDeviceInfo(AppInfo.getContext());
            }
            deviceId = deviceInfo.getString("47");
        } catch (JSONException e) {
            Logger.debug("get deviceId error " + e.getMessage());
        }
        return deviceId;
    }
}
