/*
 * Builds and drives the loading dialog's view. create inflates the layout into a non-cancelable
 * CCDialog, finds its images, texts and button by name, and stores the dialog in the static
 * currentDialog. setStep swaps images and animation by step and shows or hides each text and the
 * button by whether its string is empty. show, close, timerClose and LoadingHandler all act on
 * currentDialog, the dialog most recently built by any instance.
 */
package com.valnetec.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetec.sdk.login.SdkSession;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog {
	/**
	 * Source of resources and animations; CCLoading also checks it to drop a dialog whose Activity
	 * is finishing.
	 */
	Context context;
	private ImageView spinImage;
	private ImageView logoImage;
	private TextView msg1Text;
	private TextView msg2Text;
	private TextView msg3Text;
	private Button loginButton;
	private Timer timer;
	private TimerTask timerTask;
	private View container;
	public static CCDialog currentDialog;
	/**
	 * Package-visible so LoadingClickListener can read it on each click.
	 */
	View.OnClickListener clickListener;
	private boolean cancelable = false;

	/**
	 * Created with the object, so it binds to the constructing thread's Looper, which that thread
	 * must have, and its messages run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new LoadingHandler(this);

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public void close() {
		currentDialog.cancel();
	}

	public CCDialog create(Context context) {
		CCDialog dialog = new CCDialog(context);
		int viewId = context.getResources().getIdentifier("cc_dialog_loading", "layout", context.getPackageName());
		// Inflated on the game activity, while ids are looked up in the given context's package.
		RelativeLayout contentLayout = (RelativeLayout) View.inflate(SdkSession.getInstance().getGameActivity(), viewId, null);
		container = contentLayout.findViewById(context.getResources().getIdentifier("loading_container", "id", context.getPackageName()));
		spinImage = (ImageView) contentLayout.findViewById(context.getResources().getIdentifier("img_1", "id", context.getPackageName()));
		logoImage = (ImageView) contentLayout.findViewById(context.getResources().getIdentifier("img_2", "id", context.getPackageName()));
		msg1Text = (TextView) contentLayout.findViewById(context.getResources().getIdentifier("tv_msg1", "id", context.getPackageName()));
		msg2Text = (TextView) contentLayout.findViewById(context.getResources().getIdentifier("tv_msg2", "id", context.getPackageName()));
		msg3Text = (TextView) contentLayout.findViewById(context.getResources().getIdentifier("tv_msg3", "id", context.getPackageName()));
		loginButton = (Button) contentLayout.findViewById(context.getResources().getIdentifier("ed_loginbutn", "id", context.getPackageName()));
		if (loginButton != null) {
			loginButton.setOnClickListener(new LoadingClickListener(this));
		}

		dialog.setCCDialogContent(contentLayout);
		// With the flag false, SearchKeyListener is used and the base dialog ignores the back key.
		dialog.setCancelable(false);

		currentDialog = dialog;
		return dialog;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Must follow create, since it uses the views found there.
	 */
	public void setStep(int step, String btnStr, String msgStr1, String msgStr2, String msgStr3) {
		switch (step) {
		case 1:
			// Step 1 sets the start images and keeps the spinner image rotating.
			spinImage.setImageResource(context.getResources().getIdentifier("cc_loading_start", "drawable", context.getPackageName()));
			logoImage.setImageResource(context.getResources().getIdentifier("cc_loading_logo", "drawable", context.getPackageName()));
			Animation operatingAnim = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("cc_bind_load_anim", "anim",
					context.getPackageName()));
			spinImage.startAnimation(operatingAnim);
			break;
		case 2:
			// Step 2 stops the rotation before showing the done images.
			spinImage.clearAnimation();
			spinImage.setImageResource(context.getResources().getIdentifier("cc_loading_complate", "drawable", context.getPackageName()));
			logoImage.setImageResource(context.getResources().getIdentifier("cc_loading_suc", "drawable", context.getPackageName()));
			break;
		case 3:
			spinImage.setImageResource(context.getResources().getIdentifier("cc_icon_failed", "drawable", context.getPackageName()));
			spinImage.clearAnimation();
			break;
		case 4:
			// Step 4 hides the whole container and keeps the earlier images; any other step value
			// changes no image and only applies the strings below.
			if (container != null) {
				container.setVisibility(View.GONE);
			}
			break;
		}

		// Each string is compared with the empty string: empty hides its view, anything else sets
		// and shows it. loading("Wait") passes "", "", "Wait", "", so only msg2 shows.
		if ("".equalsIgnoreCase(btnStr)) {
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setText(btnStr);
		}

		if ("".equalsIgnoreCase(msgStr1)) {
			msg1Text.setVisibility(View.GONE);
		} else {
			msg1Text.setVisibility(View.VISIBLE);
			msg1Text.setText(msgStr1);
		}

		if ("".equalsIgnoreCase(msgStr2)) {
			msg2Text.setVisibility(View.GONE);
		} else {
			msg2Text.setVisibility(View.VISIBLE);
			msg2Text.setText(msgStr2);
		}

		if ("".equalsIgnoreCase(msgStr3)) {
			msg3Text.setVisibility(View.GONE);
		} else {
			msg3Text.setVisibility(View.VISIBLE);
			msg3Text.setText(msgStr3);
		}
	}

	public void show() {
		currentDialog.show();
	}

	public void timerClose() {
		// The task runs on the Timer's thread after 1000 ms and posts to handler, so the cancel
		// happens on the handler's thread.
		timer = new Timer();
		timerTask = new LoadingTimerTask(this);
		timer.schedule(timerTask, 1000);
	}
}
