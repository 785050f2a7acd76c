/*
 * Produces one device identifier string and keeps it stable by storing it as a JSON record,
 * together with the Android ID, IMEI, Wi-Fi MAC and a write time, in two places: a
 * SharedPreferences entry and a file named clog in app directories on external storage, or in the
 * cache directory. getUniqId reads both copies and gathers the current hardware values. It reuses
 * a stored ID when both copies agree or when a copy still matches at least one current value;
 * otherwise it builds a new ID from hashes of the Android ID and IMEI plus the clock. Missing or
 * outdated copies are then rewritten from the chosen record. Once the ID is non-empty it sits in a
 * static field, so later calls in the process skip all storage access.
 */
package com.jalvatia.hailstone;

import android.Manifest;
import android.annotation.SuppressLint;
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

/**
 * Instances hold only the preferences handle and the directory list; the identifier and hardware
 * values are static and therefore shared by every instance.
 */
@SuppressLint("NewApi")
public class HSUniqueID {
  private static final String TAG               = HSUniqueID.class.getName();
  private static final String COCO_SHAREDPREF_NAME = "coco_pref";
  private static final String COCO_UNIQUE_ID    = "cocouid";

  /**
   * Appended to a directory path, so it carries its own leading slash.
   */
  private static final String ID_FILE_NAME      = "/clog";
  /**
   * The KEY_ constants fix the JSON layout that composeJsonString writes and both compare methods
   * read back; renaming one makes records already on disk unreadable for that field.
   */
  private static final String KEY_ANDROID_ID    = "anid";
  private static final String KEY_IMEI          = "imei";
  private static final String KEY_UNIQ_ID       = "uniqid";
  private static final String KEY_MAC           = "mac";
  private static final String KEY_TIME          = "time";

  /**
   * Static cache of the result; getUniqId returns it as soon as it is non-empty, so it is filled
   * at most once per process.
   */
  private static String mUniqId = null;
  /**
   * Current hardware values, set by getUniqId before any comparison, because the compare and
   * compose methods read these fields rather than taking parameters.
   */
  private static String mAnid = null;
  private static String mImei = null;
  private static String mMac = null;

  private SharedPreferences mPref;

  private String[]     mPublicDirectories;

