/*
 * Lets the back key close a CCDialog: its key-down event dismisses the dialog it came from and is
 * consumed, while every other event, back key-up included, goes to default handling.
 */
package com.valnetec.sdk.ui.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final CCDialog dialog;

	BackKeyListener(CCDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = true;
			dialog.dismiss();
		}
		return handled;
	}

}
