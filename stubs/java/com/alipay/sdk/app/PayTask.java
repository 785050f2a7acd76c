/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). It pays nothing:
 * every order answers resultStatus 6001 (the user left the payment) and no Alipay account is
 * on the phone, unless a test's own call sets {@link #status} or {@link #accountExists}.
 * It keeps the orders it was handed.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
    public static String status = "6001";
    public static boolean accountExists = false;
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        orders.add(orderInfo);
        String result = status.equals("9000") ? orderInfo : "";
        return "resultStatus={" + status + "};memo={};result={" + result + "}";
    }

    public boolean checkAccountIfExist() {
        return accountExists;
    }
}
