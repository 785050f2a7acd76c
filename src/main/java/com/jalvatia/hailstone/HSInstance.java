/*
 * Static entry point the game calls: initialized stores the app settings, and every recording,
 * redeem and feedback call first checks them through haveInited, then delegates to HSDataStat,
 * HSRedeem or HSFeedback. Each wrapper catches any exception and only prints its stack trace, so
 * an exception thrown below never reaches the game. Debug logging stays off until
 * setIsLogEnabled(true); error logging always goes out.
 */
package com.jalvatia.hailstone;

import android.util.Log;

import com.jalvatia.hailstone.HSFeedback.HSFeedback;
import com.jalvatia.hailstone.HSRedeem.HSRedeem;

public class HSInstance {

	private static String LOG_TAG = "HSInstance";
	private static boolean mLogEnabled = false;
	private static final String CUR_VERSION = "v0.3.2";
	/**
	 * Shared by all static methods; while it is null every wrapper skips its work.
	 */
	private static HSAppInfo mAppInfo = null; // 缓存了一些必要的初始化数据

	/**
	 * appInfo must not be null, since its toString is called right after storing it; a second call
	 * replaces the stored settings.
	 */
	static public void initialized(HSAppInfo appInfo) {
		mAppInfo = appInfo;
		HSInstance.LogD(LOG_TAG, "init with info : " + appInfo.toString());
	}

	static public HSAppInfo getCurrentAppInfo() {
		return mAppInfo;
	}

	static public void setIsLogEnabled(boolean isLogEnabled) {
		mLogEnabled = isLogEnabled;
	}

	/**
	 * Silent unless setIsLogEnabled(true) was called; LogE has no such switch.
	 */
	static public void LogD(String tag, String msg) {
		if (mLogEnabled) {
			Log.d(tag, msg);
		}
	}

	static public void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	static public String getSDKVersion() {
		return CUR_VERSION;
	}

	/**
	 * Run on every public call, so each call made without valid settings also logs an error.
	 */
	static private boolean haveInited() {
		boolean bRet = false;
		// Context and game name must be present and the name non-empty; the channel only has to
		// differ from the empty string, so a null channel passes.
		if (mAppInfo != null && mAppInfo.mContext != null
				&& mAppInfo.mGameName != null && mAppInfo.mGameName.length() != 0
				&& !"".equals(mAppInfo.mChannel)) {
			bRet = true;
		}

		if (!bRet) {
			LogE(LOG_TAG, "HSInstance dosn't have initialized rightly!");
		}
		return bRet;
	}

	/**
	 * App在用户点击后，启动时调用。每次启动时服务器都会做记录使用。
	 */
	static public void startSession() {
		try {
			if (haveInited())
				HSDataStat.startSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏的用户注册情况
	 * 
	 * @param accountName
	 * @param accountID
	 */
	static public void userRegister(String accountName, String accountID) {
		try {
			if (haveInited())
				HSDataStat.userRegister(accountName, accountID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏的用户登录情况
	 * 
	 * @param accountName
	 * @param accountID
	 */
	static public void userLogin(String accountName, String accountID) {
		try {
			if (haveInited())
				HSDataStat.userLogin(accountName, accountID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏的新建角色情况
	 * 
	 * @param accountName
	 * @param roleID
	 * @param roleName
	 * @param charactor
	 */
	static public void createRole(String accountName, String roleID,
			String roleName, String charactor) {
		try {
			if (haveInited())
				HSDataStat.createRole(accountName, roleID, roleName, charactor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏的角色登录情况
	 * 
	 * @param accountName
	 * @param roleID
	 * @param roleName
	 * @param level
	 */
	static public void roleLogin(String accountName, String roleID,
			String roleName, int level) {
		try {
			if (haveInited())
				HSDataStat.roleLogin(accountName, roleID, roleName, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏中的角色离线登录情况
	 * 
	 * @param accountName
	 * @param roleID
	 * @param roleName
	 * @param level
	 * @param onlineSeconds
	 */
	static public void roleLogout(String accountName, String roleID,
			String roleName, int level, long onlineSeconds) {
		try {
			if (haveInited())
				HSDataStat.roleLogout(accountName, roleID, roleName, level,
						onlineSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏中的游戏内消费渠道
	 * 
	 * @param accountName
	 * @param payType
	 * @param cashAfter
	 * @param cashAdded
	 */
	static public void addCash(String accountName, int payType, int cashAfter,
			int cashAdded) {
		try {
			if (haveInited())
				HSDataStat.addCash(accountName, payType, cashAfter, cashAdded);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏中的物品购买行为
	 * 
	 * @param accountName
	 * @param orderID
	 * @param itemID
	 * @param itemNum
	 * @param buyType
	 * @param cashLeft
	 * @param cashUsed
	 */
	static public void shopTrade(String accountName, String orderID,
			String itemID, int itemNum, int buyType, int cashLeft, int cashUsed) {
		try {
			if (haveInited())
				HSDataStat.shopTrade(accountName, orderID, itemID, itemNum,
						buyType, cashLeft, cashUsed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录游戏中的自定义事件
	 * 
	 * @param accountName
	 * @param roleID
	 * @param roleName
	 * @param eventType
	 * @param desc
	 */
	static public void customEvent(String accountName, String roleID,
			String roleName, String eventType, String desc) {
		try {
			if (haveInited())
				HSDataStat.customEvent(accountName, roleID, roleName, eventType,
						desc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用某一兑换码进行兑换，兑换结果会通过相应的回调函数给出
	 * 
	 * @param code
	 * @param listener
	 */
	static public void redeemWithCode(String code, HSRedeemListener listener) {
		// When haveInited fails or an exception is caught, nothing is called on the listener, so
		// the caller gets no result at all.
		try {
			if (haveInited())
				HSRedeem.redeemWithCode(code, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用戶提交反馈信息，提交反馈信息是异步的，即提交的結果会通过相应的回调函数给出结果
	 * 
	 * @param details
	 * @param contact
	 * @param listener
	 */
	static public void userFeedback(String details, String contact,
			HSFeedbackListener listener) {
		// As with redeem, missing settings or a caught exception leave the listener without any
		// callback.
		try {
			if (haveInited())
				HSFeedback.feedback(details, contact, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
