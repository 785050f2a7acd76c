/*
 * Receives the reply to payCoco and closes the loading indicator. A nonzero code goes to
 * PayManager.goPayFail; on a zero code the reply text is forwarded unchanged, with no swap or
 * decode step, unlike the other reply handlers.
 */
package com.valnetec.sdk.pay.api;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.ResultCallback;
import com.valnetec.sdkmodel.config.StringCallback;

final class PayCocoCallback extends ResultCallback {

    final StringCallback callback;
    
    PayCocoCallback(StringCallback result) {
        this.callback = result;
    }

    @Override
    public void onCallBack(int retCode, String result) {
        CCLoading.loadingDismiss();
        if (retCode != 0) {
            PayManager.getInstance().goPayFail("网络或参数错误");
        } else {
            Logger.debug("pay coco return decode=" + result);
            callback.onCallBack(result);
        }
    }
}
