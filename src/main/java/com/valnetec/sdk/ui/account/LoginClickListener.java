/*
 * Receives clicks from the forgot-password menu that LoginPage builds. The forget-password item
 * opens the reset page with process_type 3, the contacts item opens the customer contact page, and
 * any other widget name does nothing here.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;
import android.view.View;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.agreement.SdkUtils;

class LoginClickListener implements View.OnClickListener {
	final LoginPage page;

	LoginClickListener(LoginPage page){
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String wName = SdkUtils.getWidgetName(v.getId());
		boolean isForgetPwd = "fowget_pwd".equals(wName);
		if (isForgetPwd) {
			SdkApi.onEvent("ULBAFP",null,false);
			Bundle bundle = new Bundle();
			bundle.putInt("process_type", 3);
			
			CCActivity.to("cc_page_reset_pwd", bundle);
		} else if ("contacts".equals(wName)) {
			SdkApi.onEvent("ULBACS",null,false);
			CCActivity.to("cc_page_contact_customer",
					null);
		}
	}
}
