/*
 * Applies CountdownTask's messages to a CaptchaPage. A tick lowers the page's countdown by one and
 * redraws the label. The finish message calls resetCountdown(true) to stop the timer and show the
 * resend link.
 */
package com.valnetec.sdk.ui.account;

import android.os.Handler;
import android.os.Message;

import com.valnetec.sdk.agreement.SdkUtils;

class CountdownHandler extends Handler {
    final CaptchaPage page;

    CountdownHandler(CaptchaPage page) {
        this.page = page;
    }

    // what 0: one second elapsed, what 1: countdown finished
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                page.countdown -= 1;
                page.countdownText.setText(String.valueOf(page.countdown) + SdkUtils.getResString("cc_verify_phone_4"));
                break;
            case 1:
                page.resetCountdown(true);
        }
    }
}
