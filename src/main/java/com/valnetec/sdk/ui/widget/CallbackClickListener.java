/*
 * Adapts a ClickCallback to a view click listener; with a null callback clicks are ignored.
 */
package com.valnetec.sdk.ui.widget;

import android.view.View;

final class CallbackClickListener implements View.OnClickListener {

	final ClickCallback callback;

	CallbackClickListener(ClickCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onCallback();
		}
	}
}
