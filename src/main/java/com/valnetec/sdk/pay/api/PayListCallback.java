/*
 * Receives the pay-list reply and closes the loading indicator. On a zero code it undoes the
 * byte-pair swap, decodes the body and passes the text to the wrapped callback.
 */
package com.valnetec.sdk.pay.api;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.ResultCallback;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.EncodeHelper;

final class PayListCallback extends ResultCallback {

    final StringCallback callback;

    PayListCallback(StringCallback result) {
        this.callback = result;
    }

    @Override
    public void onCallBack(int retCode, String result) {
        CCLoading.loadingDismiss();
        if (retCode != 0) {
            // Unlike payment replies, a failure here goes straight to PayResultDispatcher instead
            // of through PayManager.
            PayResultDispatcher.payCallbackFail("网络或参数错误");
        } else {
            Logger.debug("get pay list return code=" + result);
            result = PayApi.ckEncode(result);
            byte[] bytes = EncodeHelper.decode(result);
            result = new String(bytes);
            Logger.debug("get pay list return decode=" + result);
            callback.onCallBack(result);
        }
    }
}
