/*
 * Forwards button clicks to the owner's clickListener, read at click time, so a listener set after
 * create still applies.
 */
package com.valnetec.sdk.ui.widget;

import android.view.View;

class LoadingClickListener implements View.OnClickListener {

	final LoadingDialog owner;
	LoadingClickListener(LoadingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.clickListener != null) {
			owner.clickListener.onClick(v);
		}
	}
}
