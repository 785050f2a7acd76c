/*
 * Handles a tap on one denomination button. It logs an event named from the page's payType and the
 * amount, stores the amount on the shared order, then opens the card number and password input
 * page.
 */
package com.valnetec.sdk.pay.ui.page;

import android.view.View;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.manager.PayManager;

class DenoClickListener implements View.OnClickListener {
	final DenoPage page;
	String money = "";

	public DenoClickListener(DenoPage page, String m) {
		super();
		this.page = page;
		this.money = m;
	}

	@Override
	public void onClick(View view) {
		Logger.debug("CCPageSelectDeno  " + this.money);
		SdkApi.onEvent(page.payType + "_" + this.money + "_C", null, false);
		PayManager.getInstance().getPayInfo().setAmt(this.money);
		PayManager.getInstance().go("cc_pay_page_payinput_num_pw", null);
	}
}
