package com.valnetec.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetec.sdk.login.SdkSession;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Overlay with loading icons, three message lines and a login button. It is attached once in the
 * constructor and shown or hidden by visibility. hide() detaches it for good.
 */
@SuppressLint("WrongConstant")
public class LoadingWindow {
	private View view;
	private WindowManager windowManager;
	private LayoutParams layoutParams;
	private Rect bounds;
	private boolean attached = false;
	private OnClickListener clickListener;
	private Context context;
	private ImageView image1;
	private ImageView image2;
	private TextView msg1;
	private TextView msg2;
	private TextView msg3;
	private Button loginButton;
	private View loadingContainer;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Created in a field initializer with the constructing thread's looper, so that thread must
	 * have one. Timed closes run hide() there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new HideHandler(this);

	public LoadingWindow(Context context) {
		this.context = context;

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// initBounds needs windowManager, and initLayoutParams reads bounds, so this order must
		// hold.
		initViews(context);
		initBounds(context);
		initLayoutParams();

		// Attached hidden. show() only flips visibility and never adds the view again, so nothing
		// appears after hide() has removed it.
		windowManager.addView(view, layoutParams);
		view.setVisibility(View.GONE);
		attached = true;
	}

	@SuppressLint("WrongConstant")
	private void initLayoutParams() {
		layoutParams = new LayoutParams();
		layoutParams.type = LayoutParams.TYPE_APPLICATION;
		layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		// Touches pass through this window and it never takes focus, so the game underneath keeps
		// all input.
		layoutParams.flags |= LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.flags |= LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// With LEFT|TOP gravity these are plain offsets from the top-left corner.
		layoutParams.x = bounds.left;
		layoutParams.y = bounds.top;
		layoutParams.windowAnimations = 0;

		layoutParams.width = bounds.width();
		// Only the width comes from bounds. The height follows the content, so the 200 px bottom
		// of bounds is not used.
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.softInputMode = LayoutParams.SOFT_INPUT_MASK_ADJUST;
	}

	/**
	 * Views are found by resource name at runtime. getIdentifier gives 0 when a name is absent.
	 */
	private void initViews(Context context) {
		int layout = context.getResources().getIdentifier("cc_loading_content",
				"layout", context.getPackageName());
		view = View.inflate(SdkSession.getInstance().getGameActivity(), layout,
				null);
		loadingContainer = view.findViewById(context.getResources()
				.getIdentifier("loading_container", "id",
						context.getPackageName()));
		image1 = (ImageView) view.findViewById(context.getResources()
				.getIdentifier("img_1", "id", context.getPackageName()));
		image2 = (ImageView) view.findViewById(context.getResources()
				.getIdentifier("img_2", "id", context.getPackageName()));
		msg1 = (TextView) view.findViewById(context.getResources()
				.getIdentifier("tv_msg1", "id", context.getPackageName()));
		msg2 = (TextView) view.findViewById(context.getResources()
				.getIdentifier("tv_msg2", "id", context.getPackageName()));
		msg3 = (TextView) view.findViewById(context.getResources()
				.getIdentifier("tv_msg3", "id", context.getPackageName()));
		loginButton = (Button) view.findViewById(context.getResources()
				.getIdentifier("ed_loginbutn", "id", context.getPackageName()));
	}

	@SuppressLint("NewApi")
	private void initBounds(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		int viewWidth = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier(
				"cc_window_width",
				"dimen", context.getPackageName()));
		int marginWidth = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier(
				"cc_margin_50",
				"dimen", context.getPackageName()));
		int marginHeight = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier(
				"cc_height_80",
				"dimen", context.getPackageName()));
		
		// Centres the inner width. Example: screen 1080, window 800, margin 50 gives a width of
		// 700 and left (1080 - 700) / 2 = 190. The rect is then 190..890 wide, and its top is
		// marginHeight.
		int menuview_left = (screenWidth - (viewWidth - 2 * marginWidth)) / 2;
		bounds = new Rect(menuview_left, marginHeight, menuview_left
				+ (viewWidth - 2 * marginWidth), marginHeight + 200);
	}
	/**
	 * Same as hide(). The window cannot be shown again afterwards.
	 */
	public void destory(){
		this.hide();
	}

	public OnClickListener getClickListener() {
		return clickListener;
	}

	/**
	 * Cancels a pending timed close, then detaches at most once. The attached flag checked under
	 * the lock makes repeat calls no-ops.
	 */
	public LoadingWindow hide() {
		if (timer != null)
			timer.cancel();
		synchronized (this) {
			if (attached) {
				windowManager.removeView(view);
				attached = false;
			}
		}
		return this;
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Step 1 starts the rotation, 2 stops it and sets the success images, 3 stops it and sets the
	 * failure icon, and 4 hides the loading area. Other values only update the texts. For each
	 * text, only the empty string hides its view; any other value shows the view with that text.
	 */
	public LoadingWindow setStep(int loadingStep, String loginMsg,
			String loginErrorMsg, String accountTip, String accountTip2) {
		switch (loadingStep) {
		case 1:
			image1.setImageResource(context.getResources().getIdentifier(
					"cc_loading_start", "drawable", context.getPackageName()));
			image2.setImageResource(context.getResources().getIdentifier(
					"cc_loading_logo", "drawable", context.getPackageName()));
			Animation rotateAnim = AnimationUtils.loadAnimation(context,
					context.getResources().getIdentifier("cc_bind_load_anim",
							"anim", context.getPackageName()));
			image1.startAnimation(rotateAnim);
			break;
		case 2:
			image1.clearAnimation();
			image1.setImageResource(context.getResources().getIdentifier(
					"cc_loading_complate", "drawable", context.getPackageName()));
			image2.setImageResource(context.getResources().getIdentifier(
					"cc_loading_suc", "drawable", context.getPackageName()));
			break;
		case 3:
			image1.setImageResource(context.getResources().getIdentifier(
					"cc_icon_failed", "drawable", context.getPackageName()));
			image1.clearAnimation();
			break;
		case 4:
			if (loadingContainer != null) {
				loadingContainer.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		if ("".equalsIgnoreCase(loginMsg)) {
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setText(loginMsg);
		}
		if ("".equalsIgnoreCase(loginErrorMsg)) {
			msg1.setVisibility(View.GONE);
		} else {
			msg1.setVisibility(View.VISIBLE);
			msg1.setText(loginErrorMsg);
		}
		if ("".equalsIgnoreCase(accountTip)) {
			msg2.setVisibility(View.GONE);
		} else {
			msg2.setVisibility(View.VISIBLE);
			msg2.setText(accountTip);
		}
		if ("".equalsIgnoreCase(accountTip2)) {
			msg3.setVisibility(View.GONE);
		} else {
			msg3.setVisibility(View.VISIBLE);
			msg3.setText(accountTip2);
		}
		return this;
	}

	public LoadingWindow show() {
		view.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * delay is in milliseconds. The task posts to handler, so hide() runs on the handler's thread
	 * rather than the timer's.
	 */
	public void timerClose(long delay){
		timer = new Timer();
		timerTask = new HideTask(this);
		timer.schedule(timerTask, delay);
	}
}
