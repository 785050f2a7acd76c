/*
 * Runs each second on the Timer thread and only posts to the page's handler: message 0 while the
 * countdown is above zero, and 1 once it reaches zero.
 */
package com.valnetec.sdk.ui.account;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final CaptchaPage page;

    CountdownTask(CaptchaPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        int what = page.countdown > 0 ? 0 : 1;
        Message msg = page.handler.obtainMessage(what);
        page.handler.sendMessage(msg);
    }
}
