package com.valnetec.push.analyse.api;

/**
 * 分组的配置项来源
 */
public interface ConfigSource {
	String getString(String group, String key, String def);

	int getInt(String group, String key, int def);

	boolean getBoolean(String group, String key, boolean def);

	void fetchFromServer();
}
