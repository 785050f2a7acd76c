package com.valnetec.sdk.pay.manager;

import com.valnetec.sdk.pay.api.PayApi;

/** The random string the last pay list request carried. */
final class PayApiAccess {
    static String rndStr() {
        return PayApi.rndStr;
    }
}
