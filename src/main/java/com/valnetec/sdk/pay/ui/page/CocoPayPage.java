/*
 * Offers to pay the current order with coco coins or to choose another method. init fills the
 * balance and price labels by replacing "{0}" and registers both buttons; onClick tells the
 * buttons apart by widget name. Paying with coins sets the order type to coco_coin, then calls
 * PayApi.payCoco, and CocoPayCallback routes the reply. Closing finishes the activity and reports
 * a cancel.
 */
package com.valnetec.sdk.pay.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

/**
 * coco支付界面
 */
public class CocoPayPage extends BasePage {
	private final String tag = "CCPageCoco  ";
	
	private TextView balanceView = null;
	private TextView moneyView = null;
	private Button cocoButton = null;
	private Button otherButton = null;
	
	/**
	 * Single shared page instance, created on the first getInstance call.
	 */
	private static CocoPayPage instance = null;
	
	public static CocoPayPage getInstance() {
		if(instance==null){
			instance = new CocoPayPage();
		}
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see com.valnetec.sdk.ui.BasePage#init()
	 */
	@Override
	public void init() {
		super.init();
		
		SdkApi.onEvent("PYXCC", null, false);
		
		balanceView =(TextView) contentView.findViewById(
				context.getResources().getIdentifier("pay_coco_balance", "id", context.getPackageName()));
		moneyView =(TextView) contentView.findViewById(
				context.getResources().getIdentifier("pay_coco_money", "id", context.getPackageName()));
		cocoButton =(Button) contentView.findViewById(
				context.getResources().getIdentifier("pay_coco_btn", "id", context.getPackageName()));
		otherButton =(Button) contentView.findViewById(
				context.getResources().getIdentifier("pay_other_btn", "id", context.getPackageName()));
		
		setButtonListener("pay_coco_btn");
		setButtonListener("pay_other_btn");

		// A null second argument leaves any "{1}" placeholder unchanged.
		PayUtils.setTextReplace(balanceView, PayManager.getInstance().getCocoCoins(), null);
		PayUtils.setTextReplace(moneyView, PayManager.getInstance().getPayInfo().subject, null);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		String widgetName = SdkUtils.getWidgetName(v.getId());
		if(widgetName.equals("pay_coco_btn")){
			SdkApi.onEvent("PYXCCC", null, false);
			
			Logger.debug(tag + "coco_coin pay start");
			// Must come before payCoco: payCallbackSucc reads this type to pick the cached payment
			// name and to decide on succOrder.
			PayManager.getInstance().getPayInfo().setType("coco_coin");
			PayApi.payCoco(PayManager.getInstance().getPayInfo().subject,
				PayManager.getInstance().getPayInfo().expandInfo,
					new CocoPayCallback(this));
		} else if(widgetName.equals("pay_other_btn")){
			SdkApi.onEvent("PYXO", null, false);
			
			// Leaves the order unchanged and hands navigation to PayManager.
			PayManager.getInstance().goSelectPayment();
			
		}
	}
	@Override
	protected void onClose(){
		SdkApi.onEvent("PYXC", null, false);
		
		if(CCActivity.getCurrent()!=null){
			CCActivity.getCurrent().finish();
		    
		}
		PayResultDispatcher.payCallbackCancel();
	}
}
