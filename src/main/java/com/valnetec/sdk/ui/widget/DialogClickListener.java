/*
 * Wraps a click listener so the owning CCDialog is dismissed first and the click is then passed on
 * with the same view.
 */
package com.valnetec.sdk.ui.widget;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {

	final CCDialog dialog;
	final View.OnClickListener listener;

	DialogClickListener(CCDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listener.onClick(v);
	}
}
