/*
 * Base for the SDK's paged screens, which CCActivity hosts one at a time. setParam must run before
 * init, because init inflates the layout named by the page name. init wires back, close and the
 * two error labels to onClick. showErrorInfo shows an error in one of the two labels and hides it
 * after five seconds. PageHandler pauses and restarts that hide timer through the shared
 * inBackground, needReShowError and hideErrorTask fields when the activity pauses or resumes.
 */
package com.valnetec.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.agreement.CallbackHelper;
import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.widget.CCPageTitle;
import com.valnetec.sdkmodel.helper.ErrorManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePage implements View.OnClickListener {
	/** 上下文对象 */
	public Context context;
	/** 错误提示文本 */
	private TextView errorInfoText;
	private TextView errorPageText;
	/** 标题条 */
	protected CCPageTitle titleBar;
	/** 子窗口控件集 */
	protected List<View> widgetList = new ArrayList<View>();
	/** 页面名 */
	private String name;
	/** 父级页面名 */
	private String fromName;

	/**
	 * Starts at 0 and is overwritten by setParam; CCActivity.to carries it forward to the next
	 * page unless the next bundle sets a non-zero value.
	 */
	public int processType = 0;
	/** 是否处于后台 */
	boolean inBackground = false;
	/**
	 * Set each time an error is shown; PageHandler reads it on resume to re-post the hide task
	 * once, then clears it.
	 */
	boolean needReShowError = false;
	
	/**
	 * Receives message 0 (background) and 1 (foreground) from CCActivity and also runs the delayed
	 * hide task.
	 */
	@SuppressLint("HandlerLeak")
	Handler autoHideErrorTimer = new PageHandler(this);

	/**
	 * Any non-zero "error" field counts as a failure and is shown; a missing field is read as 2,
	 * so an unparsable reply is also treated as an error.
	 */
	public boolean foundModelError(String ret) {
		boolean isError = false;

		JSONObject json = SdkUtils.parseModelReturn(ret);
		int error = json.optInt("error", 2);

		if (error != 0) {
			showErrorInfo(error);
			isError = true;
		} 

		return isError;
	}

	public Handler getAutoHideErrorTimer() {
		return autoHideErrorTimer;
	}

	public String getFromName() {
		return fromName;
	}

	public String getName() {
		return name;
	}

	public int getProcessType() {
		return processType;
	}

	/** 页面窗口 */
	protected View contentView;

	public View getView() {
		return contentView;
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Precondition: setParam has set name, since it is both logged and used as the layout
		// resource name below.
		Logger.debug(name + " process type: " + processType);

		context = SdkSession.getInstance().getGameActivity();

		int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());

		contentView = View.inflate(SdkSession.getInstance().getGameActivity(), layoutId, null);

		// The two error labels get this listener too, so tapping an error runs onClick, which
		// hides it.
		setButtonListener("btn_back");
		setButtonListener("btn_close");
		setButtonListener("errorinfo_text");
		setButtonListener("errorinfo_page");

		int id = context.getResources().getIdentifier("title", "id", context.getPackageName());

		titleBar = (CCPageTitle) contentView.findViewById(id);

		errorInfoText = (TextView) contentView.findViewById(context.getResources().getIdentifier("errorinfo_text", "id", context.getPackageName()));
		errorPageText = (TextView) contentView.findViewById(context.getResources().getIdentifier("errorinfo_page", "id", context.getPackageName()));

		// The list holds null entries when a layout lacks the title or either error label.
		widgetList.add(titleBar);
		widgetList.add(errorInfoText);
		widgetList.add(errorPageText);
	}

	/**
	 * 回退处理
	 */
	protected void onBack() {
		CCActivity.back();
	}

	/**
	 * Replaced on every showErrorInfo; the timer and PageHandler act only on the latest one.
	 */
	Runnable hideErrorTask;
	
    @Override
    public void onClick(View view) {
    	// Any click cancels a pending auto-hide and hides both error labels before the button name
    	// is checked.
    	if (autoHideErrorTimer != null && hideErrorTask != null) {
    		autoHideErrorTimer.removeCallbacks(hideErrorTask);
    	}

		if (errorInfoText != null) {
			Logger.debug("onClick hideErrorInfo");
			errorInfoText.setVisibility(View.INVISIBLE);
    	}
    	
		if (errorPageText != null) {
			Logger.debug("onClick hideErrorInfo");
			errorPageText.setVisibility(View.INVISIBLE);
    	}
		
		// Only back and close trigger navigation; a click on an error label just hides the error.
		String name = SdkUtils.getWidgetName(view.getId());

		if (name.equals("btn_back")) {
			onBack();
		} else if (name.equals("btn_close")) {
			onClose();
		}
    }

	/**
	 * 关闭处理
	 */
	protected void onClose() {
		// Logs a close event, then reports "-1" through the SDK callback.
		SdkApi.onEvent("CLBA", null, false);
		CallbackHelper.sdkCallBack("-1", null);
	}

	/**
	 * 窗口被关闭时调用
	 */
	public void onFinish() {
		widgetList.clear();
		contentView = null;
	}

	/**
	 * 手机键盘按下回退键处理
	 * 
	 * @return 是否捕捉该事件
	 */
	public boolean onKeyBack() {
		// Title types "both" and "only_back" go back one page. With "only_close", pages in the SDK
		// page package return to the login page, or do nothing on the login page itself, while
		// other pages close. Any other type does nothing, but the key is still consumed.
		if (!titleBar.getType().equals("both")
				&& !titleBar.getType().equals("only_back")) {
			if (titleBar.getType().equals("only_close")) {
				String packageName = this.getClass().getPackage().getName();
				boolean isSdkPage = packageName.equals("com.valnetec.sdk.ui.page");
				if (isSdkPage) {
					if (!name.equals("cc_page_user_login")) {
						CCActivity
								.back("cc_page_user_login");
					}
				} else {
					onClose();
				}
			}
		} else {
			onBack();
		}

		// BasePage.onKeyBack监听到按键事件立即返回true，表示不继续向下执行
		return true;
	}

	/**
	 * 为控件设置监听
	 * 
	 * @param widgetName 控件名
	 */
	protected void setButtonListener(String widgetName) {
		// A widget absent from this layout is skipped, so every page can call this with the common
		// names.
		int id = context.getResources().getIdentifier(widgetName, "id", context.getPackageName());

		View view = contentView.findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * 设置本页参数
	 * 
	 * @param init 参数
	 */
	protected void setParam(Bundle init) {
		// Keys match those written by CCActivity.to; a missing process_type reads as 0.
		name = init.getString("name");
		fromName = init.getString("name_from");
		processType = init.getInt("process_type");
	}

	/**
	 * 设置窗口控件
	 * 
	 * @param view 页面窗口
	 */
	public void setView(View view) {
		this.contentView = view;
	}

	/**
	 * 显示错误信息
	 */
	public void showErrorInfo(int errorId) {
		Logger.debug("showErrorInfo, error code: " + errorId);
		
		// Both labels are hidden first so that only the one picked below is visible.
		if (errorInfoText != null) {
			errorInfoText.setVisibility(View.INVISIBLE);
		}
		
		if (errorPageText != null) {
			errorPageText.setVisibility(View.INVISIBLE);
		}
		
		String errorInfo = ErrorManager.getErrorDescription(errorId);
		// An unknown code falls back to the text and code of 3, so the switch below sends it to
		// the page-level label.
		if(errorInfo == null){
			errorInfo = ErrorManager.getErrorDescription(3);
			errorId = 3;
		}
		
		TextView errorInfoText;

		// 这些错误码显示在输入区提示，其余显示在页面提示
		switch (errorId) {
			case 1001:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
				errorInfoText = this.errorInfoText;
				break;
			default:
				errorInfoText = errorPageText;
				break;
		}
		errorInfoText.setText(errorInfo);
		errorInfoText.setVisibility(View.VISIBLE);
		hideErrorTask = new ErrorHideTask(this, errorInfoText);

		Logger.debug("MSG  run mInBackGround :" + inBackground);
		// While paused the timer is not started; the flag makes PageHandler start it on resume.
		// When the page is in the foreground the flag is also set, so the next resume posts the
		// hide task again.
		if (!inBackground) {
			needReShowError = true;
			autoHideErrorTimer.postDelayed(hideErrorTask, 5000);
		} else {
			needReShowError = true;
		}
	}
}
