/*
 * Logs the page's eventPrefix plus "PF", for example "PGC_qq_card_PF", whenever the password field
 * gains focus. Losing focus is ignored.
 */
package com.valnetec.sdk.pay.ui.page;

import android.view.View;

import com.valnetec.sdk.api.SdkApi;

class PwdFocusListener implements View.OnFocusChangeListener{
	final CardInputPage page;
	PwdFocusListener(CardInputPage page){
		this.page = page;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			SdkApi.onEvent(page.eventPrefix + "PF", null, false);
		}
	}
}