  public HSUniqueID() {
    mPref = null;

    // Order matters: reads return the first directory holding a non-empty file, while writes go to
    // every directory in the list.
    mPublicDirectories = new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MUSIC};

  }

  /**
   * Works through four cases, depending on which of the two stored copies is empty. Storage is
   * read before the hardware values are collected, but every comparison happens only after both
   * steps.
   */
  public String getUniqId(Context context) {

    if (!TextUtils.isEmpty(mUniqId)) {
      return mUniqId;
    }

    String strFileCache = getDeviceInfoFromPreference(context);
    String strSDcardCache = getDeviceInfoFromSdcard(context);

    mAnid = getAndroidID(context);
    mImei = getIMEI(context);
    mMac = getMacAddress(context);

    // has no both cache
    if (TextUtils.isEmpty(strFileCache) && TextUtils.isEmpty(strSDcardCache)) {
      // No record anywhere: a new ID is generated and written to both stores. A JSON failure
      // leaves deviceInfo empty, so nothing is written.
      mUniqId = deviceUniqueIdentifier(mAnid, mImei);
      
      String deviceInfo = composeJsonString();
      if (!TextUtils.isEmpty(deviceInfo)) {
        saveDeviceInfoToPreference(context, deviceInfo);
        saveDeviceInfoToSDCard(context, deviceInfo);
      }

    }
    // has no file cache
    else if (TextUtils.isEmpty(strFileCache)) {
      // Only the file copy exists; if it still matches the device, its ID is kept and copied into
      // preferences, otherwise a fresh ID replaces both copies.
      String oldUniqID = compareSingleCache(strSDcardCache);
      if (!TextUtils.isEmpty(oldUniqID)) {
        mUniqId=oldUniqID;
        String composeJson = composeJsonString();
        saveDeviceInfoToPreference(context, composeJson);
      }
      else{
        mUniqId = deviceUniqueIdentifier(mAnid, mImei);
        String composeJson = composeJsonString();
        saveDeviceInfoToPreference(context, composeJson);
        saveDeviceInfoToSDCard(context, composeJson);
      }
    }
    // has no sdcard cache
    else if (TextUtils.isEmpty(strSDcardCache)) {
      // Mirror of the branch above, with preferences as the surviving copy and the file as the one
      // to restore.
      String oldUniqID = compareSingleCache(strFileCache);
      if (!TextUtils.isEmpty(oldUniqID)) {
        mUniqId=oldUniqID;
        String composeJson = composeJsonString();
        saveDeviceInfoToSDCard(context, composeJson);
      }
      else{
        mUniqId = deviceUniqueIdentifier(mAnid, mImei);
        String composeJson = composeJsonString();
        saveDeviceInfoToPreference(context, composeJson);
        saveDeviceInfoToSDCard(context, composeJson);
      }
    }
    // has both cache
    else {
      compareBothCache(context, strSDcardCache, strFileCache);
    }

    return mUniqId;
  }

  // compose json string
  private String composeJsonString() {
    // Returns an empty string if building the JSON fails, and callers treat that as nothing to
    // save.
    String reStr = "";
    // Get time
    Long time = System.currentTimeMillis();
    try {
      JSONObject deviceInfo = new JSONObject();

      deviceInfo.put(KEY_ANDROID_ID, mAnid);
      deviceInfo.put(KEY_IMEI, mImei);
      deviceInfo.put(KEY_UNIQ_ID, mUniqId);
      deviceInfo.put(KEY_MAC, mMac);
      // Stored as milliseconds since the epoch; compareBothCache uses it to choose between two
      // disagreeing records.
      deviceInfo.put(KEY_TIME, time);

      reStr = deviceInfo.toString();
    } catch (JSONException e) {
      String strErrorMsg = e.getMessage();
      if (strErrorMsg == null) {
        strErrorMsg = "";
      }
      Log.d(TAG, "compose json string error:" + strErrorMsg);
    }
    return reStr;
  }

  // compare one cache data
  private String compareSingleCache(String compareData) {
    // Returns the stored ID only if at least one of Android ID, IMEI or MAC equals the current
    // value and the stored ID is non-empty; otherwise it returns "". Unparseable input also yields
    // "", which makes getUniqId generate a new ID.
    String reId = "";

    String oldAndroidID = "";
    String oldIMEI = "";
    String oldUniqID = "";
    String oldMac = "";

    try {
      JSONObject cacheData = new JSONObject(compareData);

      // get cache value
      oldAndroidID = cacheData.optString(KEY_ANDROID_ID, "");
      oldIMEI = cacheData.optString(KEY_IMEI, "");
      oldMac = cacheData.optString(KEY_MAC, "");
      oldUniqID = cacheData.optString(KEY_UNIQ_ID, "");

      // can be changed
      if (oldAndroidID.equals(mAnid) || oldIMEI.equals(mImei) || oldMac.equals(mMac)) {
        // use the old unique ID
        if (!TextUtils.isEmpty(oldUniqID)) {
          reId=oldUniqID;
        }
      }
      
    } catch (JSONException e) {
      String strErrorMsg = e.getMessage();
      if (strErrorMsg == null) {
        strErrorMsg = "";
      }
      Log.d(TAG, "cache data can not be changed to invalid json, error:" + strErrorMsg);
    }

    return reId;
  }

  // compare all cache data
  private void compareBothCache(Context context, String strSDcardCache, String strFileCache) {
    String oldAnidSdcard = "";
    String oldImeiSdcard = "";
    String oldUniqIDSdcard = "";
    String oldMacSdcard = "";

    String oldAnidFile = "";
    String oldImeiFile = "";
    String oldUniqIDFile = "";
    String oldMacFile = "";

    long oldTimeSdcard = 0;
    long oldTimeFile = 0;

    try {
      JSONObject sdCardInfo = new JSONObject(strSDcardCache);
      JSONObject fileInfo = new JSONObject(strFileCache);

      // get sdcard cache value
      oldUniqIDSdcard = sdCardInfo.optString(KEY_UNIQ_ID, "");

      // get file cache value
      oldUniqIDFile = fileInfo.optString(KEY_UNIQ_ID, "");

      // two unique ID is valid
      if (oldUniqIDSdcard.equals(oldUniqIDFile)) {
        mUniqId = oldUniqIDSdcard;
      }
      // unique ID can not match
      else {
        // get sdcard cache value
        oldAnidSdcard = sdCardInfo.optString(KEY_ANDROID_ID, "");
        oldImeiSdcard = sdCardInfo.optString(KEY_IMEI, "");
        oldMacSdcard = sdCardInfo.optString(KEY_MAC, "");
        // optLong yields 0 when the time is missing, so a record without a time counts as the
        // earliest.
        oldTimeSdcard = sdCardInfo.optLong(KEY_TIME);

        // get file cache value
        oldAnidFile = fileInfo.optString(KEY_ANDROID_ID, "");
        oldImeiFile = fileInfo.optString(KEY_IMEI, "");
        oldMacFile = fileInfo.optString(KEY_MAC, "");
        oldTimeFile = fileInfo.optLong(KEY_TIME);

        // check sdcard cache
        // cache can be use
        if ((oldAnidSdcard.equals(mAnid) || oldImeiSdcard.equals(mImei) || oldMacSdcard.equals(mMac))
            // cache can be use
            && (oldAnidFile.equals(mAnid) || oldImeiFile.equals(mImei) || oldMacFile.equals(mMac))) {

          // When both records match, the one with the smaller time wins and is copied over the
          // other. Example: file time 1000 and preference time 2000 pick the file ID and overwrite
          // preferences with the file JSON.
          if (oldTimeSdcard < oldTimeFile) {
            mUniqId = sdCardInfo.optString(KEY_UNIQ_ID, "");

            // update preference cache
            saveDeviceInfoToPreference(context, strSDcardCache);
          } else {
            mUniqId = fileInfo.optString(KEY_UNIQ_ID, "");

            // update sdcard cache
            saveDeviceInfoToSDCard(context, strFileCache);
          }
        }
        // only sdcard cache data can be use
        else if (oldAnidSdcard.equals(mAnid) || oldImeiSdcard.equals(mImei) || oldMacSdcard.equals(mMac)) {
          mUniqId = sdCardInfo.optString(KEY_UNIQ_ID, "");

          // update preference cache
          saveDeviceInfoToPreference(context, strSDcardCache);
        }
        // only file cache data can be use
        else if (oldAnidFile.equals(mAnid) || oldImeiFile.equals(mImei) || oldMacFile.equals(mMac)) {
          mUniqId = fileInfo.optString(KEY_UNIQ_ID, "");

          // update sdcard cache
          saveDeviceInfoToSDCard(context, strFileCache);
        }
        // all cache can not be use
        else {
          // generate unique ID
          mUniqId = deviceUniqueIdentifier(mAnid, mImei);

          // compose json string
          String deviceInfo = composeJsonString();

          // update cache
          saveDeviceInfoToPreference(context, deviceInfo);
          saveDeviceInfoToSDCard(context, deviceInfo);
        }

      }
    } catch (JSONException e) {
      String strErrorMsg = e.getMessage();
      if (strErrorMsg == null) {
        strErrorMsg = "";
      }
      Log.d(TAG, "compare both cache data error:" + strErrorMsg);

      // a cache that can not be read counts as none: generate unique ID
      mUniqId = deviceUniqueIdentifier(mAnid, mImei);
      String deviceInfo = composeJsonString();
      saveDeviceInfoToPreference(context, deviceInfo);
      saveDeviceInfoToSDCard(context, deviceInfo);
    }
  }

  // get the device info from SharedPreferences
  private String getDeviceInfoFromPreference(Context context) {
    // The handle is created lazily and reused for later reads and writes on this instance.
    if (mPref == null) {
      mPref = context.getSharedPreferences(COCO_SHAREDPREF_NAME, Context.MODE_PRIVATE);
    }

    // Returns "" when the entry has never been written.
    return mPref.getString(COCO_UNIQUE_ID, "");
  }

  // store the device info to SharedPreference,
  // cache variable will be replay with new value
  private void saveDeviceInfoToPreference(Context context, String strJsonString) {
    // Empty strings are skipped so that a failed composeJsonString never wipes an existing record.
    if(!TextUtils.isEmpty(strJsonString)){
      if (mPref == null) {
        mPref = context.getSharedPreferences(COCO_SHAREDPREF_NAME, Context.MODE_PRIVATE);
      }
      
      SharedPreferences.Editor editor = mPref.edit();
      editor.putString(COCO_UNIQUE_ID, strJsonString);
      // commit writes synchronously, so the record is on disk before getUniqId returns.
      editor.commit();
    }
 
  }

  // read the device info from sdcard
  private String getDeviceInfoFromSdcard(Context context) {
    String dirPathName = "";

    boolean bMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    if (bMounted) {
      for (String dirName : mPublicDirectories) {
        // Each path is the app-specific directory for that type, with the file name appended.
        dirPathName = context.getExternalFilesDir(dirName).getAbsolutePath();

        dirPathName += ID_FILE_NAME;
        File idFile = new File(dirPathName);
        if (idFile.exists()) {
          String fileInfo = readDeviceInfoFromFile(idFile);
          if (!TextUtils.isEmpty(fileInfo)) {
            return fileInfo;
          }
        }
      }
    } else {
      // Falls back to internal cache when external storage is not mounted, so reads and writes use
      // the same location in either state.
      dirPathName = context.getCacheDir().getAbsolutePath();
      dirPathName += ID_FILE_NAME;
      File idFile = new File(dirPathName);
      if (idFile.exists()) {
        String fileInfo = readDeviceInfoFromFile(idFile);
        if (!TextUtils.isEmpty(fileInfo)) {
          return fileInfo;
        }
      }
    }

    // "" means no usable copy, which getUniqId treats as a missing cache.
    return "";
  }

  // get the device info from the file
  private String readDeviceInfoFromFile(File f) {
    // Reads the whole file one byte at a time and decodes it with the platform default charset.
    // Any failure is logged and yields "", and the stream is closed in finally on every path.
    FileInputStream fi = null;
    try {
      fi = new FileInputStream(f);
      ByteArrayOutputStream bi = new ByteArrayOutputStream();

      // read sdcard data
      int ch;
      while ((ch = fi.read()) != -1) {
        bi.write(ch);
      }

      return new String(bi.toByteArray());

    } catch (FileNotFoundException e) {
      Log.d(TAG, "File:" + f.getName() + " not found");
    } catch (IOException e) {
      String strErrorMsg = e.getMessage();
      if (TextUtils.isEmpty(strErrorMsg)) {
        strErrorMsg = "unknow exception";
      }
      Log.d(TAG, "IOException:" + strErrorMsg);
    } finally {
      if (fi != null) {
        try {
          fi.close();
        } catch (Exception e) {
          String strErrMsg = e.getMessage();
          if (TextUtils.isEmpty(strErrMsg)) {
            strErrMsg = "unknow exception";
          }
          Log.d(TAG, strErrMsg);
        }
      }
    }

    return "";
  }

  // store the device info to the text file in the sdcard,
  // cache variable will be replay with new value
  private void saveDeviceInfoToSDCard(Context context, String strJsonString) {
    String dirPathName = "";

    boolean bMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    if (bMounted) {
      // Writes the same record to every listed directory, so a later read finds it whichever one
      // survives.
      for (String dirName : mPublicDirectories) {
        dirPathName = context.getExternalFilesDir(dirName).getAbsolutePath();

        // store the device info to the sdcard
        writeDeviceInfoToSDcard(dirPathName, strJsonString);
      }

    } else {
      dirPathName = context.getCacheDir().getAbsolutePath();

      // store the device info to the cache dir if there is no sdcard
      writeDeviceInfoToSDcard(dirPathName, strJsonString);
    }
  }

  // write the device info to the sdcard
  private void writeDeviceInfoToSDcard(String strDirectory, String strJsonData) {
    // Builds dir + "/clog" and creates the file if needed, returning early when creation fails.
    // FileOutputStream then truncates it, so the file holds only the new record.
    FileOutputStream fileoutput = null;

    // combination file name
    String strFileName = strDirectory + ID_FILE_NAME;

    // combination file
    File idFile = new File(strFileName);

    // create new file if the file is not exist
    if (!idFile.exists()) {
      try {
        idFile.createNewFile();
      } catch (IOException e) {
        Log.d(TAG, "create new file failed.");
        return;
      }
    }

    try {
      // create new stream
      fileoutput = new FileOutputStream(idFile);
      // get string bytes
      byte[] bytes = strJsonData.getBytes();

      // write data to the file
      fileoutput.write(bytes);
    } catch (Exception e) {
      Log.d(TAG, "write file failed.");
    } finally {
      try {
        if (fileoutput != null) {
          fileoutput.close();
        }
      } catch (Exception e) {
        Log.d(TAG, "close FileOutPutStream failed.");
      }
    }
  }

  // Get the android id
  private String getAndroidID(Context context) {
    // Reads the "android_id" setting through Settings.System, and the value is logged on every
    // call.
    String id = Settings.System.getString(context.getContentResolver(), "android_id");
    Log.d(TAG, "Settings.Secure.ANDROID_ID: " + id);

    return id;
  }

  // Get imei
  private String getIMEI(Context context) {
    // Returns "" when READ_PHONE_STATE is not granted or the telephony service is absent;
    // getDeviceId itself may return null.
    String strImei = "";
    int permission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
    if (permission != PackageManager.PERMISSION_GRANTED) {
      // permission is denied
      return strImei;
    }

    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null) {
      Log.d(TAG, "get TELEPHONY_SERVICE failed.");
      strImei = "";
    } else {
      strImei = telephonyManager.getDeviceId();
    }

    return strImei;
  }

  // Get mac address
  private String getMacAddress(Context context) {
    String strMac = "";

    // Without ACCESS_WIFI_STATE the MAC stays "". A null from WifiInfo is turned into "" below so
    // that replaceAll cannot fail.
    int permission = context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE");
    if (permission == PackageManager.PERMISSION_GRANTED) {
      WifiManager localWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
      if (localWifiInfo != null) {
        strMac = localWifiInfo.getMacAddress();
      }

    }

    if (strMac == null) {
      strMac = "";
    }

    // Colons are stripped before storing, so "aa:bb:cc:11:22:33" becomes "aabbcc112233".
    strMac = strMac.replaceAll(":", "");

    return strMac;
  }

  // Create an unique ID from the IMEI & Android ID
  private String deviceUniqueIdentifier(String androidId, String deviceId) {
    // either id may be null (e.g. devices without telephony)
    int androidIdHash = androidId == null ? 0 : androidId.hashCode();
    int deviceIdHash = deviceId == null ? 0 : deviceId.hashCode();
    // The high 64 bits put the Android ID hash above the IMEI hash; the mask stops a negative IMEI
    // hash from sign-extending into the upper half. The low 64 bits are the clock, so two calls
    // with the same inputs at different times give different IDs. Example: Android ID "a" (hash
    // 97) with a null IMEI gives 0x0000006100000000, so the ID starts "00000061-0000-0000-".
    UUID deviceUUID = new UUID(((long) androidIdHash << 32) | (deviceIdHash & 0xffffffffL), System.currentTimeMillis());
    return deviceUUID.toString();
  }
}
