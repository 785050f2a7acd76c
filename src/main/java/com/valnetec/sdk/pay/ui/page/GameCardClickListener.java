/*
 * Handles a tap on one game card channel. It records the card type on the shared order and looks
 * up that type's denomination table index. It passes the index in a Bundle under "index" and opens
 * the denomination page.
 */
package com.valnetec.sdk.pay.ui.page;

import android.os.Bundle;
import android.view.View;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayUtils;

class GameCardClickListener implements View.OnClickListener {
	final GameCardPage page;
	String cardType = null;
	public GameCardClickListener(GameCardPage page, String cardType) {
		super();
		this.page = page;
		this.cardType = cardType;
	}
	@Override
	public void onClick(View view) {
		Logger.debug("flx" + cardType);
		SdkApi.onEvent("PGC_" + cardType, null, false);
		// The order type must be set before navigating, because DenoPage reads the type from the
		// order.
		PayManager.getInstance().getPayInfo().setType(cardType);
		int denoIndex = PayUtils.selectDenoIndex(cardType);
		Bundle bundle = new Bundle();
		bundle.putInt("index", denoIndex);
		PayManager.getInstance().go("cc_pay_page_deno", bundle);
	}
}
