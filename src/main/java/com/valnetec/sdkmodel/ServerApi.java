package com.valnetec.sdkmodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.valnetec.android.http.GetRequest;
import com.valnetec.sdkmodel.config.ApiAction;
import com.valnetec.sdkmodel.config.NetUtil;
import com.valnetec.sdkmodel.config.PostRequest;
import com.valnetec.sdkmodel.config.RequestHelper;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.DeviceInfo;

/**
 * 网络接口的模块
 */
public class ServerApi {

	/**
	 * 移动基站使用号码获取
	 */
	public static void GetIspPhone(StringCallback stringCallback) {
		// A GET with no parameters or device fields. SmsSender passes a callback here that picks
		// the SMS number from the reply.
		RequestHelper.sendNetworkRequest(new GetRequest(NetUtil.getURL(ApiAction.GetIspPhone)),
				new IspPhoneCallback(stringCallback));
	}

	/**
	 * 匿名标识获取
	 */
	public static void ObtainMid(String appid,StringCallback callback) {
		// Only aid plus the device fields are sent.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.GetMid), param),
				new ObtainMidCallback(callback));
	}
	/**
	 * 注册接口---token
	 * @param token_id    匿名标识
	 * @param appid    appid
	 */
	public static void RegistMid(final String token_id, final String appid, final StringCallback callback) {
		// All three registrations use the same Regist action, and tp tells them apart: 1 for user
		// name, 2 for phone, 3 for anonymous.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("mid", token_id));
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		param.add(new BasicNameValuePair("tp", "3")); // 3位匿名
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Regist), param),
				new RegistMidCallback(callback));
	}
	/**
	 * 注册接口---用户名
	 * @param username  用户名
	 * @param password  密码
	 * @param appid    appid
	 */
	public static void RegistUnPwd(String username, String password,String appid, StringCallback callback) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Only the MD5 of the password is sent.
		String pwd_md5 = NetUtil.getMd5(password);
		param.add(new BasicNameValuePair("un", username));
		param.add(new BasicNameValuePair("pwd", pwd_md5));
		param.add(new BasicNameValuePair("aid", appid));
		param.add(new BasicNameValuePair("tp", "1")); // 1为用户名，2为手机号码，3为匿名账号
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Regist), param),
				new RegistUnPwdCallback(callback));
	}

	/**
	 * 注册接口---手机号码
	 * @param phone    电话号码
	 * @param authCode 验证码
	 * @param appid    appid
	 */
	public static void RegistPhone(final String phone, final String authCode, final String appid, final StringCallback callback) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("ph", phone));
		param.add(new BasicNameValuePair("ath", authCode));
		param.add(new BasicNameValuePair("aid", appid));
		param.add(new BasicNameValuePair("tp", "2"));// 1为用户名，2为手机号码，3为匿名账号
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Regist), param),
				new RegistPhoneCallback(callback));
	}


	/**
	 * 手机号码验证登陆
	 */
	public static void ValidationQuery(String account, String code, String appid,StringCallback callback) {
		// Sends the same ph and ath fields as RegistPhone, but to the Validation action and
		// without tp.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("ph", account));
		param.add(new BasicNameValuePair("ath",code));
		param.add(new BasicNameValuePair("aid", appid)); // 游戏APPID
		DeviceInfo.getInstance().setDeviceInfo(param);
		RequestHelper.sendNetworkRequest(new PostRequest(NetUtil.getURL(ApiAction.Validation), param),
				new ValidationCallback(callback));
	}

}
