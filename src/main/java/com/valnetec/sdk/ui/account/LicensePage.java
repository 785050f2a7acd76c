/*
 * A singleton page that shows the user agreement. On init it finds the "license" text view by
 * resource name and fills it with the agreement HTML, which Html.fromHtml turns into styled text.
 */
package com.valnetec.sdk.ui.account;

import android.text.Html;
import android.widget.TextView;

import com.valnetec.sdk.agreement.UserAgreement;
import com.valnetec.sdk.ui.BasePage;

public class LicensePage extends BasePage {
    private static LicensePage instance;
    private TextView licenseView;

    public static LicensePage getInstance() {
        if (instance == null) {
            instance = new LicensePage();
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
        this.licenseView = (TextView) this.contentView.findViewById(this.context.getResources().getIdentifier("license", "id", this.context.getPackageName()));
        this.licenseView.setText(Html.fromHtml(UserAgreement.agreementHtml));
    }
}
