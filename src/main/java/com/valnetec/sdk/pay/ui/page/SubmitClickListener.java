/*
 * Checks the card form and starts a card payment with PayApi.makePayment, whose reply goes to
 * PaymentCallback.
 */
package com.valnetec.sdk.pay.ui.page;

import android.util.Log;
import android.view.View;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.manager.PayManager;

public class SubmitClickListener implements View.OnClickListener{
	final CardInputPage page;
	public SubmitClickListener(CardInputPage page){
		this.page = page;
	}
	@Override
	public void onClick(View v) {
		// A field counts as blank when it is empty after trimming. A blank number shows error
		// 1010, and a filled number with a blank password shows 1011, so two blank fields show
		// only 1010. The trim is used only for these checks; makePayment receives the text as
		// typed.
		boolean flag = true;
		if ("".equals(page.pwdEdit.getText().toString().trim()) 
				&& !"".equals(page.numEdit.getText().toString().trim()))
		{
			page.showErrorInfo(1011);
			flag = false;
		}
		if ("".equals(page.numEdit.getText().toString().trim())) 
		{
			page.showErrorInfo(1010);
			flag = false;
		}
		Log.d("CCPageInputNumPw", "card number of " + page.numEdit.getText().length() + " characters"); 
		// The event name depends on the card kind: PMCCO for smscard, PGCCO otherwise.
		if(flag) {

			if(page.payInfo.type.equals("smscard")){
				SdkApi.onEvent("PMCCO", null, false);
			}else{
				SdkApi.onEvent("PGCCO", null, false);
			}
			PayApi.makePayment(PayManager.getInstance().getPayInfo(),
					page.gameCard,
					page.numEdit.getText().toString(),
					page.pwdEdit.getText().toString(),
					new PaymentCallback(this));
		}
	}
}
