/*
 * Holds process-wide analytics state and is the entry point for setting it up. init reads the game
 * id and channel id from manifest meta-data, then initialises AppInfo, marks the module
 * initialized and reports a resume. initSDK does the same setup without an Activity and without
 * the resume. Once either has run, later calls to both are refused with an error log. onPause and
 * onResume forward to the system tracker only after initialization, so lifecycle calls made
 * earlier are dropped.
 */
package com.valnetec.sdk.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valnetec.sdk.core.account.Account;

public class CocoAnalyse {
	private static EventCallback analyse = null;
	private static EventCallback sysAnalyse = null;

	private static boolean initialized = false;

	/**
	 * 当前用户信息
	 */
	private static Account account = null;

	/**
	 * 第三方uid信息
	 */
	private static String uid = "";

	private static String urlModel = "";

	public static Account getAccount() {
		return account;
	}

	public static EventCallback getAnalyse() {
		if (analyse == null) {
			analyse = new EventTracker();
		}
		return analyse;
	}

	/**
	 * Looks the key up in the application's manifest meta-data and converts it with toString; a
	 * failed package lookup, missing meta-data or an absent key all give an empty string.
	 */
	public static String getMetaDataValue(Context ctx, String metaName) {
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo applicationInfo;
		Object metaValue = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (null != applicationInfo && null != applicationInfo.metaData) {
				metaValue = applicationInfo.metaData.get(metaName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}

		return metaValue == null ? "" : metaValue.toString();
	}

	public static EventCallback getSysAnalyse() {
		if (sysAnalyse == null) {
			sysAnalyse = new SysAnalyse();
		}
		return sysAnalyse;
	}

	public static String getUid() {
		return uid;
	}

	public static String getUrlModel() {
		return urlModel;
	}

	public static void init(Activity ctx) {
		String coco_id = getMetaDataValue(ctx, "coco_aid");
		// 获取分发平台标识，默认不设置时为空字符串
		String coco_cid = getMetaDataValue(ctx, "coco_cid");
		// An absent coco_aid reads as an empty string, so it stops initialization with only an
		// error log.
		if (coco_id.length() == 0) {
			Logger.e("init CCAnalyse failed, coco_id must be defined in AndroidManifest.xml");
		} else {
			init(ctx, coco_id, coco_cid);
		}
	}

	public static void init(Activity ctx, String gameId, String channelId) {
		if (initialized) {
			Logger.e("Coco Analyse alread init");
			return;
		}
		// Empty when coco_sandbox is not set in the manifest.
		CocoAnalyse.urlModel = getMetaDataValue(ctx, "coco_sandbox");

		AppInfo.init(ctx, gameId, channelId);
		initialized = true;
		// Runs after initialized is set because onResume ignores calls made before it.
		onResume(ctx);
	}

	/**
	 * Skips the manifest sandbox lookup and the initial resume that the Activity variant performs.
	 */
	public static void initSDK(Context ctx, String gameId, String channelId) {
		if (initialized) {
			Logger.e("Coco Analyse alread init");
			return;
		}

		AppInfo.initSDK(ctx, gameId, channelId);
		initialized = true;
	}

	public static boolean isInit() {
		return initialized;
	}

	public static void onPause(Activity ctx) {
		if (initialized) {
			CocoAnalyse.getSysAnalyse().onPause(ctx);
		}
	}

	public static void onResume(Activity ctx) {
		if (initialized) {
			CocoAnalyse.getSysAnalyse().onResume(ctx);
		}
	}

	public static void setAccount(Account account) {
		CocoAnalyse.account = account;
	}

	/**
	 * 设置用户id
	 */
	public static void setUid(String str) {
		uid = str;
	}
}
