/*
 * Runs when the cached-login loading view is dismissed: logs an event, hides the loading view and
 * sets the page's loadFinished flag.
 */
package com.valnetec.sdk.ui.account;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.ui.widget.ClickCallback;

class LoadingDismissCallback implements ClickCallback {
	final LoginPage page;

	LoadingDismissCallback(LoginPage page){
		this.page = page;
	}

	@Override
	public void onCallback() {
		SdkApi.onEvent("CLBASA",null,false);
		
		CCLoading.loadingDismiss();
		page.loadFinished = true;
	}
}
