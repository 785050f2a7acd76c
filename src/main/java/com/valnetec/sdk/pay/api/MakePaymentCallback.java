/*
 * Handles the reply to a payment-order request. It closes the loading indicator and sends a
 * nonzero code to PayManager.goPayFail. On a zero code it reverses the byte-pair swap, decodes the
 * body and hands the text to the wrapped callback.
 */
package com.valnetec.sdk.pay.api;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.ResultCallback;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.EncodeHelper;

final class MakePaymentCallback extends ResultCallback {

    final StringCallback callback;

    MakePaymentCallback(StringCallback result) {
        this.callback = result;
    }

    @Override
    public void onCallBack(int retCode, String result) {
        CCLoading.loadingDismiss();
        if (retCode != 0) {
        	PayManager.getInstance().goPayFail("网络或参数错误");
        } else {
            Logger.debug("make payment return code=" + result);
            //解码返回内容
            result = PayApi.ckEncode(result);
            byte[] bytes = EncodeHelper.decode(result);
            result = new String(bytes);
            
            Logger.debug("make payment return decode=" + result);
            callback.onCallBack(result);
        }
    }
}
