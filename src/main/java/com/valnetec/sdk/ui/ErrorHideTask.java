/*
 * Posted by BasePage.showErrorInfo to hide the shown error label after a delay; it stays bound to
 * the label chosen at that time.
 */
package com.valnetec.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.valnetec.sdk.agreement.Logger;

class ErrorHideTask implements Runnable {
	
	final BasePage page;
	final TextView textView;
	
	ErrorHideTask(BasePage page, TextView textView) {
		this.page = page;
		this.textView = textView;
	}
	
	/**
	 * 隐藏错误信息
	 */
	@Override
	public void run() {
		Logger.debug("autoHideError");
		textView.setVisibility(View.INVISIBLE);
	}

}
