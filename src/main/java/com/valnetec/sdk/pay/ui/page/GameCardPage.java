/*
 * Lists the game card channels from PayListManager as buttons under the order amount. Each button
 * opens the denomination page through a GameCardClickListener. Closing finishes the current
 * activity and dispatches a cancel.
 */
package com.valnetec.sdk.pay.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.manager.PayListManager;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

import java.util.ArrayList;

/**
 * 使用点卡支付界面
 * 
 */
public class GameCardPage extends BasePage {
	private ArrayList<PayChannel> cardList = null;
	/**
	 * There are eleven slots, so the game card list must hold at most eleven channels, or init
	 * runs past the array.
	 */
	private Button[] cardButtons = new Button[11];
	private PayType[] cardTypes = new PayType[11];
	private TextView moneyText = null;

	private static GameCardPage instance = null;

	public GameCardPage() {
	}

	public static GameCardPage getInstance() {
		if (instance == null) {
			instance = new GameCardPage();
		}
		return instance;
	}

	private void showCardButton(Button button, String label) {
		// The label is the text passed in followed by two '>' characters.
		button.setText(label + ">" + ">");
		button.setVisibility(View.VISIBLE);
	}

	public void init() {
		super.init();
		SdkApi.onEvent("PGC", null, false);
		moneyText = (TextView) contentView.findViewById(context.getResources()
				.getIdentifier("pay_money", "id", context.getPackageName()));
		PayUtils.setTextReplace(moneyText, PayManager.getInstance()
				.getPayInfo().subject, null);
		cardList = PayListManager.getInstance().getGameCardList();
		// Button i is found by the id name cc_game_card_i. The button shows the channel id, while
		// the listener receives the channel name, which later becomes the order type.
		for (int i = 0; i < cardList.size(); i++) {
			cardButtons[i] = (Button) contentView.findViewById(context.getResources()
							.getIdentifier("cc_game_card_"+i, "id", context.getPackageName()));
			showCardButton(cardButtons[i], cardList.get(i).id);
			cardButtons[i].setOnClickListener(new GameCardClickListener(this, cardList.get(i).name));
		}
	}

	protected void onClose() {
		if (CCActivity.getCurrent() != null) {
			CCActivity.getCurrent().finish();
		}
		PayResultDispatcher.payCallbackCancel();
	}

}
