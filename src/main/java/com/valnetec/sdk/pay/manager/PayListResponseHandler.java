/*
 * Processes the decoded pay-list reply. It parses the JSON, lets PayManager vet the code and
 * checks the server signature. It then stores the whole-number part of coins on the manager,
 * rebuilds the channel list and asks the manager to choose a channel. A bad signature, or any
 * missing or malformed field, ends in a failure report through PayResultDispatcher.
 */
package com.valnetec.sdk.pay.manager;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdkmodel.config.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PayListResponseHandler implements StringCallback {
    final PayManager manager;

    PayListResponseHandler(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCallBack(String result) {
        Logger.debug("CCPayManager   " + result);
        try {
            JSONObject reJsObj = new JSONObject(result);
            String retCode = reJsObj.get("code").toString();
            // A false result stops processing here; any reporting for that code is left to
            // checkPayType.
            if (!manager.checkPayType(retCode)) return;

            // The check uses the rndStr from the latest request, so it must run before any other
            // request regenerates that value.
            boolean verificaSucc = PayApi.rsaSignatureVerification(reJsObj.getString("sign"));
            if (verificaSucc) {

                //只用整理币
                String coins = reJsObj.get("coins").toString();
                // Keeps the characters before the first dot, so "12.50" becomes "12" and "30"
                // stays "30".
                int index = coins.indexOf(".");
                if (index != -1) {
                    manager.cocoCoins = coins.substring(0, index);
                } else {
                    manager.cocoCoins = reJsObj.get("coins").toString();
                }

                /** save the needed data */
                Logger.debug("CCPayManager   创建支付列表");
                PayListManager.getInstance().clean();
                PayListManager.getInstance().makeAllList(reJsObj.get("pay_list").toString());
                manager.chooseChannel();

            } else {
                PayResultDispatcher.payCallbackFail("验签失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PayResultDispatcher.payCallbackFail("支付失败");
        }
    }
}
