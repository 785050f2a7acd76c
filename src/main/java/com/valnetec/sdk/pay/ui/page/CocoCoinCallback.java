/*
 * Parses the JSON reply of the coco coin payment request and reports the outcome. A status of 1
 * dispatches success with "0", and any other status opens the failure page with 支付失败 (payment
 * failed). Data that cannot be parsed opens it with 数据错误 (data error).
 */
package com.valnetec.sdk.pay.ui.page;

import org.json.JSONException;
import org.json.JSONObject;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdkmodel.config.StringCallback;

class CocoCoinCallback implements StringCallback {
	final PaymentTypeClickListener page;

	CocoCoinCallback(PaymentTypeClickListener page) {
		this.page=page;
	}

	@Override
	public void onCallBack(String data) {
        try {
        	Logger.debug("CCPageSelectPayment  " + data);
            JSONObject object = new JSONObject(data);
            // getInt throws JSONException when status is missing or not numeric, so such replies
            // reach the data-error branch below instead of the plain failure branch.
            if (object.getInt("status") == 1) {
    			PayResultDispatcher.payCallbackSucc("0");
                Logger.debug("CCPageSelectPayment  " + "coco_coin pay succ");
            } else {
                Logger.debug("CCPageSelectPayment  " + "coco_coin pay fail");
    			PayManager.getInstance().goPayFail("支付失败");
            }
        } catch (JSONException e) {
            Logger.debug("CCPageSelectPayment  " + "coco_coin pay fail");
        	PayManager.getInstance().goPayFail("数据错误");
        }
	}

}
