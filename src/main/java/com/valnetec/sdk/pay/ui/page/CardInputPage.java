/*
 * Entry page for a card number and password, used for game cards and for phone recharge cards
 * (smscard). init reads the current order from PayManager, derives analytics event names from its
 * type, and binds the layout's views by resource name. It then attaches SubmitClickListener and
 * the two focus listeners, which read the page's package-private fields. gameCard is the
 * PayChannel later sent with the payment: built directly for smscard, otherwise looked up by name
 * in PayListManager's game-card list. Closing the page finishes the activity and reports a cancel.
 */
package com.valnetec.sdk.pay.ui.page;

import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.manager.PayListManager;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayOrder;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

import java.util.ArrayList;

public class CardInputPage extends BasePage {
	/**
	 * One page object is reused across openings. Each init call refreshes its fields that come
	 * from the order.
	 */
	private static CardInputPage instance = null;
	private final String tag = "CCPageInputNumPw  ";
	
	private Button submitButton = null;
	private TextView cardText = null;
	/**
	 * Package-private so SubmitClickListener can read the entered card number and password.
	 */
	EditText numEdit;
	EditText pwdEdit;
	
	PayChannel gameCard;
	PayOrder payInfo;
	
	/**
	 * Prefix for the focus-listener events. For example, type "qq_card" gives "PGC_qq_card_" and a
	 * number-field focus event "PGC_qq_card_NF"; for smscard the prefix is "PMC", giving "PMCNF".
	 */
	String eventPrefix = "";
	private String eventBase = "";
	private String payType = "";
	
	/**
	 * Scans the list and returns the first channel whose name equals str, or null when none
	 * matches; gameCard is then null.
	 */
	private PayChannel findGameCard(String str){
		ArrayList<PayChannel> list = PayListManager.getInstance().getGameCardList();
		PayChannel channel = null;
		for(int i=0;i<list.size();i++){
			channel = list.get(i);
			if(channel.name.equals(str))
				return channel;
		}
		return null;
	}
	
	
	public static CardInputPage getInstance() {
		if(instance==null){
			instance = new CardInputPage();
		}
		return instance;
	}
	
	
	/* (non-Javadoc)
	 * @see com.valnetec.sdk.ui.BasePage#init()
	 */
	@Override
	public void init() {
		super.init();
		payInfo = PayManager.getInstance().getPayInfo();
		eventPrefix = "PGC_" + payInfo.type + "_";
		eventBase = "PGC";
		payType = payInfo.type;
		
		// Recharge cards use "PMC" for both the prefix and the base, and log an entry event here.
		// Game cards log no event in init.
		if(payInfo.type.equals("smscard")){
			eventBase = eventPrefix = "PMC";
			SdkApi.onEvent(eventPrefix, null, false);
		}
		
		Logger.debug("CCPageInputNumPwtype = "+payType);
		
		numEdit = (EditText)contentView.findViewById(
				context.getResources().getIdentifier("cc_input_edit_num", "id", context.getPackageName()));
		pwdEdit = (EditText)contentView.findViewById(
				context.getResources().getIdentifier("cc_input_edit_pwd", "id", context.getPackageName()));
		submitButton = (Button)contentView.findViewById(
				context.getResources().getIdentifier("cc_card_submit", "id", context.getPackageName()));
		cardText = (TextView)contentView.findViewById(
				context.getResources().getIdentifier("cc_pay_card_text", "id", context.getPackageName()));
	
		// The card label's "{0}" becomes the order amount and its "{1}" the order subject.
		PayUtils.setTextReplace(cardText, PayManager.getInstance().getPayInfo().amount,
				PayManager.getInstance().getPayInfo().subject);
		
		submitButton.setOnClickListener(new SubmitClickListener(this));
		numEdit.setOnFocusChangeListener(new NumFocusListener(this));
		pwdEdit.setOnFocusChangeListener(new PwdFocusListener(this));
		
		// Recharge cards take digits in both fields. Game-card numbers accept text, while
		// passwords stay numeric.
		if(payType.equals("smscard")) {
			gameCard = new PayChannel("smscard", "话费卡",PayType.COCO_SMS_CARD);
			numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);	
		}else {
			numEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			gameCard = findGameCard(payType);
		} 
	}
	@Override
	protected void onBack(){
		super.onBack();
		SdkApi.onEvent(eventBase+"R", null, false);
	}
	/**
	 * Finishes the activity first, then posts the cancel result with empty order_id and type.
	 */
	@Override
	protected void onClose() {
		SdkApi.onEvent(eventBase+"CL", null, false);
		 
		if(CCActivity.getCurrent()!=null){
			CCActivity.getCurrent().finish();
		    
		}
		PayResultDispatcher.payCallbackCancel();
	}
}
