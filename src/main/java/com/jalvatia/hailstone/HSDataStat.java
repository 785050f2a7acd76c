/*
 * Builds one colon-separated text record per game event and sends it to a fixed statistics URL.
 * Each record starts with Utils.getTimeStamp() followed directly by the event name, then
 * ":key=value" pairs whose caller and device values pass through Utils.trimParam. Most events are
 * posted on a fresh thread by postDataToServer and stored through HSDataCache if the post fails;
 * roleLogout is only cached, so it reaches the server in the batch upload that startSession
 * triggers. startSession first flushes that cache and then posts the InitGame record.
 */
package com.jalvatia.hailstone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalvatia.hailstone.HSUtils.Utils;

public class HSDataStat {

	private static final String LOG_TAG = "HSDataStat";
	private static final String STAT_PREFERENCE = "HSStatPreference";
	private static final String KEY_IS_NEWUSER = "isNewUser";

	// 统计服务器URL地址
	private static final String BASE_URL = "http://gather.example/sdk";

	private static SharedPreferences getStatPreference() {
		SharedPreferences preference = null;
		if (Utils.getContext() != null) {
			preference = Utils.getContext()
					.getSharedPreferences(STAT_PREFERENCE, Context.MODE_PRIVATE);
		}
		return preference;
	}

	/**
	 * App在用户点击后，启动时调用。每次启动时服务器都会做记录使用。
	 */
	static public void startSession() {
		// The cache is read and cleared before the InitGame record is built, but both sends run on
		// their own threads, so the server may receive them in either order.
		HSDataCache.uploadCachedData(BASE_URL); // 根据本地缓存，上传缓存数据

		checkIsNewUser();
	}

	/**
	 * 记录游戏的用户注册情况
	 * 
	 * @param accountName
	 * @param accountID
	 */
	static public void userRegister(String accountName, String accountID) {
		// Only the account name and id come from the caller; IP, platform, Utils.ckId(),
		// manufacturer-model as eqtype, MAC and device id are gathered at call time.
		String msg = Utils.getTimeStamp()
				+ "UserRegister"
				+ ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":ip="
				+ Utils.trimParam(Utils.getIPAddress()) + ":platform="
				+ Utils.getPlatform() + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":eqtype="
				+ Utils.trimParam(Build.MANUFACTURER + '-' + Build.MODEL)
				+ ":mac=" + Utils.trimParam(Utils.getLocalMacAddress())
				+ ":account=" + Utils.trimParam(accountName) + ":accountid="
				+ Utils.trimParam(accountID) + ":dvid="
				+ Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of register is : " + msg);
		postDataToServer(msg);
	}

