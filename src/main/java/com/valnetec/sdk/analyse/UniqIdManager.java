/*
 * Produces a device-level unique id and keeps two copies of its JSON record: one in
 * SharedPreferences and one in a "clog" file under app-specific external directories, or under the
 * cache directory when external storage is not mounted. Each record holds the Android ID, IMEI,
 * MAC, id and creation time. getUniqId reads both copies and collects the current identifiers. It
 * then generates a new UUID, restores a missing copy, or reconciles two differing copies in
 * mergeCacheData. A stored record counts only if at least one of its identifiers matches the
 * device.
 */
package com.valnetec.sdk.analyse;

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

public class UniqIdManager
{
    private static final String TAG = UniqIdManager.class.getName();

    /**
     * Shared by every instance. Once it holds a non-empty id, getUniqId returns it without reading
     * storage or identifiers again.
     */
    private static String uniqId = null;
    /**
     * Holds the current device identifiers. getUniqId sets them before any record is parsed, built
     * or merged, because those steps compare against or write these values.
     */
    private static String androidId = null;
    private static String imei = null;
    private static String mac = null;
    /**
     * Created lazily by readPrefUid or savePrefUid from the Context they receive.
     */
    private SharedPreferences prefs = null;

    /**
     * Each directory type here gets its own copy of the file, and reading returns the first
     * non-empty copy in this order.
     */
    private String[] storageDirs = {Environment.DIRECTORY_DCIM,
                                    Environment.DIRECTORY_MUSIC};

    /**
     * Snapshots the current identifiers, the id and the current time, and returns "" if building
     * fails. JSONObject.put drops a key whose value is null, so a missing IMEI reads back as ""
     * through optString.
     */
    private String buildIdJson() {
        String idJson = "";
        long tsLong = System.currentTimeMillis();
        try {
            JSONObject output = new JSONObject();
            output.put("anid", androidId);
            output.put("imei", imei);
            output.put("uniqid", uniqId);
            output.put("mac", mac);
            output.put("time", tsLong);
            idJson = output.toString();
        }
        catch (JSONException e) {
            Log.d(TAG, "compose json string error:" + (e.getMessage() == null?"":e.getMessage()));
        }
        return idJson;
    }

