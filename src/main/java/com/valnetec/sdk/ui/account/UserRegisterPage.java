/*
 * Singleton page for registering with a chosen username and password. init resolves the widgets by
 * resource name and registers click listeners. onClick routes taps to password visibility,
 * agreement toggling, the agreement page, the login page or submission. submitRegistration
 * validates the fields locally and only then calls ServerApi.RegistUnPwd, with
 * UserRegisterCallback completing the login.
 */
package com.valnetec.sdk.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.ServerApi;

public class UserRegisterPage extends BasePage {
	private static UserRegisterPage instance;
	private EditText usernameEdit; // 用户名
	private EditText passwordEdit; // 密码
	private CheckBox showPwdCheck; // 显示密码
	private TextView showPwdText;
	private Button registButton; // 注册按钮
	private CheckBox eulaCheck;  // 服务协议
	private TextView loginText; // 登录按钮
	
	private void submitRegistration() {
		// Both fields are trimmed, so a value of only spaces counts as empty and surrounding
		// spaces are never sent.
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// The agreement check comes first: an unticked box reports 1000 and ticks itself, so the
		// next tap goes on to field validation.
		if(!this.eulaCheck.isChecked()){
			showErrorInfo(1000);
			eulaCheck.setChecked(true);
			return;
		}
		// Username rules come before password rules: 1004 if either field is empty, then 1006 for
		// fewer than four characters or invalid characters. For example, username abc yields 1006
		// before the password is examined.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			showErrorInfo(1004);
			return;
		} else if(username.length() < 4 || SdkUtils.CheckUserNameChar(username) != 0){
			showErrorInfo(1006);
			return;
		}
		
		// Password rules follow: 1008 if shorter than six characters, then 1009 for invalid
		// characters.
		if(password.length() < 6) {
			showErrorInfo(1008);
		} else if(SdkUtils.CheckPassWordChar(password) != 0) {
			showErrorInfo(1009);
		} else {
			// The spinner appears only after every check passes, and UserRegisterCallback closes
			// it.
			CCLoading.loading(SdkUtils.getResString("cc_loading_1"));
			ServerApi.RegistUnPwd(username, password, SdkSession.getInstance().getAppId(), new UserRegisterCallback(this));
		}
	}

	public static UserRegisterPage getInstance() {
		if(instance == null){
			instance = new UserRegisterPage();
		}
		return instance;
	}
	
	@Override
	public void init() {
		super.init();
		SdkApi.onEvent("URDIS", null, false);
		usernameEdit = (EditText) contentView.findViewById(context.getResources().getIdentifier("et_un", "id", context.getPackageName()));
		passwordEdit = (EditText) contentView.findViewById(context.getResources().getIdentifier("ed_pwd", "id", context.getPackageName()));
		showPwdCheck = (CheckBox) contentView.findViewById(context.getResources().getIdentifier("cb_show_pwd", "id", context.getPackageName()));
		showPwdText = (TextView) contentView.findViewById(context.getResources().getIdentifier("tv_show_pwd", "id", context.getPackageName()));
		registButton = (Button) contentView.findViewById(context.getResources().getIdentifier("bt_regist", "id", context.getPackageName()));
		eulaCheck = (CheckBox) contentView.findViewById(context.getResources().getIdentifier("cb_eula", "id", context.getPackageName()));
		loginText = (TextView) contentView.findViewById(context.getResources().getIdentifier("tv_login", "id", context.getPackageName()));
		
		widgetList.add(usernameEdit);
		widgetList.add(passwordEdit);
		widgetList.add(showPwdCheck);
		widgetList.add(showPwdText);
		widgetList.add(registButton);
		widgetList.add(eulaCheck);
		widgetList.add(loginText);
		
		setButtonListener("et_phone");
		setButtonListener("ed_pwd");
		setButtonListener("cb_show_pwd");
		setButtonListener("tv_show_pwd");
		setButtonListener("bt_regist");
		setButtonListener("cb_eula");
		setButtonListener("tv_eula");
		setButtonListener("bt_eula");
		setButtonListener("tv_login");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final String widgetName = SdkUtils.getWidgetName(v.getId());
		if(widgetName.equals("cb_show_pwd") || widgetName.equals("tv_show_pwd")){
			// The checkbox and its label share one handler that switches visibility of
			// passwordEdit.
			SdkUtils.onClickShowPwd(v, showPwdCheck, showPwdText, passwordEdit);
		} else if(widgetName.equals("tv_eula")){
			// The label toggles the agreement box, matching a tap on the checkbox itself.
			eulaCheck.setChecked(!eulaCheck.isChecked());
		} else if(widgetName.equals("bt_eula")){
			CCActivity.to("cc_page_registration_agreement", null);
		} else if(widgetName.equals("tv_login")){
			SdkApi.onEvent("URBAL", null, false);
			CCActivity.to("cc_page_user_login", null);
		} else if(widgetName.equals("bt_regist")){
			SdkApi.onEvent("URBAR", null, false);
			submitRegistration();
		}
		
	}
}
