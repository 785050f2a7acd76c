package com.valnetec.sdkmodel;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.valnetec.sdkmodel.config.ApiAction;
import com.valnetec.sdkmodel.config.NetUtil;
import com.valnetec.sdkmodel.config.PostRequest;
import com.valnetec.sdkmodel.config.RequestHelper;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.DeviceInfo;

/**
 * The static fields pair a LoginSid server reply with a 3 second delay. They are shared by every
 * call.
 */
public class AccountApi {
	static boolean mSidcallbackresult = false;
	static boolean mTimercallbackresult = false;
	static String mSid = "";
	/**
	 *
	 * 密码登陆
	 * @param appid 申请的APPid
	 * @param account       账号名
     * @param password       登陆密码
	 * @param type 1:用户名，其他：手机号
     */
	public static void LoginPassword(String account, String password, final int type, String appid,StringCallback callback) {
		// Only the MD5 of the password is sent. Type 1 sends the account under "un" and any other
		// value under "ph". ltp carries the raw type.
		String newPwd = NetUtil.getMd5(password);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		String account_type = "un";
		if (type !=1){
			account_type = "ph";
		}
		param.add(new BasicNameValuePair(account_type, account));
		param.add(new BasicNameValuePair("pwd", newPwd));
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		param.add(new BasicNameValuePair("ltp",String.valueOf(type)));
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Login), param),
				new LoginPasswordCallback(callback));
	}

	/**
	 * 切换账号免密登陆
	 */
	public static void LoginSid(String sid, String newId,String oldId,StringCallback callback) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("sid", sid));
		param.add(new BasicNameValuePair("uid", newId));
		param.add(new BasicNameValuePair("coco", oldId));
		param.add(new BasicNameValuePair("st", "1"));
		DeviceInfo.getInstance().setDeviceInfo(param);

		// These are reset before the delay is armed. The result is delivered only once both the
		// reply and the 3000 ms delay have come, by whichever arrives second.
		mSidcallbackresult = false;
		mTimercallbackresult = false;
		mSid = "";
		// Bound to the calling thread's looper, which must exist.
		Handler handler = new Handler();
		Runnable runnable = new SidDelayTask(callback);
		handler.postDelayed(runnable,3000);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.LoginSid), param),
				new LoginSidCallback(callback));
	}

	/**
	 * 动态登陆的验证码获取
	 * @param account 手机号码
	 * @param appid  appid
	 */
	public static void ProauthpCode(String account, String appid,StringCallback callback) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("ph", account));
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Proauthp), param),
				new ProauthpCallback(callback));
	}
	/**
	 * 快捷注册的验证码获取
	 * @param account 手机号码
	 * @param appid  appid
	 */
	public static void ProauthrCode(String account, String appid,StringCallback callback) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("ph", account));
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Proauthr), param),
				new ProauthrCallback(callback));
	}

}
