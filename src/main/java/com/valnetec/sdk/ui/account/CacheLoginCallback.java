/*
 * Handles the server reply to a login with a cached account. On success it makes the cached user
 * the session user, logs a success event, reports the user to the game and shows a welcome
 * message. On failure it may delete the cached account, logs the reason and has the login page
 * show the error. It shares page.loadFinished with LoginPage.
 */
package com.valnetec.sdk.ui.account;

import android.text.TextUtils;

import com.valnetec.sdk.CachedUser;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.agreement.CallbackHelper;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdkmodel.helper.UserCache;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;

import org.json.JSONObject;

class CacheLoginCallback implements StringCallback {

	final LoginPage page;
	final CachedUser user;

	CacheLoginCallback(LoginPage page, CachedUser user) {
		this.page = page;
		this.user = user;
	}

	@Override
	public void onCallBack(String result) {
		// A set flag makes this reply be dropped unread, with the loading dialog left as is, and
		// clearing it lets the next reply through.
		if (page.loadFinished == true) {
			page.loadFinished = false;
			return;
		}
		CCLoading.loadingDismiss();
		JSONObject json = SdkUtils.parseModelReturn(result);
		// A reply with no "error" field reads as 2 and so takes the failure branch.
		int error = json.optInt("error", 2);// 判断是否成功
		if (error == 0) {
			// 缓存登录成功
			UserInfo userInfo = new UserInfo();
			// The session user is built from the cached fields, not from the reply; only "ltp" is
			// read from the reply's data.
			userInfo.set(user.getUid(), user.getUn(), user.getPh(), user.getCoco(), user.getSid(), user.getTkn());
			SdkSession.getInstance().setLoginedUser(userInfo);
			UserInfo u = SdkSession.getInstance().getLoginedUser();
			SdkApi.setUid(u.getUid());
			JSONObject data = SdkUtils.parseModelReturn(result).optJSONObject("data");
			String loginType = data.optString("ltp");
			HashMap<String, Object> logInfo = new HashMap<String, Object>();
			logInfo.put("from", "CacheLogin");
			logInfo.put("ltp", loginType);
			SdkApi.onEvent("CMDUNL_S", logInfo, false);
			// An empty username falls back to the phone, so un "" with a phone set greets by phone
			// number.
			String nameTxt = TextUtils.isEmpty(u.getUn()) ? u.getPh() : u.getUn();
			CallbackHelper.sdkCallBack("0", u);
			CCLoading.success(SdkUtils.getResString("cc_loading_2") + nameTxt, SdkUtils.getResString("cc_loading_11"));
		} else { // 登陆失败
			// Code 1 keeps the cached account; any other failure code, including the default 2,
			// deletes it.
			if (error != 1)
				UserCache.getInstance(SdkSession.getInstance().getGameActivity()).deleteCacheUser();

			String res = SdkUtils.parseModelReturn(result).optString("res");
			HashMap<String, Object> logInfo = new HashMap<String, Object>();
			logInfo.put("from", "CacheLogin");
			logInfo.put("res", res);
			SdkApi.onEvent("CMDUNL_F", logInfo, false);
			page.showErrorInfo(error);
		}
	}
}
