/*
 * Empty reply handler for order reports: every reply is ignored, failures included.
 */
package com.valnetec.sdk.pay.api;

import com.valnetec.sdkmodel.config.ResultCallback;

final class SuccOrderCallback extends ResultCallback {

    @Override
    public void onCallBack(int retCode, String result) {
        // 不处理返回结果
    }
}
