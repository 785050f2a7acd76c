/*
 * Value holder for the settings a game passes in at start-up (context, game name, app id, channel,
 * server, platform); HSInstance stores one and checks its context, name and channel before
 * recording anything.
 */
package com.jalvatia.hailstone;

import android.content.Context;

import com.jalvatia.hailstone.HSUtils.Utils;

public class HSAppInfo {
	public Context mContext = null;
	public String mAppID = ""; // 应用的AppID
	public String mChannel = ""; // 分发渠道
	public String mServer = "0000";
	public String mGameName = ""; // 游戏自定义名称
	public String sys = Utils.getPlatform(); // 系统类型

	public HSAppInfo(Context context, String gameName, String appid,
			String channel, String server) {
		mContext = context;
		mAppID = appid;
		mChannel = channel;
		mGameName = gameName;
		// A null or empty server argument leaves the default "0000", so a missing server is never
		// stored as null or empty.
		if (server != null && server.length() > 0) {
			mServer = server;
		}

	}

	@Override
	public String toString() {
		String ret = "GameName:" + mGameName + ", appid : " + mAppID
				+ " , pathID : " + mChannel + " , server : " + mServer
				+ " , sys : " + sys;

		return ret;
	}
}
