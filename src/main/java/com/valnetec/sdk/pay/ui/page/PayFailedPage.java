/*
 * Shows a payment failure with a tappable support phone line. setParam stores the failure text
 * passed under "msg". The close button reports that text through payCallbackFail, while the
 * title-bar close reports a cancel instead. Going back clears the current order's id. The support
 * text is coloured and underlined, and tapping it opens the dialer through
 * SupportDialClickListener.
 */
package com.valnetec.sdk.pay.ui.page;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

/**
 * 支付失败界面
 */
public class PayFailedPage extends BasePage {
	private static PayFailedPage instance = null;
	private final String tag = "CCPagePayFailed  ";
	
	private String message = "";
	private Button closeButton = null;
	
	public static PayFailedPage getInstance() {
		if(instance==null){
			instance = new PayFailedPage();
		}
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see com.valnetec.sdk.ui.BasePage#init()
	 */
	@Override
	public void init() {
		super.init();
		
		// With no source page, the title bar is limited to a close control.
		if(getFromName().equals("no_from")){
			titleBar.setType("only_close");
		}
	
		SdkApi.onEvent("PF", null, false);
		
		TextView errorText = (TextView) contentView.findViewById(
				context.getResources().getIdentifier("support_num_tv", "id", context.getPackageName()));
		SpannableStringBuilder ssb = new SpannableStringBuilder("有问题请联系客服400-123-4567");
		// 高亮并加下划线显示客服电话号码部分
		ssb.setSpan(new ForegroundColorSpan(0xff0f5cbd), 8, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(new UnderlineSpan(),8,20,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		errorText.setText(ssb);
		
		closeButton = (Button) contentView.findViewById(
				context.getResources().getIdentifier("close_payfailed", "id", context.getPackageName()));
		
		setButtonListener("close_payfailed");
		errorText	.setOnClickListener( new SupportDialClickListener(this) );
	}
	@Override
	protected void onBack(){
		super.onBack();
		SdkApi.onEvent("PFR", null, false);
		PayManager.getInstance().getPayInfo().setOrderId(""); 
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		String widgetName = SdkUtils.getWidgetName(v.getId());
		if( widgetName.equals("close_payfailed") ){
			if(CCActivity.getCurrent()!=null){
				// The PFC event is logged only when an activity is open, but the failure result is
				// posted either way.
				SdkApi.onEvent("PFC", null, false);
			    CCActivity.getCurrent().finish();
			}
			PayResultDispatcher.payCallbackFail(message);
		}
	}
	@Override
	protected void onClose() {
		SdkApi.onEvent("PFC", null, false);
		
		if(CCActivity.getCurrent()!=null){
			CCActivity.getCurrent().finish();
		    
		}
		PayResultDispatcher.payCallbackCancel();
	}
	@Override
	protected void setParam(Bundle args) {
		super.setParam(args);
		//get msg
		message = args.getString("msg");
		Logger.debug(tag + message);
	}
	
}
