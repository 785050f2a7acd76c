/*
 * Singleton page for one-click registration by text message. Tapping register checks the agreement
 * box, shows a spinner and requests a mid. ObtainMidCallback, SendMsgCallback, RegistMidPoller and
 * RegistMidCallback then carry the flow, sharing this page's mid, handler and pollTask to schedule
 * repeated polls. init must run before onClick, since it resolves the widgets by resource name and
 * registers their click listeners.
 */
package com.valnetec.sdk.ui.account;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.ServerApi;

public class OneClickRegisterPage extends BasePage {
	/**
	 * Package-visible so RegistMidCallback can reveal both prompts when a poll reply carries code
	 * 12 or 15.
	 */
	TextView promptOneText;
	TextView promptTwoText;

	private static OneClickRegisterPage instance;
	private CheckBox eulaCheck; // 服务协议
	private RelativeLayout registLayout; // 一键注册按钮
	
	/**
	 * Null until ObtainMidCallback stores the server's value; every poll sends whatever is held
	 * here.
	 */
	String mid = null;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the page; it delays
	 * each poll by two seconds.
	 */
	final Handler handler = new Handler();
	/**
	 * One poller instance is reposted for every poll, so its attempts counter accumulates across
	 * posts.
	 */
	final Runnable pollTask = new RegistMidPoller(this);
	
	private void requestOneClickRegist(){
		// An unticked agreement shows error 1000 and ticks the box for the user without sending
		// anything, so a second tap proceeds.
		if(!this.eulaCheck.isChecked()){
			showErrorInfo(1000);
			eulaCheck.setChecked(true);
			return;
		}
		CCLoading.loading(SdkUtils.getResString("cc_loading_6"));
		
		ServerApi.ObtainMid(SdkSession.getInstance().getAppId(), new ObtainMidCallback(this));
	}

	/**
	 * Lazily creates the single shared instance; later calls return the same page together with
	 * its mid and poll state.
	 */
	public static OneClickRegisterPage getInstance() {
		if(instance == null){
			instance = new OneClickRegisterPage();
		}
		return instance;
	}
	
	private OneClickRegisterPage(){
		super();
	}
	
	@Override
	public void init() {
		super.init();
		SdkApi.onEvent("OKDIS", null, false);
		eulaCheck = (CheckBox) contentView.findViewById(context.getResources().getIdentifier("cb_accept_eula", "id", context.getPackageName()));
		registLayout = (RelativeLayout) contentView.findViewById(context.getResources().getIdentifier("key_regist", "id", context.getPackageName()));
		promptOneText = (TextView) contentView.findViewById(context.getResources().getIdentifier("e_Prompt_1", "id", context.getPackageName()));
		promptTwoText = (TextView) contentView.findViewById(context.getResources().getIdentifier("e_Prompt_2", "id", context.getPackageName()));
		
		widgetList.add(eulaCheck);
		widgetList.add(registLayout);
		widgetList.add(promptOneText);
		widgetList.add(promptTwoText);
		
		setButtonListener("key_regist");
		setButtonListener("cb_accept_eula");
		setButtonListener("tv_accept_eula");
		setButtonListener("bt_eula");
		setButtonListener("tv_regist_account");
		setButtonListener("e_Prompt_2");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		final String widgetName = SdkUtils.getWidgetName(v.getId());
		if(widgetName.equals("key_regist")){
			SdkApi.onEvent("OKBAOK", null, false);
			requestOneClickRegist();
		} else if (widgetName.equals("tv_accept_eula")){
			// Tapping the agreement label toggles the checkbox, mirroring a tap on the box itself.
			eulaCheck.setChecked(!eulaCheck.isChecked());
		} else if (widgetName.equals("tv_regist_account")){
			SdkApi.onEvent("OKBAAR", null, false);
			CCActivity.to("cc_page_regist_user", null);
		} else if (widgetName.equals("bt_eula")){
			CCActivity.to("cc_page_registration_agreement", null);
		}else if (widgetName.equals("e_Prompt_2")){
			// The second prompt, revealed for codes 12 or 15, acts as a link back to the previous
			// page.
			SdkApi.onEvent("OKBAL", null, false);
			CCActivity.back();
		}
	}
}
