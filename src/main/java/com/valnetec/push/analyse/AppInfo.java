/*
 * Keeps process-wide app identity (context, app id, channel, version name and label) in a lazily
 * created singleton that the static accessors read. init must run before the others. It fills
 * these fields, loads AnalyseConfig for the app id, fills DeviceInfo's cache through getCkid,
 * posts a MessageTask and records an urgent "init" event. buildCommonParams turns the fields into
 * a JSON object with numeric keys and caches it on first use.
 */
package com.valnetec.push.analyse;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {

	/**
	 * Built once by buildCommonParams; a later init does not rebuild it, so it keeps the values
	 * present at the first build.
	 */
	private JSONObject commonParams = null;

	private static AppInfo instance = null;

	private Context context = null;

	private String versionName = null;

	private String appId = null;

	private String appName = null;

	private String channel = null;

	private static AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}

	/**
	 * Returns false before init, while no context is stored; otherwise it checks the permission
	 * for the calling pid and uid through the application context.
	 */
	public static boolean hasPermission(String permission) {
		Context context = getInstance().context;
		if (context == null)
			return false;
		int perm = context.getApplicationContext().checkPermission(permission,
				Binder.getCallingPid(), Binder.getCallingUid());
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	public static Context getContext() {
		return getInstance().context;
	}

	public static String getAppId() {
		return getInstance().appId;
	}

	public static String getChannel() {
		return getInstance().channel;
	}

	public static String getVersionName() {
		return getInstance().versionName;
	}

	/**
	 * Needs init to have stored a context first, because the package name is read from it.
	 */
	public static JSONObject buildCommonParams() throws JSONException {

		AppInfo analyseAppInfo = AppInfo.getInstance();

		if (analyseAppInfo.commonParams == null) {
			analyseAppInfo.commonParams = new JSONObject();
			analyseAppInfo.commonParams.put("7", analyseAppInfo.appId);
			analyseAppInfo.commonParams.put("9", analyseAppInfo.channel);
			analyseAppInfo.commonParams.put("5", "0.1.7");
			analyseAppInfo.commonParams.put("48",
					analyseAppInfo.context.getPackageName());
			analyseAppInfo.commonParams.put("8",
					analyseAppInfo.versionName);
			// If encoding fails, key "55" is left out and the rest of the object is still cached.
			try {
				analyseAppInfo.commonParams.put("55", URLEncoder.encode(
						analyseAppInfo.appName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return analyseAppInfo.commonParams;
	}

	public static void init(Context context, String appId, String channel) {
		AppInfo analyseAppInfo = AppInfo.getInstance();
		analyseAppInfo.context = context;
		analyseAppInfo.appId = appId;
		analyseAppInfo.channel = channel;

		// If the package lookup fails, versionName and appName stay null and init continues.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			analyseAppInfo.versionName = info.versionName;
			analyseAppInfo.appName = info.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs after appId is stored, because loadConfig initialises settings for that id. It also
		// has to come before the "init" event below, since recordEvent reads
		// AnalyseConfig.isAppDisabled.
		AnalyseConfig.loadConfig(AppInfo.getInstance().appId);
		
		String urlModel = "true".equals(AnalyseFacade.getChannel()) ? "Sandbox" : "line";
		CCLog.i("init CCAnalyse success, version: 0.1.7"
				+ ", appId:"
				+ analyseAppInfo.appId
				+ ", channel: "
				+ analyseAppInfo.channel
				+ ", urlModel:" + urlModel);

		// 初始化deviceInfo
		DeviceInfo.getCkid();

		EventDispatcher.post(new MessageTask(0));

		// Posts an urgent EventTask unless the app-level disable flag is set.
		AnalyseFacade.getEventReporter().recordEvent("init", true);
	}

}
