/*
 * Handles the reply to LoginPage's password login, together with the LoadingDialog that LoginPage
 * opened for it. The reply takes one of three paths. Error code 27 turns the dialog into a notice
 * whose button closes it through DialogCloseListener. A reply the page reports as a model error
 * closes the dialog and logs a failure event. Any other reply stores the user in the session, logs
 * a success event, caches the account on the page and reports code 0 to the SDK caller.
 */
package com.valnetec.sdk.ui.account;

import android.text.TextUtils;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.ui.widget.LoadingDialog;
import com.valnetec.sdk.agreement.CallbackHelper;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdkmodel.config.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class CocoLoginCallback implements StringCallback {
	final LoginPage page;
	final LoadingDialog dialog;

	CocoLoginCallback(LoginPage page, LoadingDialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public void onCallBack(String result) {
		// optInt falls back to 2 when the reply has no error field, so a missing code is never
		// taken for 27.
		JSONObject json = SdkUtils.parseModelReturn(result);
		final int errorCode = json.optInt("error",
				2);
		// error 27 shows the "more coco ids" notice instead of failing
		if (errorCode == 27) {
			dialog.setClickListener(new DialogCloseListener(this));
			dialog.setStep(
					4,
					SdkUtils.getResString("cc_user_login_more_cocoid_btn"),
					SdkUtils.getResString("cc_user_login_more_cocoid"),
					"", "");
		} else if (page.foundModelError(result)) {
			dialog.close();
			String res = SdkUtils.parseModelReturn(result).optString(
					"res");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("from", "CocoLogin");
			map.put("res", res);

			SdkApi.onEvent("CMDUNL_F", map, false);
		} else {
			dialog.close();
			// saveLoginedUser must run first, because getLoginedUser on the next line reads the
			// user just stored from this reply.
			SdkSession.getInstance().saveLoginedUser(result);
			UserInfo info = SdkSession.getInstance().getLoginedUser();

			SdkApi.setUid(info.getUid());

			String ltp = SdkUtils.parseModelReturn(result)
					.optJSONObject("data")
					.optString("ltp");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("from", "CocoLogin");
			map.put("ltp", ltp);

			SdkApi.onEvent("CMDUNL_S", map, false);

			page.saveCacheUser(result);

			String name = TextUtils.isEmpty(info.getUn()) ? info.getPh() : info
					.getUn();
			CallbackHelper.sdkCallBack("0", info);
			CCLoading.success(
					SdkUtils.getResString("cc_loading_2") + name,
					SdkUtils.getResString("cc_loading_11"));
		}
	}

}
