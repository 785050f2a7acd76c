/*
 * Singleton page where the user enters a phone number to start a password reset. The get-captcha
 * button records GVCBA, validates the number with SdkUtils.CheckPhone and requests a code through
 * AccountApi; CaptchaCallback handles the reply. A label opens the URI held in a string resource
 * through an ACTION_VIEW intent.
 */
package com.valnetec.sdk.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.AccountApi;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordPage extends BasePage {
	private static ResetPasswordPage instance;
	
	private CheckBox eulaCheck;
	private EditText phoneEdit;
	
	private void requestCaptcha(){
		String phone = phoneEdit.getText().toString();
		// 手机号码有效性检查
		int errorInfo = SdkUtils.CheckPhone(phone);
		// Any nonzero result is itself the error code to show, and the method returns before the
		// spinner appears.
		if(errorInfo != 0){
			showErrorInfo(errorInfo);
			return;
		}
		
		CCLoading.loading(SdkUtils.getResString("cc_loading_1"));
		
		// 获取验证码
		AccountApi.ProauthpCode(phone, SdkSession.getInstance().getAppId(), new CaptchaCallback(this, phone));
	}
	
	public static ResetPasswordPage getInstance() {
		if(instance == null){
			instance = new ResetPasswordPage();
		}
		return instance;
	}
	
	@Override
	public void init() {
		super.init();
		SdkApi.onEvent("RPDIS", null, false);
		// Widget ids are resolved by name at run time, so the layout must define cb_accept_eula
		// and et_phone.
		eulaCheck = (CheckBox) contentView.findViewById(context.getResources().getIdentifier("cb_accept_eula", "id", context.getPackageName()));
		phoneEdit = (EditText) contentView.findViewById(context.getResources().getIdentifier("et_phone", "id", context.getPackageName()));
		
		widgetList.add(eulaCheck);
		widgetList.add(phoneEdit);
		
		setButtonListener("et_phone");
		setButtonListener("bt_get_captcha");
		setButtonListener("bt_eula");
		setButtonListener("tv_click_here");
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		final String widgetName = SdkUtils.getWidgetName(view.getId());
		if(widgetName.equals("bt_get_captcha")){
			Map<String,Object> param = new HashMap<String, Object>();
			param.put("from", "ResetPassword");
			SdkApi.onEvent("GVCBA", param, false);
			requestCaptcha();
		} else if(widgetName.equals("tv_click_here")){
			SdkApi.onEvent("RPBACH", null, false);
			Uri uri = Uri.parse(SdkUtils.getResString("cc_set_new_password_7"));
            // ACTION_VIEW lets the system choose the app that handles the resource's URI.
            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            CCActivity.getCurrent().startActivity(intent);
		}
	}
}
