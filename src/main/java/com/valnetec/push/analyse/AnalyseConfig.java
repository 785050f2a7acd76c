/*
 * Exposes the analytics settings as static getters. Each getter reads section "analyse" of a
 * shared ConfigSource and falls back to a built-in default when the source has no value.
 * loadConfig must run first: it initialises SettingManager for the app id and keeps its instance,
 * which every getter and flushConfig then use.
 */
package com.valnetec.push.analyse;

import com.valnetec.push.analyse.api.ConfigSource;

/**
 * AnalyseConfig: CocoAnalyse配置
 * 
 */
public final class AnalyseConfig {
	
	/**
	 * Stays null until loadConfig runs, so calling any getter or flushConfig before then throws
	 * NullPointerException.
	 */
	private static ConfigSource configSource = null;
	
	public static void loadConfig(String appId) {
		SettingManager.init(appId);
		configSource = SettingManager.getInstance();
	}

	public static int getCacheSize() {
		return configSource.getInt("analyse", "size", 10240);
	}

	public static String getUrl() {
		// The sandbox endpoint is chosen only when AnalyseFacade.getChannel() returns exactly
		// "true"; any other value, including null, selects the production default.
		String defaultUrl = "true".equals(AnalyseFacade.getChannel()) ? "http://sandbox.analytics.example/as"
				: "http://analytics.example/as";
		return configSource.getString("analyse", "url", defaultUrl);
	}

	public static int getDiscardSeconds() {
		// Default is 604800 seconds: 7 days × 24 hours × 3600 seconds.
		return configSource.getInt("analyse", "discard", 7 * 24 * 3600);
	}

	public static int getIntervalSeconds() {
		return configSource.getInt("analyse", "interval", 300);
	}

	public static int getRetrySeconds() {
		return configSource.getInt("analyse", "retry", 300);
	}

	public static boolean isDisabled() {
		return configSource.getBoolean("analyse", "disable", false);
	}

	public static boolean isWifiOnly() {
		return configSource.getBoolean("analyse", "wifi", false);
	}
	
	public static boolean isAppDisabled() {
		return configSource.getBoolean("analyse", "disableapp", false);
	}
	
	public static void flushConfig() {
		configSource.fetchFromServer();
	}
}
