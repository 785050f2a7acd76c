/*
 * Hosts exactly one page per activity instance and switches pages by starting a fresh CCActivity
 * from the game activity and finishing the current one. to passes the page name, the previous page
 * name and the process type in the intent. onCreate maps the name to a page object, gives it the
 * parameters, initialises it and shows its view in a centred, fixed-size window. currentInstance
 * is the static handle that back, to and the pages use to reach the showing activity. Pause,
 * resume and the back key are forwarded to the page.
 */
package com.valnetec.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.pay.channel.UnionPayXmlParser;
import com.valnetec.sdk.pay.ui.page.CocoPayPage;
import com.valnetec.sdk.pay.ui.page.CardInputPage;
import com.valnetec.sdk.pay.ui.page.DenoPage;
import com.valnetec.sdk.pay.ui.page.GameCardPage;
import com.valnetec.sdk.pay.ui.page.PayFailedPage;
import com.valnetec.sdk.pay.ui.page.PaymentTypePage;
import com.valnetec.sdk.pay.ui.page.PriorityPage;
import com.valnetec.sdk.ui.account.BasicPage;
import com.valnetec.sdk.ui.account.CaptchaPage;
import com.valnetec.sdk.ui.account.LicensePage;
import com.valnetec.sdk.ui.account.LoginPage;
import com.valnetec.sdk.ui.account.OneClickRegisterPage;
import com.valnetec.sdk.ui.account.PasswordLoginPage;
import com.valnetec.sdk.ui.account.PasswordPage;
import com.valnetec.sdk.ui.account.PhoneInputPage;
import com.valnetec.sdk.ui.account.ResetPasswordPage;
import com.valnetec.sdk.ui.account.UserRegisterPage;
import com.valnetec.sdk.ui.account.UserSelectPage;
import com.valnetec.sdk.ui.widget.CCLoading;

import java.lang.reflect.Method;

/**
 * 通用Activity
 * 
 * 用于显示页面
 * 
 */
public class CCActivity extends Activity {
	/** 当前CCActivity实例 */
	private static CCActivity currentInstance = null;
	/**
	 * Stays null for the "empty" name or an unrecognised name; every lifecycle hook checks it.
	 */
	private BasePage page = null;

	/**
	 * 返回上级页面
	 */
	public static void back() {
		// Requires a showing activity with a page; the new intent carries only "name", so onCreate
		// skips setParam for the page it returns to.
		String fromName = currentInstance.page.getFromName();
		Context context = SdkSession.getInstance().getGameActivity();
		Intent intent = new Intent();
		intent.putExtra("name", fromName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, CCActivity.class);
		context.startActivity(intent);
		// The back animations are applied after starting the target and before finishing this
		// instance.
		currentInstance.overridePendingTransition(
				context.getResources().getIdentifier("cc_page_back_in", "anim", context.getPackageName()),
				context.getResources().getIdentifier("cc_page_back_out", "anim", context.getPackageName()));
		currentInstance.finish();
	}

