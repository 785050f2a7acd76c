/*
 * Shows the card denominations that can cover the order amount, for SMS cards or for one game card
 * type. init reads the shared order from PayManager and derives an event prefix from its type. It
 * then picks a denomination table through PayUtils.selectDenoIndex and binds up to four buttons,
 * each with a DenoClickListener carrying its amount. When no denomination reaches the amount, an
 * error text replaces the money text. Closing finishes the current activity and dispatches a
 * cancel.
 */
package com.valnetec.sdk.pay.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayConstants;
import com.valnetec.sdk.pay.model.PayOrder;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

/**
 * 选择金额（使用点卡和话费卡）
 * 
 */
public class DenoPage extends BasePage {
    private final String tag = "CCPageSelectDeno  ";
    private PayOrder payInfo = null;
    private Button[] denoButtons = null;
    private TextView cardErrorText = null;
    private TextView moneyText = null;
    private TextView smsText = null;

    /**
     * Event prefix set in init: "PMC" for smscard, otherwise "PGC_" plus the card type.
     * DenoClickListener builds its click events from it.
     */
    String payType = "";

    private static DenoPage instance = null;

    public DenoPage() {
    }

    public static DenoPage getInstance() {
        if (instance == null) {
            instance = new DenoPage();
        }
        return instance;
    }

    private void bindDenoButton(Button button, String denoString,
            DenoClickListener dl) {
        button.setText(denoString + "元面额卡");
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(dl);
    }

    public void init() {
        super.init();

        payInfo = PayManager.getInstance().getPayInfo();
        Logger.debug(tag + "type = " + payInfo.type);
        if (payInfo.type.equals("smscard")) {
            payType = "PMC";
            SdkApi.onEvent(payType, null, false);
        } else {
            payType = "PGC_" + payInfo.type;
            SdkApi.onEvent("PGCA", null, false);
        }
        moneyText = (TextView) contentView.findViewById(context.getResources()
                .getIdentifier("pay_money", "id", context.getPackageName()));
        cardErrorText = (TextView) contentView.findViewById(context
                .getResources().getIdentifier("pay_card_error", "id",
                        context.getPackageName()));
        smsText = (TextView) contentView.findViewById(context.getResources()
                .getIdentifier("pay_deno_sms_text", "id",
                        context.getPackageName()));

        moneyText.setVisibility(View.VISIBLE);
        if (payInfo.type.equals("smscard")) {
            smsText.setVisibility(View.VISIBLE);
        } else {
            smsText.setVisibility(View.INVISIBLE);
        }

        denoButtons = new Button[4];
        // subject must hold the order amount as a whole-number string; parseInt throws
        // NumberFormatException otherwise.
        int subject = Integer.parseInt(payInfo.subject);
        int denoIndex = PayUtils.selectDenoIndex(payInfo.type);
        int[] value = PayConstants.amounts[denoIndex];
        // Only the table's last entry is compared. For example, table {10, 30, 50} with subject 60
        // gives false, so the card error is shown instead of buttons.
        boolean flag = value[value.length - 1] >= subject;
        if (!flag) {
            cardErrorText.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.INVISIBLE);
        } else {
            int j = 0;
            for (int i = 0; i < value.length; i++) {

                // j counts bound buttons apart from i. With subject 25 and table {10, 30, 50}, the
                // 30 card goes to cc_pay_deno_0 and the 50 card to cc_pay_deno_1, while 10 is
                // skipped.
                if (value[i] >= subject) {
                    // at most four denomination buttons are shown
                    if (null == denoButtons[3]) {
                        denoButtons[j] = (Button) contentView.findViewById(context.getResources().getIdentifier("cc_pay_deno_" + j, "id", context.getPackageName()));
                        DenoClickListener dl = new DenoClickListener(this, "" + value[i]);
                        bindDenoButton(denoButtons[j], "" + value[i], dl);
                        SdkApi.onEvent(payType + "_" + value[i], null, false);
                        j++;
                    }
                }
            }
        }

    }

    /**
     * Closing this page ends the whole pay activity and reports a cancel, rather than stepping
     * back to an earlier page.
     */
    protected void onClose() {
        if (CCActivity.getCurrent() != null) {
            CCActivity.getCurrent().finish();
        }
        PayResultDispatcher.payCallbackCancel();
    }

}
