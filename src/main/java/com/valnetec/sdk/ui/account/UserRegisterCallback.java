/*
 * Handles the server reply to username and password registration from UserRegisterPage. It always
 * closes the spinner first; on error it records CMDRA_F with the server's res value and leaves the
 * form open. On success it stores the reply as the session user, sets the analytics uid, records
 * CMDRA_S and CMDUNL_S with ltp 1, and logs the user into the game through CallbackHelper with a
 * greeting.
 */
package com.valnetec.sdk.ui.account;

import android.text.TextUtils;

import com.valnetec.sdk.agreement.CallbackHelper;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class UserRegisterCallback implements StringCallback {
	final UserRegisterPage page;

	UserRegisterCallback(UserRegisterPage page) {
		this.page = page;
	}
	
	@Override
	public void onCallBack(String result)
	{
		CCLoading.loadingDismiss();
		if (page.foundModelError(result)) {
			final String res = SdkUtils.parseModelReturn(result).optString("res");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("from", "UserRegist");
			param.put("res", res);
			SdkApi.onEvent("CMDRA_F", param, false);
		} else {
			// The user must be saved before getLoginedUser is read, since the following lines take
			// the uid and the greeting name from it.
			SdkSession.getInstance().saveLoginedUser(result);
			final UserInfo loginedUser = SdkSession
					.getInstance().getLoginedUser();
			SdkApi.setUid(loginedUser.getUid());
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("from", "UserRegist");
			// ltp 1 marks this path; RegistMidCallback sends 2 for one-click registration.
			param.put("ltp", "1");
			SdkApi.onEvent("CMDRA_S", param, false);

			Map<String, Object> param2 = new HashMap<String, Object>();
			param2.put("from", "UserRegist");
			param2.put("ltp", "1");
			SdkApi.onEvent("CMDUNL_S", param2, false);
			String name = TextUtils.isEmpty(loginedUser.getUn()) ? loginedUser
					.getPh() : loginedUser.getUn();
			CallbackHelper.sdkCallBack("0", loginedUser);
			CCLoading.success(SdkUtils.getResString("cc_loading_2") + name,
					SdkUtils.getResString("cc_loading_11"));
		}
	}
}
