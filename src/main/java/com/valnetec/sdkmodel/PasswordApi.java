package com.valnetec.sdkmodel;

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

public class PasswordApi {
	/**
	 * 某个账号密码的修改
	 *
	 * @param uid       用户id
	 * @param mid       token
	 * @param password  新设置的密码
	 * @param appid     appid
     */
	public static void ProPassword(String uid, String mid, String password, String appid,StringCallback stringCallback) {
		// Only the MD5 of the new password is sent, together with uid and mid.
		String newPwd = NetUtil.getMd5(password);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("uid", uid));
		param.add(new BasicNameValuePair("mid", mid));
		param.add(new BasicNameValuePair("pwd", newPwd));
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Propwd), param),
				new PropwdCallback(stringCallback));
	}

	/**
	 * 某个账号密码的修改
	 *
	 * @param uid       用户id
	 * @param sid       token
	 * @param oldPwd    旧密码
	 * @param newPassword  新设置的密码
	 * @param appid     appid
     */
	public static void ProlPassword(String uid, String sid, String oldPwd, String newPassword, String appid,StringCallback stringCallback) {
		// Both passwords are hashed. The old one goes under pwd and the new one under npwd, and
		// sid is sent in place of mid.
		String oldPwdMd5 = NetUtil.getMd5(oldPwd);
		String newPwdMd5 = NetUtil.getMd5(newPassword);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("uid", uid));
		param.add(new BasicNameValuePair("sid", sid));
		param.add(new BasicNameValuePair("pwd", oldPwdMd5));
		param.add(new BasicNameValuePair("npwd", newPwdMd5));
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Prolpwd), param),
				new ProlpwdCallback(stringCallback));
	}


}
