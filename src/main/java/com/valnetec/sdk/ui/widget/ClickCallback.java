/*
 * No-argument callback that CallbackClickListener runs on a click.
 */
package com.valnetec.sdk.ui.widget;

public interface ClickCallback {
	void onCallback();
}