	/**
	 * 记录游戏的用户登录情况
	 * 
	 * @param accountName
	 * @param accountID
	 */
	static public void userLogin(String accountName, String accountID) {
		String msg = Utils.getTimeStamp()
				+ "UserLogin"
				+ ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":ip="
				+ Utils.trimParam(Utils.getIPAddress()) + ":platform="
				+ Utils.getPlatform() + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":eqtype="
				+ Utils.trimParam(Build.MANUFACTURER + '-' + Build.MODEL)
				+ ":mac=" + Utils.trimParam(Utils.getLocalMacAddress())
				+ ":account=" + Utils.trimParam(accountName) + ":accountid="
				+ Utils.trimParam(accountID) + ":dvid="
				+ Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of userLogin is : " + msg);
		postDataToServer(msg);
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
		// Role events place the caller's account and role fields right after version, ahead of the
		// device fields.
		String msg = Utils.getTimeStamp() + "CreateRole" + ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":account="
				+ Utils.trimParam(accountName) + ":roleid="
				+ Utils.trimParam(roleID) + ":rolename="
				+ Utils.trimParam(roleName) + ":charactor="
				+ Utils.trimParam(charactor) + ":ip="
				+ Utils.trimParam(Utils.getIPAddress()) + ":platform="
				+ Utils.getPlatform() + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":eqtype="
				+ Utils.trimParam(Build.MANUFACTURER + '-' + Build.MODEL)
				+ ":mac=" + Utils.trimParam(Utils.getLocalMacAddress())
				+ ":dvid=" + Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of create role is : " + msg);
		postDataToServer(msg);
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
		// Non-positive levels are sent as the string "0000": level 0 and level -3 both become
		// "0000", while level 7 becomes "7".
		String sLevel = level > 0 ? "" + level : "0000";

		// Unlike the account events, this record carries no platform field.
		String msg = Utils.getTimeStamp()
				+ "RoleLogin"
				+ ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":account="
				+ Utils.trimParam(accountName) + ":roleid="
				+ Utils.trimParam(roleID) + ":rolename="
				+ Utils.trimParam(roleName) + ":level="
				+ Utils.trimParam(sLevel) + ":ip="
				+ Utils.trimParam(Utils.getIPAddress()) + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":eqtype="
				+ Utils.trimParam(Build.MANUFACTURER + '-' + Build.MODEL)
				+ ":mac=" + Utils.trimParam(Utils.getLocalMacAddress())
				+ ":dvid=" + Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of role login is : " + msg);
		postDataToServer(msg);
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
		String sLevel = level > 0 ? "" + level : "0000";
		// A duration of zero or less is sent as "0000", the same fallback used for level.
		String onlineInt = onlineSeconds > 0 ? "" + onlineSeconds : "0000";

		// This record omits ip, platform, eqtype and mac, keeping only the two device ids.
		String msg = Utils.getTimeStamp() + "RoleLogout" + ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":account="
				+ Utils.trimParam(accountName) + ":roleid="
				+ Utils.trimParam(roleID) + ":rolename="
				+ Utils.trimParam(roleName) + ":level="
				+ Utils.trimParam(sLevel) + ":interval="
				+ Utils.trimParam(onlineInt) + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":dvid="
				+ Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of role logout is : " + msg);
		// Cached instead of posted, so no network call happens here; the record is sent by the
		// next uploadCachedData, which startSession calls.
		HSDataCache.cacheData(msg);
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
		// payType is written as given, zero or negative included, while the two cash amounts fall
		// back to "0000" when not positive.
		String sPayType = "" + payType;
		String sCashAfter = cashAfter > 0 ? "" + cashAfter : "0000";
		String sCashAdded = cashAdded > 0 ? "" + cashAdded : "0000";

		// cashAfter is sent under the cash_add key and cashAdded under delta.
		String msg = Utils.getTimeStamp() + "AddCash" + ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":account="
				+ Utils.trimParam(accountName) + ":paytype="
				+ Utils.trimParam(sPayType) + ":cash_add="
				+ Utils.trimParam(sCashAfter) + ":delta="
				+ Utils.trimParam(sCashAdded) + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":dvid="
				+ Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of addCash is : " + msg);
		postDataToServer(msg);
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
		// itemNum and buyType are sent as given; only the cash values get the fallback, so
		// cashUsed 0 becomes "0000" and cashLeft 150 becomes "150".
		String sBuyType = "" + buyType;
		String sItemNum = "" + itemNum;
		String sCashLeft = cashLeft > 0 ? "" + cashLeft : "0000";
		String sCashUsed = cashUsed > 0 ? "" + cashUsed : "0000";

		String msg = Utils.getTimeStamp() + "ShopTrade" + ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":account="
				+ Utils.trimParam(accountName) + ":order_id="
				+ Utils.trimParam(orderID) + ":item_id="
				+ Utils.trimParam(itemID) + ":item_count="
				+ Utils.trimParam(sItemNum) + ":buytype="
				+ Utils.trimParam(sBuyType) + ":cash_left="
				+ Utils.trimParam(sCashLeft) + ":delta="
				+ Utils.trimParam(sCashUsed) + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":dvid="
				+ Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of shor trade is : " + msg);
		postDataToServer(msg);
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
		// The free-form eventType and desc go through trimParam like the other caller values
		// before being placed in the record.
		String msg = Utils.getTimeStamp() + "CustomEvent" + ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":account="
				+ Utils.trimParam(accountName) + ":roleid="
				+ Utils.trimParam(roleID) + ":rolename="
				+ Utils.trimParam(roleName) + ":type="
				+ Utils.trimParam(eventType) + ":description="
				+ Utils.trimParam(desc) + ":ip="
				+ Utils.trimParam(Utils.getIPAddress()) + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":eqtype="
				+ Utils.trimParam(Build.MANUFACTURER + '-' + Build.MODEL)
				+ ":mac=" + Utils.trimParam(Utils.getLocalMacAddress())
				+ ":dvid=" + Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of custom event is : " + msg);
		postDataToServer(msg);
	}

	static private void checkIsNewUser() {
		// no new-user check here; an InitGame record is sent on every session start
		String msg = Utils.getTimeStamp()
				+ "InitGame"
				+ ":channel="
				+ Utils.trimParam(Utils.getChannalIDString())
				+ ":version="
				+ Utils.trimParam(Utils.getVersionName()) + ":ip="
				+ Utils.trimParam(Utils.getIPAddress()) + ":platform="
				+ Utils.getPlatform() + ":equdid="
				+ Utils.trimParam(Utils.ckId()) + ":eqtype="
				+ Utils.trimParam(Build.MANUFACTURER + '-' + Build.MODEL)
				+ ":mac=" + Utils.trimParam(Utils.getLocalMacAddress())
				+ ":dvid=" + Utils.trimParam(Utils.getDeviceId());

		HSInstance.LogD(LOG_TAG, "The msg of activative is : " + msg);
		postDataToServer(msg);
	}

	/**
	 * One new thread per record keeps the network call off the caller's thread; a failed post is
	 * appended to the local cache, which drops it if 1000 entries are already stored.
	 */
	static private void postDataToServer(final String msg) {
		new Thread() {
			@Override
			public void run() {
				// Every event type goes to the same URL; the event name inside msg is what tells
				// records apart.
				boolean bSuccess = Utils.doPost(BASE_URL, msg);
				if (!bSuccess) { // 如果提交失败了，那么进行本地缓存。
					HSDataCache.cacheData(msg);
				}
			}
		}.start();
	}
}