    /**
     * Returns "" when no record has been saved.
     */
    private String readPrefUid(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
        }
        return prefs.getString("cocouid", "");
    }

    /**
     * Reads byte by byte and decodes with the platform default charset. A missing file or read
     * error gives "", which callers treat the same as no record.
     */
    private String readFileText(File file) {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);

            int c;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while ((c = fis.read()) != -1) {
                out.write(c);
            }

            return new String(out.toByteArray());
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File:" + file.getName() + " not found");
        } catch (IOException e) {
            Log.d(TAG, "IOException:"
                                     + (TextUtils.isEmpty(e.getMessage())
                                                             ? "unknow exception"
                                                             : e.getMessage()));
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                Log.d(TAG, (TextUtils.isEmpty(e.getMessage())
                                         ? "unknow exception"
                                         : e.getMessage()));
            }
        }
        return "";
    }

    /**
     * Returns the stored id only when at least one of Android ID, IMEI and MAC equals the current
     * value, otherwise "". Example: stored anid "x", imei "", mac "m1", uniqid "u" checked against
     * current Android ID "y", a null IMEI and MAC "m1" gives "u", because only the MAC matches and
     * "".equals(null) is false. Unparsable text also gives "".
     */
    private String parseCacheUid(String cacheData) {
        String result = "";
        try {
            JSONObject inputJson = new JSONObject(cacheData);
            String prefAid = inputJson.optString("anid", "");
            String prefImei = inputJson.optString("imei", "");

            String prefMac = inputJson.optString("mac", "");
            result = inputJson.optString("uniqid", "");

            // if android id, imei and mac are all not equal, discard it, return empty
            // at least one of the equality, accept this uid
            if (!prefAid.equals(androidId)
                    && !prefImei.equals(imei)
                    && !prefMac.equals(mac))
            {
                result = "";
            } else {
                // check uid
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
            }
        } catch (JSONException e) {
            result="";
            Log.d(TAG, "cache data can not be changed to invalid json, error:"
                                     + (e.getMessage() == null ? "" : e.getMessage()));
        }
        return result;
    }

    /**
     * Empty content is ignored, so a failed buildIdJson never clears the stored record. commit
     * writes synchronously.
     */
    private void savePrefUid(Context context, String content) {
        if (!TextUtils.isEmpty(content)) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("cocouid", content);
            editor.commit();
        }
    }

    /**
     * contentA is the file copy and contentB the preference copy. Equal ids are accepted as they
     * are, with nothing rewritten. Two records that both lack an id also compare equal, which
     * leaves uniqId empty so the next call computes again.
     */
    private void mergeCacheData(Context context, String contentA, String contentB) {
        // both cached data is not empty, check it
        try {
            JSONObject jo = new JSONObject(contentA);
            JSONObject jo2 = new JSONObject(contentB);
            String uidA = jo.optString("uniqid", "");
            String uidB = jo2.optString("uniqid", "");
            if (uidA.equals(uidB)) {
                // both equal,uid cached, accept
                uniqId = uidA;
            } else {
                // if exist multi uniqid in cache, and must dif, check aid imei mac
                String aidA = jo.optString("anid", "");
                String imeiA = jo.optString("imei", "");
                String macA = jo.optString("mac", "");
                long timeA = jo.optLong("time");
                String aidB = jo2.optString("anid", "");
                String imeiB = jo2.optString("imei", "");
                String macB = jo2.optString("mac", "");
                long timeB = jo2.optLong("time");

                // When both records match the device, the earlier time wins: timeA 1000 against
                // timeB 2000 keeps A and copies it to preferences, while equal times keep B and
                // copy it to the file. optLong gives 0 for a missing time, so such a record counts
                // as earliest.
                if (((aidA.equals(androidId)
                        || imeiA.equals(imei)
                        || macA.equals(mac))
                    && (aidB.equals(androidId)
                            || imeiB.equals(imei)
                            || macB.equals(mac))))
                {
                    // both share deviceId, use the earlier one
                    if (timeA < timeB) {
                        uniqId = jo.optString("uniqid", "");
                        savePrefUid(context, contentA);
                    } else {
                        uniqId = jo2.optString("uniqid", "");
                        writeCacheToStorage(context, contentB);
                    }
                } else if (aidA.equals(androidId)
                            || imeiA.equals(imei)
                            || macA.equals(mac))
                {
                    // contentA share the deviceId with local device
                    // so we think that we want to use contentA's uniqId
                    uniqId = jo.optString("uniqid", "");
                    // contentB is polluted
                    savePrefUid(context, contentA);
                } else if (aidB.equals(androidId)
                            || imeiB.equals(imei)
                            || macB.equals(mac))
                {
                    // contentB share the deviceId with local device
                    // so we think that we want to use contentB's uniqId
                    uniqId = jo2.optString("uniqid", "");
                    // contentA is polluted
                    writeCacheToStorage(context, contentB);
                } else {
                    // contentA and contentB is polluted, generate
                    uniqId = generateUuid(androidId, imei);
                    String newContent = buildIdJson();
                    savePrefUid(context, newContent);
                    writeCacheToStorage(context, newContent);
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "compare both cache data error:"
                                   + (e.getMessage() == null ? "" : e.getMessage()));
            // a cache that can not be read counts as none, generate
            uniqId = generateUuid(androidId, imei);
            String newContent = buildIdJson();
            savePrefUid(context, newContent);
            writeCacheToStorage(context, newContent);
        }
    }

    /**
     * Creates dirPath/clog if needed and replaces its whole content with the text in the platform
     * default charset. A failed creation or write is only logged.
     */
    private void writeCacheFile(String dirPath, String uidContent) {
        File iFile = new File(dirPath + "/clog");
        if (!iFile.exists()) {
            try {
                iFile.createNewFile();
            } catch (IOException e1) {
                Log.d(TAG, "create new file failed.");
                return;
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(iFile);
            outputStream.write(uidContent.getBytes());
        } catch (Exception e) {
            Log.d(TAG, "write file failed.");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e3) {
                Log.d(TAG, "close FileOutPutStream failed.");
            }
        }
    }

    /**
     * Checks external directories only while storage is mounted, and the cache directory only when
     * it is not, so a copy written under one state is not read under the other.
     */
    private String readCachedUid(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (String dirType : storageDirs) {
                File iFile = context.getExternalFilesDir(dirType);
                final String path = iFile.getAbsolutePath();
                iFile = new File(path + "/clog");
                if (iFile.exists()) {
                    String content = readFileText(iFile);
                    if (!TextUtils.isEmpty(content)) {
                        return content;
                    }
                }
            }
        } else {
            File cacheFile = context.getCacheDir();
            final String path = cacheFile.getAbsolutePath();
            cacheFile = new File(path + "/clog");
            if (cacheFile.exists()) {
                String content = readFileText(cacheFile);
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            }
        }
        return "";
    }

    /**
     * Packs the Android ID hash into the high 32 bits and the IMEI hash into the low 32 bits of
     * the most significant half, with the current time as the least significant half. The mask
     * keeps a negative IMEI hash from sign-extending over the top half: hashes 1 and -1 give
     * 0x00000001FFFFFFFF. Null inputs hash as "", giving 0.
     */
    private String generateUuid(String aid, String imei) {
        if (aid == null) {
            aid = "";
        }
        if (imei == null) {
            imei = "";
        }
        UUID uuid = new UUID((((long)aid.hashCode())<<32) | (imei.hashCode() & 0xffffffffL),
            System.currentTimeMillis());
        return uuid.toString();
    }

    /**
     * Writes the same text to every listed external directory, or to the cache directory when
     * storage is not mounted.
     */
    private void writeCacheToStorage(Context context, String writeTxt) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (String dirType : storageDirs) {
                File iFile = context.getExternalFilesDir(dirType);
                final String path = iFile.getAbsolutePath();
                writeCacheFile(path, writeTxt);
            }
        } else {
            File iFile = context.getCacheDir();
            final String path = iFile.getAbsolutePath();
            writeCacheFile(path, writeTxt);
        }
    }

    /**
     * A null result is tolerated: generateUuid hashes it as "", and matching a stored record on
     * this identifier then fails.
     */
    private String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns "" without the phone-state permission or when the telephony service is missing.
     */
    private String getImei(Context context) {
        String imei = "";

        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(
                                                        Context.TELEPHONY_SERVICE);
            if (tm == null) {
                Log.d(TAG, "get TELEPHONY_SERVICE failed." );
            } else {
                imei = tm.getDeviceId();
            }
        }
        return imei;
    }

    /**
     * Colons are removed, so "aa:bb:cc" becomes "aabbcc". Without the Wi-Fi permission or
     * connection info the result is "".
     */
    private String getMacAddress(Context context) {
        String macAddress = "";

        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED)
        {
            WifiManager wifi = (WifiManager)context.getSystemService(
                                    Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        }
        if (macAddress == null) {
            macAddress = "";
        }
        macAddress = macAddress.replaceAll(":", "");
        return macAddress;
    }

    public String getUniqId(Context context) {
        // global static var , avoid to compute uniqId multiple times
        if (!TextUtils.isEmpty(uniqId))
            return uniqId;

        String prefUid = readPrefUid(context);
        String cacheData = readCachedUid(context);

        androidId = getAndroidId(context);
        imei = getImei(context);
        mac = getMacAddress(context);

        // When neither copy exists, a new id is generated and written to both stores, unless its
        // JSON could not be built.
        if (TextUtils.isEmpty(prefUid)
                && TextUtils.isEmpty(cacheData))
        {
            // both is empty, generate
            uniqId = generateUuid(androidId, imei);
            String newContent = buildIdJson();
            if (!TextUtils.isEmpty(newContent)) {
                savePrefUid(context, newContent);
                writeCacheToStorage(context, newContent);
            }
        } else if (TextUtils.isEmpty(prefUid)) {
            // sharedPrefs is empty

            String newUid = parseCacheUid(cacheData);
            // A file record that matches the device is kept, and preferences get a fresh record
            // with the current identifiers and time. Otherwise both copies are replaced by a new
            // id.
            if (!TextUtils.isEmpty(newUid)) {
                uniqId = newUid;
                // write uid json to sharedPrefs
                String newContent = buildIdJson();
                savePrefUid(context, newContent);
            } else {
                uniqId = generateUuid(androidId, imei);
                String newContent = buildIdJson();
                savePrefUid(context, newContent);
                writeCacheToStorage(context, newContent);
            }
        } else if (TextUtils.isEmpty(cacheData)) {
            // cached data is empty

            String newUid = parseCacheUid(prefUid);
            // Same as above with the roles swapped: a valid preference record restores the file
            // copy.
            if (!TextUtils.isEmpty(newUid)) {
                uniqId = newUid;
                // write uid json to storage
                String newContent = buildIdJson();
                writeCacheToStorage(context, newContent);
            } else {
                uniqId = generateUuid(androidId, imei);
                String newContent = buildIdJson();
                savePrefUid(context, newContent);
                writeCacheToStorage(context, newContent);
            }
        } else {
            // both cached data is not empty, check it

            mergeCacheData(context, cacheData, prefUid);
        }
        return uniqId;
    }
}
