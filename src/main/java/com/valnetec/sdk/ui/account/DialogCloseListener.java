/*
 * Closes the CocoLoginCallback's loading dialog when its notice button is clicked.
 */
package com.valnetec.sdk.ui.account;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	final CocoLoginCallback callback;

	DialogCloseListener(CocoLoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.dialog.close();
	}

}
