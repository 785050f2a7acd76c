/*
 * Contract for a settings source: loadSetting loads it, and typed getters look a key up under an
 * app id, all but getAsObject taking a fallback default.
 */
package com.valnetec.sdk.analyse;

public interface SettingStore
{
	public void loadSetting();
	public String getAsString(String appid, String key, String defaultValue);
	public int getAsInteger(String appid, String key, int defaultValue);
	public boolean getAsBoolean(String appid, String key, boolean defaultValue);
	public double getAsDouble(String appid, String key, double defaultValue);
	public Object getAsObject(String appid, String key);
}
