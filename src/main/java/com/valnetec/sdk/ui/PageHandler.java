/*
 * Carries a page's pause and resume state: message 0 marks the page as in the background and
 * cancels the pending error hide; message 1 marks it as in the foreground.
 */
package com.valnetec.sdk.ui;

import android.os.Handler;
import android.os.Message;

import com.valnetec.sdk.agreement.Logger;

class PageHandler extends Handler {
	
	final BasePage page;
	
	PageHandler(BasePage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Logger.debug("MSG mInBackGround : "+page.inBackground);
			page.inBackground = true;
			page.autoHideErrorTimer.removeCallbacks(page.hideErrorTask);
			break;
		case 1:
			Logger.debug("MSG mNeedReShowError : "+page.needReShowError);
			page.inBackground = false;
			// On resume, the latest hide task is posted with a fresh five-second delay, and the
			// flag is cleared so that it runs only once.
			if (page.needReShowError) {
				page.autoHideErrorTimer.postDelayed(page.hideErrorTask, 5000);
				page.needReShowError = false;
			}
			break;
		}
	}
}
