/*
 * Maps a payment channel's result code to the next step: 6001 returns to channel selection, 9000
 * reports success with code "0", and any other code ends as a failure.
 */
package com.valnetec.sdk.pay.manager;

import com.valnetec.sdk.pay.channel.PayResultCallback;
import com.valnetec.sdk.pay.result.PayResultDispatcher;

class AiPayResultCallback implements PayResultCallback {
    final PayManager manager;

    AiPayResultCallback(PayManager payManager) {
        manager = payManager;
    }

    @Override
    public void onAiCallback(String resultCode) {
        if (resultCode.equals("6001")) {
            /** 支付失败取消时返回，去支付选择 */
            manager.goSelectPayment();
        } else if (resultCode.equals("9000")) {
            /** 购买成功 */
            PayResultDispatcher.payCallbackSucc("0");
        } else {
            PayManager.getInstance().goPayFail("支付失败");
        }

    }
}
