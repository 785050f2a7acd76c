/*
 * Singleton page that shows the phone number and initial password passed in through setParam, and
 * lets the user keep or change that password. init copies the stored values into the labels, so
 * the parameters need to be set first for the labels to show them. Pressing enter validates the
 * password. If it equals the initial one, the user is logged in at once; otherwise the change is
 * sent to PasswordApi and PasswordLoginCallback completes the login.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetec.sdk.agreement.CallbackHelper;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.user.UserInfo;
import com.valnetec.sdkmodel.PasswordApi;

public class PasswordLoginPage extends BasePage {
	private static PasswordLoginPage instance;
	
	private TextView usernameText; // 用户名文本
	private TextView initPwdText; // 初始密码文本
	private EditText pwdEdit; // 密码 
	private Button enterButton; // 进入游戏
	private CheckBox showPwdCheck; // 显示密码 
	private TextView showPwdText; // 显示密码
	
	private String phone;
	private String initPassword;
	
	public static PasswordLoginPage getInstance() {
		if(instance == null){
			instance = new PasswordLoginPage();
		}
		return instance;
	}
	
	@Override
	public void init() {
		super.init();

		SdkApi.onEvent("RSDIS", null, false);
		
		usernameText = (TextView) contentView.findViewById(context.getResources().getIdentifier("tv_un", "id", context.getPackageName()));
		initPwdText = (TextView) contentView.findViewById(context.getResources().getIdentifier("tv_pwd_init", "id", context.getPackageName()));
		pwdEdit = (EditText) contentView.findViewById(context.getResources().getIdentifier("et_pwd", "id", context.getPackageName()));
		enterButton = (Button) contentView.findViewById(context.getResources().getIdentifier("bt_enter_game", "id", context.getPackageName()));
		showPwdCheck = (CheckBox) contentView.findViewById(context.getResources().getIdentifier("cb_show_pwd", "id", context.getPackageName()));
		showPwdText = (TextView) contentView.findViewById(context.getResources().getIdentifier("tv_show_pwd", "id", context.getPackageName()));
		
		widgetList.add(usernameText);
		widgetList.add(initPwdText);
		widgetList.add(pwdEdit);
		widgetList.add(enterButton);
		widgetList.add(showPwdCheck);
		widgetList.add(showPwdText);
		
		setButtonListener("et_pwd");
		setButtonListener("bt_enter_game");
		setButtonListener("cb_show_pwd");
		setButtonListener("tv_show_pwd");
		
		usernameText.setText(phone);
		initPwdText.setText(initPassword);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final String widgetName = SdkUtils.getWidgetName(v.getId());
		if(widgetName.equals("cb_show_pwd") || widgetName.equals("tv_show_pwd")){
			SdkUtils.onClickShowPwd(v, showPwdCheck, showPwdText, pwdEdit);
		} else if(widgetName.equals("bt_enter_game")){
			SdkApi.onEvent("RSBAEG", null, false);
			String pwd = pwdEdit.getText().toString();
			// An empty field means keep the initial password, so that value is substituted before
			// trimming and validation. For example, a blank box with initial password ab12cd
			// passes the checks and takes the direct-login branch below.
			pwd = pwd.equals("") ? initPassword : pwd;
			pwd = pwd.trim();
			// Checks run in order, each with its own code: 1011 if empty after trimming, 1008 if
			// shorter than six characters, then 1009 for invalid characters.
			if(pwd.length() == 0){
				showErrorInfo(1011);
			} else if(pwd.length() < 6) {
				showErrorInfo(1008);
			} else if(SdkUtils.CheckPassWordChar(pwd) != 0) {
				showErrorInfo(1009);
			} else {
				
				final UserInfo loginedUser = SdkSession.getInstance().getLoginedUser();

				// An unchanged password skips the server call and issues the same login callback
				// and greeting as PasswordLoginCallback, but records only the RSEG_S event.
				if(pwd.equals(initPassword)){
					SdkApi.onEvent("RSEG_S", null, false);
					// 如果密码没有修改过,直接进入游戏
					String name = TextUtils.isEmpty(loginedUser.getUn()) ? loginedUser.getPh() : loginedUser.getUn();
					CallbackHelper.sdkCallBack("0", loginedUser);
					CCLoading.success(SdkUtils.getResString("cc_loading_2") + name, SdkUtils.getResString("cc_loading_11"));
					return;
				}
				
				CCLoading.loading(SdkUtils.getResString("cc_loading_1"));
				// Sends the initial and the new password with the session's uid and sid;
				// PasswordLoginCallback closes the spinner opened just above.
				PasswordApi.ProlPassword(loginedUser.getUid(), loginedUser.getSid(), initPassword, pwd, SdkSession.getInstance().getAppId(), new PasswordLoginCallback(this, loginedUser));
			}
		}
	}
	
	@Override
	protected void setParam(Bundle param) {
		super.setParam(param);
		// These keys match the ones RegistMidCallback writes when one-click registration succeeds.
		phone = param.getString("ph");
		initPassword = param.getString("pwd_init");
	}
}
