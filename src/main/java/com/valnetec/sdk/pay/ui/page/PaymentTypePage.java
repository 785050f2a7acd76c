/*
 * Shows the available payment methods as type buttons. init reads the order amount and picks the
 * title bar layout from getFromName. It then binds one CCTypeButton per method from
 * PayListManager, with an icon, a label and a PaymentTypeClickListener, and skips cards the amount
 * rules out. Back and close each log an event; close also finishes the activity and dispatches a
 * cancel.
 */
package com.valnetec.sdk.pay.ui.page;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.manager.PayListManager;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.pay.ui.widget.CCTypeButton;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

import java.util.ArrayList;

/**
 * 选择支付方式的界面 
 * 
 */
public class PaymentTypePage extends BasePage {
	private ArrayList<PayType> cocoTypes = null;
	/**
	 * Five slots indexed by the method's list position, so the method list must not exceed five
	 * entries.
	 */
	private CCTypeButton[] typeButtons = new CCTypeButton[5];
	private int amount;

	private static PaymentTypePage instance = null;

	public PaymentTypePage() {
	}

	/**
	 * Maps each method to its display label; unmatched types get an empty string.
	 */
	private String getTypeLabel(PayType paytype) {
		if (paytype == PayType.COCO_ALI) {
			return "支付宝";
		} else if (paytype == PayType.COCO_UNION) {
			return "银行卡";
		} else if (paytype == PayType.COCO_COIN) {
			return "coco币";
		} else if (paytype == PayType.COCO_GAME_CARD) {
			return "游戏点卡";
		} else if (paytype == PayType.COCO_SMS_CARD) {
			return "话费卡";
		}
		return "";
	}

	public static PaymentTypePage getInstance() {
		if (instance == null) {
			instance = new PaymentTypePage();
		}
		return instance;
	}

	public void init() {
		super.init();
		SdkApi.onEvent("PL", null, false);
		amount = Integer.parseInt(PayManager.getInstance().getPayInfo().subject);
		// When getFromName returns no_from, the title bar gets only a close button; otherwise it
		// gets both buttons.
		if(getFromName().equals("no_from")){
			this.titleBar.setType("only_close");
		}else{
			this.titleBar.setType("both");
		}

		cocoTypes = PayListManager.getInstance().getCocoType();
		// A skipped method leaves its slot unbound. With amount 800, a game card at position 2
		// leaves cc_pay_select_2 untouched, while later methods keep their own position ids.
		for (int i = 0; i < cocoTypes.size(); i++) {
			PayType paytype = cocoTypes.get(i);
			// SMS cards are hidden above 1000, game cards above 500
			if((paytype == PayType.COCO_SMS_CARD && amount>1000) || (paytype == PayType.COCO_GAME_CARD && amount>500)){
				
			}else{
				typeButtons[i] = (CCTypeButton) contentView.findViewById(context.getResources()
								.getIdentifier("cc_pay_select_" + i, "id", context.getPackageName()));
				typeButtons[i].setProperty(PayUtils.getIcon(paytype), getTypeLabel(paytype), true);
				typeButtons[i].setOnClickListener(new PaymentTypeClickListener(this, paytype));
			}
		}
	}

	protected void onBack() {
		super.onBack();
		SdkApi.onEvent("PLR", null, false);
	}

	protected void onClose() {
		SdkApi.onEvent("PLCC", null, false);
		if (CCActivity.getCurrent() != null) {
			CCActivity.getCurrent().finish();
		}
		PayResultDispatcher.payCallbackCancel();

	}

}
