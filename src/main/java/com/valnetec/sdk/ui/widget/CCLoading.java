/*
 * Static front for one shared loading dialog. Each info or loading call reuses or builds the
 * LoadingDialog, sets its step, texts and button, then shows it. loadingDismiss closes it and
 * drops it so the next call builds a fresh one. success instead opens a separate LoadingWindow on
 * the game activity.
 */
package com.valnetec.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.CCActivity;

public class CCLoading {
	public static LoadingWindow successDialog;
	public static Handler handler;
	private static LoadingDialog loadingDialog;

	private static void ensureDialog(Context context) {
		// a dialog whose screen has finished goes with it
		if (loadingDialog != null && loadingDialog.context instanceof Activity && ((Activity) loadingDialog.context).isFinishing())
			loadingDialog = null;
		if (loadingDialog == null) {
			// LoadingDialog.create reads resources from the context, so a null one must be
			// replaced first.
			if(context == null)
				context = SdkSession.getInstance().getGameActivity();
			loadingDialog = new LoadingDialog(context);
			loadingDialog.create(context);
		}
	}

	public static void info(String msg1, String btnText) {
		Context context = CCActivity.getCurrent();
		ensureDialog(context);
		// Step 2 shows the finished images with msg1 and the button; the empty strings hide the
		// other texts.
		loadingDialog.setStep(2, btnText, msg1, "", "");
		loadingDialog.show();
	}

	public static void loading(String msg2) {
		Context context = CCActivity.getCurrent();
		ensureDialog(context);
		loadingDialog.setStep(1, "", "", msg2, "");
		loadingDialog.show();
	}

	public static void loading(String msg2, String msg3) {
		Context context = CCActivity.getCurrent();
		ensureDialog(context);
		loadingDialog.setStep(1, "", "", msg2, msg3);
		loadingDialog.show();
	}

	public static void loading(String msg2, String msg3, String btnText, ClickCallback callBack) {
		Context context = CCActivity.getCurrent();
		ensureDialog(context);
		loadingDialog.setStep(1, btnText, "", msg2, msg3);
		// The listener stays on the dialog until replaced or the dialog is dropped, so plain
		// loading calls after this keep it.
		loadingDialog.setClickListener(new CallbackClickListener(callBack));
		loadingDialog.show();
	}

	public static void loadingDismiss() {
		if (loadingDialog != null) {
			loadingDialog.close();
		}
		// Cleared even when nothing was open, so ensureDialog builds a new dialog next time.
		loadingDialog = null;
	}

	public static void success(String msg2,String msg3) {
		// Unlike the loading dialog, the success window always uses the game activity, not the
		// current CCActivity.
		Context context = SdkSession.getInstance().getGameActivity();
		successDialog = new LoadingWindow(context).setStep(2, "", "", msg2, msg3).show();
		successDialog.timerClose(5000L);
	}

}
