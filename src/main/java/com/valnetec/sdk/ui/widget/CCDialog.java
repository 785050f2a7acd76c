/*
 * Dialog built around a RelativeLayout content view, with a light dim and its own handling of the
 * back key. setCancelable only records the wish and keeps the base dialog uncancelable; onCreate
 * then installs BackKeyListener when cancelable and SearchKeyListener otherwise. Build inflates
 * the base dialog layout and wires the named child views to a listener that closes the dialog
 * before passing the click on.
 */
package com.valnetec.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valnetec.sdk.login.SdkSession;

public class CCDialog extends Dialog {

	RelativeLayout contentLayout;
	boolean cancelable = false;

	public CCDialog(Context context) {
		// The theme is the "DialogCustom" style, found by name in the app's package.
		super(context, context.getResources().getIdentifier("DialogCustom", "style", context.getPackageName()));
	}

	public CCDialog(Context context, int theme) {
		super(context, theme);
	}

	public CCDialog(Context context, boolean cancelable) {
		this(context);
		setCancelable(cancelable);
	}

	public static CCDialog Build(Context context, View.OnClickListener listener, String[] ids) {
		CCDialog dialog = new CCDialog(context);
		int viewId = context.getResources().getIdentifier("cc_dialog_base", "layout", context.getPackageName());
		RelativeLayout contentLayout = (RelativeLayout) View.inflate(SdkSession.getInstance().getGameActivity(), viewId, null);
		// With no ids, layout or listener the dialog still gets its content but no click wiring;
		// ids that match no view are skipped.
		if (ids != null && contentLayout != null && listener != null) {
			DialogClickListener clickListener = new DialogClickListener(dialog, listener);
			int lent = ids.length;
			for (int i = 0; i < lent; i++) {
				String id = ids[i];
				View v = contentLayout.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
				if (v != null) {
					v.setOnClickListener(clickListener);
				}
			}
		}
		dialog.setCCDialogContent(contentLayout);
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setCCDialogContent must run before the first show, since the content is added here.
		addContentView(this.contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// A dim of 0.3 darkens the screen behind only lightly, on the 0 to 1 scale.
		attributes.dimAmount = 0.3f;
		window.setAttributes(attributes);
		// onCreate runs once per dialog, so the listener is fixed by the flag at first show; later
		// setCancelable calls change only the flag.
		if (cancelable)
			setOnKeyListener(new BackKeyListener(this));
		else
			setOnKeyListener(new SearchKeyListener(this));

	}

	public void setCCDialogContent(RelativeLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		// Keeping the base flag false also stops outside touches from cancelling the dialog.
		super.setCancelable(false); // 由onKeyListener抉择
	}

}
