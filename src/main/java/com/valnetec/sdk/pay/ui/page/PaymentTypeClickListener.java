/*
 * Starts the payment path chosen on the payment type page, after first logging an event for that
 * path. Alipay and bank card launch their channel wrappers with a result callback. Coco coin sends
 * the order subject and expand info to PayApi.payCoco. SMS and game cards navigate to further
 * pages, and types not matched do nothing.
 */
package com.valnetec.sdk.pay.ui.page;

import android.view.View;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.channel.AliPay;
import com.valnetec.sdk.pay.channel.UnionPay;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdk.ui.CCActivity;

class PaymentTypeClickListener implements View.OnClickListener {
	final PaymentTypePage page;
    PayType payType = null;

    public PaymentTypeClickListener(PaymentTypePage page, PayType payType) {
        super();
		this.page = page;
        this.payType = payType;
    }

    public void onClick(View v) {
        Logger.debug("CCPageSelectPayment  " + payType);
        if (payType == PayType.COCO_ALI) {
            SdkApi.onEvent("PLALI", null, false);
            // Each branch that fixes the method writes its type string to the shared order before
            // starting the payment or opening the next page.
            PayManager.getInstance().getPayInfo().setType("alipay_mobile");
            new AliPay(PayManager.getInstance().getContext()).ccAli_Pay(new AliCallback(this));
        } else if (payType == PayType.COCO_UNION) { 
            SdkApi.onEvent("PLALICARD", null, false);
            PayManager.getInstance().getPayInfo().setType("unionpay_mobile");
            new UnionPay(CCActivity.getCurrent()).ccunion_pay_ali(new UnionCallback(this));

        } else if (payType == PayType.COCO_COIN) { // coco币支付
        	SdkApi.onEvent("PLC", null, false);
        	// The order subject is passed as the order id argument of payCoco, and expandInfo as
        	// its data.
        	String orderId = PayManager.getInstance().getPayInfo().subject;
        	String data = PayManager.getInstance().getPayInfo().expandInfo;
        	PayManager.getInstance().getPayInfo().setType("coco_coin");
        	PayApi.payCoco(orderId, data, new CocoCoinCallback(this));

        } else if (payType == PayType.COCO_SMS_CARD) { // 话费卡
            SdkApi.onEvent("PLMC", null, false);
            PayManager.getInstance().getPayInfo().setType("smscard");
            PayManager.getInstance().go("cc_pay_page_deno", null);
        } else if (payType == PayType.COCO_GAME_CARD) { // 游戏点卡
            SdkApi.onEvent("PLGC", null, false);
            PayManager.getInstance().go("cc_pay_page_game_card", null);
        }
    }
}
