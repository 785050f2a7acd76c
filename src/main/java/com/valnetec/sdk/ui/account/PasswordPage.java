/*
 * Password screen that sets a password for an account whose user name, uid and mid arrive through
 * setParam. init logs a display event chosen by processType and from page, binds the views and
 * shows the user name. A pageType of 1 hides the warning text and relabels the confirm button.
 * Clicking confirm logs an event and checks the password locally. If it passes, submitPassword
 * sends it through PasswordApi, and PasswordCallback and then LoginCallback finish the flow.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdkmodel.PasswordApi;

import java.util.HashMap;
import java.util.Map;

public class PasswordPage extends BasePage {

	// 密码界面
	private static PasswordPage instance = null;

	private TextView warningText;
	private TextView userNameText;
	private EditText passwordEdit;
	private Button confirmButton;
	private CheckBox showPasswordCheckBox;
	private TextView showPasswordText;

	String userName;
	private String userId;
	private String memberId;
	/**
	 * 0 selects one set of loading texts and any other value the second set; in init, 1 also hides
	 * the warning and relabels the confirm button.
	 */
	int pageType;

	/**
	 * Creates one shared page on first use; values set by setParam stay until the next setParam
	 * overwrites them.
	 */
	public static PasswordPage getInstance() {
		if (instance == null) {
			instance = new PasswordPage();
		}

		return instance;
	}

	@Override
	public void init() {
		super.init();

		if (processType == 3) {
			SdkApi.onEvent("RPSNDIS", null, false);
		}else if (processType == 1) {

			if (getFromName().equals("cc_page_regist_akey")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "OneClickRegist");
				SdkApi.onEvent("SPDIS", map, false);
			} else if (getFromName().equals("cc_page_regist_failure")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "OneClickRegistFailed");
				SdkApi.onEvent("SPDIS", map, false);
			} else if (getFromName().equals("cc_page_verify_phone")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("from", "OneClickRegistFailed");
				SdkApi.onEvent("SPDIS", map, false);
			}
		}else if (processType == 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("from", "PhoneVerifyRegist");
			SdkApi.onEvent("SPDIS", map, false);
		}

		warningText = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("tv_warning",
						"id", context.getPackageName()));
		userNameText = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("tv_un",
						"id", context.getPackageName()));
		passwordEdit = (EditText) contentView.findViewById(context
				.getResources().getIdentifier("et_pwd",
						"id", context.getPackageName()));
		confirmButton = (Button) contentView.findViewById(context
				.getResources().getIdentifier("bt_pwd",
						"id", context.getPackageName()));

		showPasswordCheckBox = (CheckBox) contentView.findViewById(context
				.getResources().getIdentifier(
						"cb_show_pwd",
						"id", context.getPackageName()));

		showPasswordText = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("tv_show_pwd",
						"id", context.getPackageName()));

		widgetList.add(warningText);
		widgetList.add(userNameText);
		widgetList.add(passwordEdit);
		widgetList.add(confirmButton);
		widgetList.add(showPasswordCheckBox);
		widgetList.add(showPasswordText);

		setButtonListener("et_pwd");
		setButtonListener("bt_pwd");

		setButtonListener("cb_show_pwd");
		setButtonListener("tv_show_pwd");

		userNameText.setText(userName);

		if (pageType == 1) {
			warningText.setVisibility(View.GONE);
			String confirm = SdkUtils
					.getResString("cc_set_new_password_6");
			confirmButton.setText(confirm);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String wName = SdkUtils.getWidgetName(v.getId());
		// The checkbox and its label go to the same handler, so tapping either toggles whether the
		// password text is shown.
		if (wName.equals("cb_show_pwd") || wName.equals("tv_show_pwd")) {
			SdkUtils.onClickShowPwd(v, showPasswordCheckBox, showPasswordText, passwordEdit);
		} else if (wName.equals("bt_pwd")) {
			// The confirm event is logged before validation, so rejected attempts are counted too.
			if (processType == 3) {
				SdkApi.onEvent("RPNBA", null, false);
			}else if (processType == 1) {

				if (getFromName().equals("cc_page_regist_akey")) {
					SdkApi.onEvent("OKSPBAEG", null, false);
				} else if (getFromName().equals("cc_page_regist_failure")) {
					SdkApi.onEvent("OFSPBAEG", null, false);
				} else if (getFromName().equals("cc_page_verify_phone")) {
					SdkApi.onEvent("OFSPBAEG", null, false);
				}
			}else if (processType == 2) {
				SdkApi.onEvent("PRSPBAEG", null, false);
			}
			// Checks run on the trimmed text and stop at the first failure: empty gives 1011,
			// fewer than 6 characters gives 1008, and a nonzero CheckPassWordChar result gives
			// 1009; e.g. "abc12" has length 5 and gets 1008 before its characters are checked.
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				showErrorInfo(1011);
				return;
			}
			if (password.length() < 6) {
				showErrorInfo(1008);
				return;
			}
			if (SdkUtils.CheckPassWordChar(password) != 0) {
				showErrorInfo(1009);
				return;
			}
			submitPassword(password);
		}

	}

	/**
	 * The password also goes to PasswordCallback, which needs it to log in after the set succeeds.
	 */
	private void submitPassword(final String password) {

		CCLoading.loading(pageType == 0 ? SdkUtils
				.getResString("cc_loading_8") : SdkUtils
				.getResString("cc_loading_7"));

		PasswordApi.ProPassword(userId, memberId, password, SdkSession
				.getInstance().getAppId(), new PasswordCallback(this, password));

	}

	@Override
	protected void setParam(Bundle bundle) {
		super.setParam(bundle);
		// Falls back to the ph value when un is missing or empty, so the page can show, and later
		// log in with, a phone number.
		userName = bundle.getString("un");
		if (TextUtils.isEmpty(userName)) {
			userName = bundle.getString("ph");
		}
		userId = bundle.getString("uid");
		memberId = bundle.getString("mid");
		pageType = bundle.getInt("type");
	}

}
