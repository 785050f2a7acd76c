/*
 * Handles the server reply after a new user changes the initial password on PasswordLoginPage. An
 * error records RSCMDSOP_F with the server's res value and leaves the user on the page. Success
 * records RSCMDSOP_S and RSEG_S, passes the user captured when the request was made to
 * CallbackHelper with code "0", and shows a welcome message.
 */
package com.valnetec.sdk.ui.account;

import android.text.TextUtils;

import com.valnetec.sdk.agreement.CallbackHelper;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

class PasswordLoginCallback implements StringCallback {
	final PasswordLoginPage page;
	final UserInfo loginedUser;

	PasswordLoginCallback(PasswordLoginPage page, UserInfo loginedUser) {
		this.page = page;
		this.loginedUser = loginedUser;
	}

	@Override
	public void onCallBack(String result) 
	{
		CCLoading.loadingDismiss();
		if (page.foundModelError(result)) {
			final String res = SdkUtils.parseModelReturn(result).optString("res");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("res", res);
			SdkApi.onEvent("RSCMDSOP_F", param, false);
		} else {
			SdkApi.onEvent("RSCMDSOP_S", null, false);
			SdkApi.onEvent("RSEG_S", null, false);
			// Greets by username, falling back to the phone number when the username is empty.
			String name = TextUtils.isEmpty(loginedUser.getUn()) ? loginedUser.getPh() : loginedUser.getUn();
			CallbackHelper.sdkCallBack("0", loginedUser);
			CCLoading.success(SdkUtils.getResString("cc_loading_2") + name, SdkUtils.getResString("cc_loading_11"));
		}
	}
}
