/*
 * Key listener for non-cancelable CCDialogs: it consumes the search key and returns false for
 * every other key, leaving back to the base dialog, which ignores it.
 */
package com.valnetec.sdk.ui.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {

	final CCDialog dialog;

	SearchKeyListener(CCDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

}
