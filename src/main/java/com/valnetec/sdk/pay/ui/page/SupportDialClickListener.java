/*
 * Logs the PFP event and opens the phone dialer with the support number filled in. ACTION_DIAL
 * waits for the user to place the call.
 */
package com.valnetec.sdk.pay.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.CCActivity;

class SupportDialClickListener implements View.OnClickListener{
	final PayFailedPage page;
	SupportDialClickListener(PayFailedPage page){
		this.page = page;
	}
	@Override
	public void onClick(View v) {
		SdkApi.onEvent("PFP", null, false);
		Uri uri = Uri.parse("tel:" + "4001234567");
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		CCActivity.getCurrent().startActivity(intent);
	}
}