	/**
	 * 返回指定页面
	 * 
	 * @param name 页面名
	 */
	public static void back(String name) {
		// Same as back() but goes to the given page name instead of the recorded parent page.
		Context context = SdkSession.getInstance().getGameActivity();
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, CCActivity.class);
		context.startActivity(intent);
		currentInstance.overridePendingTransition(
				context.getResources().getIdentifier("cc_page_back_in", "anim", context.getPackageName()),
				context.getResources().getIdentifier("cc_page_back_out", "anim", context.getPackageName()));
		currentInstance.finish();
	}

	/**
	 * 获取当前CCActivity实例
	 * 
	 * @return CCActivity
	 */
	public static CCActivity getCurrent() {
		return currentInstance;
	}

	/**
	 * 跳转到下一页面
	 * 
	 * @param name 页面名
	 * @param nextBundle 下页参数
	 */
	public static void to(String name, Bundle nextBundle) {
		// Defaults apply when no activity is showing: parent "no_from" and process type 0.
		String fromPageName = "no_from";
		int processType = 0;
		if (currentInstance != null) {
			if (currentInstance.page != null) {
				fromPageName = currentInstance.page.getName();
				processType = currentInstance.page.getProcessType();
			}
			// The current activity is finished before the next one starts, so at most one page is
			// open.
			currentInstance.finish();
		}

		Context context = SdkSession.getInstance().getGameActivity();
		Intent intent = new Intent();
		Bundle bundle = nextBundle;
		if (nextBundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("name", name);
		bundle.putString("name_from", fromPageName);
		// The process type is inherited only when the caller's bundle holds 0 or none. For
		// example, if the current page has type 2, a null bundle gives 2, while a bundle with 5
		// keeps 5.
		if (bundle.getInt("process_type") == 0) {
			bundle.putInt("process_type", processType);
		}

		intent.putExtras(bundle);
		intent.setClass(context, CCActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void finish() {
		// The page releases its views before the activity goes away.
		if (page != null) {
			page.onFinish();
		}
		super.finish();

		// Cleared after finishing so that to() sees no current page.
		currentInstance = null;
	}

	/**
	 * Calls a public no-argument static method by class and method name; lookup and invocation
	 * errors are thrown to the caller.
	 */
	public Object invokeStaticMethod(String classPathAndName,
			String methodName) throws Exception {
		Class<?> ownerClass = Class.forName(classPathAndName);
		Method method = ownerClass.getMethod(methodName);
		return method.invoke(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1001 is passed to the UnionPay parser.
		if (requestCode == 1001) {
			UnionPayXmlParser.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the page is built so that pages and the static helpers can reach this
		// activity during init.
		currentInstance = this;

		String pageName = getIntent().getStringExtra("name");
		String pageFromName = getIntent().getStringExtra("name_from");
		Bundle bundle = getIntent().getExtras();
		// "empty" creates no page and sets no content; it only sends message 0 to the loading
		// handler.
		if(pageName.equals("empty")){
			CCLoading.handler.sendEmptyMessage(0);
		} else {
			// Several names share a page class: both registration captcha and failure use
			// PhoneInputPage, and both verify pages use CaptchaPage. Only the last name is
			// compared case-insensitively.
			if (pageName.equals("cc_page_regist_captcha")) {
				page = PhoneInputPage.getInstance();
			} else if (pageName.equals("cc_page_regist_user")) {
				page = UserRegisterPage.getInstance();
			} else if (pageName.equals("cc_page_verify_phone")) {
				page = CaptchaPage.getInstance();
			} else if (pageName.equals("cc_page_regist_success")) {
				page = PasswordLoginPage.getInstance();
			} else if (pageName.equals("cc_page_set_new_password")) {
				page = PasswordPage.getInstance();
			} else if (pageName.equals("cc_page_registration_agreement")) {
				page = LicensePage.getInstance();
			} else if (pageName.equals("cc_page_contact_customer")) {
				page = BasicPage.getInstance();
			} else if (pageName.equals("cc_page_user_login")) {
				page = LoginPage.getInstance();
			} else if (pageName.equals("cc_page_regist_akey")) {
				page = OneClickRegisterPage.getInstance();
			} else if (pageName.equals("cc_page_regist_failure")) {
				page = PhoneInputPage.getInstance();
			} else if (pageName.equals("cc_page_reset_pwd")) {
				page = ResetPasswordPage.getInstance();
			} else if (pageName.equals("cc_pay_page_selectpayment")
					|| pageName.equals("cc_pay_page_selectpayment6")) {
				page = PaymentTypePage.getInstance();
			} else if (pageName.equals("cc_pay_page_coco")) {
				page = CocoPayPage.getInstance();
			} else if (pageName.equals("cc_pay_page_deno")) {
				page = DenoPage.getInstance();
			} else if (pageName.equals("cc_pay_page_game_card")) {
				page = GameCardPage.getInstance();
			} else if (pageName.equals("cc_pay_page_payfailed")) {
				page = PayFailedPage.getInstance();
			} else if (pageName.equals("cc_pay_page_payinput_num_pw")) {
				page = CardInputPage.getInstance();
			} else if (pageName.equals("cc_pay_page_priority")) {
				page = PriorityPage.getInstance();
			} else if (pageName.equals("cc_page_verify_reset")) {
				page = CaptchaPage.getInstance();
			} else if ("cc_page_user_select".equalsIgnoreCase(pageName)) {
				page = UserSelectPage.getInstance();
			}

			// An unrecognised name leaves the activity without content.
			if (null == page) {
				return;
			}

			// to() always adds name_from, so this runs for forward navigation; back() leaves it
			// out, so the page keeps its earlier parameters.
			if (pageFromName != null) {
				page.setParam(bundle);
			}

			page.init();
			
			// The window size comes from the cc_window dimensions, and the page view is centred in
			// it.
			int height = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_height", "dimen", getPackageName()));
			int width = getResources().getDimensionPixelSize(getResources().getIdentifier("cc_window_width", "dimen", getPackageName()));

			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
			p.gravity = Gravity.CENTER;
			setContentView(page.getView(), p);
		
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A loading indicator that is still showing is dismissed when the activity is destroyed.
		CCLoading.loadingDismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes to the page, not auto-repeats; with no page, the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (page != null) {
				return page.onKeyBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (page != null && page.getAutoHideErrorTimer() != null) {
			// Message 0 marks the page as in the background and cancels the pending error hide.
			page.getAutoHideErrorTimer().sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (page != null && page.getAutoHideErrorTimer() != null) {
			// Message 1 marks the page as in the foreground again and restarts the hide timer if
			// an error is waiting.
			page.getAutoHideErrorTimer().sendEmptyMessage(1);
		}
	}
	
}
