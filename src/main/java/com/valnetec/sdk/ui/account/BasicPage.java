/*
 * A singleton page that adds nothing to the base page except reporting one analytics event each
 * time it is initialized. Clicks and parameters pass straight to the base class.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;
import android.view.View;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.BasePage;

public class BasicPage extends BasePage {
    private static BasicPage instance;

    public static BasicPage getInstance() {
        if (instance == null) instance = new BasicPage();
        return instance;
    }

    @Override
    public void init() {
        super.init();
        SdkApi.onEvent("ULCSDIS", null, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void setParam(Bundle param) {
        super.setParam(param);
    }
}
