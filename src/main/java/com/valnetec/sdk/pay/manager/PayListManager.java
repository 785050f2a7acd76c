/*
 * Keeps the channel list from the server. makeAllList parses an array of type_ename/type_cname
 * objects, sorts each entry into the Alipay, union, coin, SMS-card or game-card slots using
 * type2coco, and records the names in allTypes. getCocoType derives the types to offer from those
 * slots, and PayManager reads them when choosing a route. The lazily created singleton keeps this
 * state until the next makeAllList or clean.
 */
package com.valnetec.sdk.pay.manager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayType;

public class PayListManager {
	private static PayListManager instance = null;
	private String allList = null;
	private ArrayList<PayChannel> gameCards = new ArrayList<PayChannel>();// 游戏点卡
	private ArrayList<PayChannel> smsCards = new ArrayList<PayChannel>();// 短信点卡
	private PayChannel alipay = null;
	private PayChannel union = null;
	private PayChannel coco = null;
	public int count = 0;
	private ArrayList<PayType> cocoTypes = new ArrayList<PayType>();
	/**
	 * Indexed by position in the server array; SMS card types are stored as "smscard", and a slot
	 * stays null when its entry fails to parse.
	 */
	private String[] allTypes;// type_ename的集合

	private PayListManager() {

	}

	public static synchronized PayListManager getInstance() {

		if (instance == null) {
			instance = new PayListManager();
		}
		return instance;
	}

	/**
	 * 清除单例
	 */
	public void clean() {
		// Only drops the static reference: the next getInstance builds an empty manager, while
		// callers holding the old one keep its state.
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 获取支付宝
	 * 
	 * @return
	 */
	public PayChannel getAlipay() {
		return alipay;
	}

	/**
	 * 获取支付所有列表
	 * 
	 * @return
	 */
	public String getAllList() {
		return allList;
	}

	/**
	 * 获取Type列表
	 * 
	 * @return
	 */

	public String[] getAllType() {
		return allTypes;
	}

	/**
	 * 获取coco币
	 * 
	 * @return
	 */
	public PayChannel getCoco() {
		return coco;
	}

	/*
	 * 获取支付方式
	 */
	public ArrayList<PayType> getCocoType() {
		// The order is fixed as coin, Alipay, union, SMS card, then game card, so there are at
		// most five types. Coin is offered only when PayManager.getCocoPay says the balance covers
		// the price.
		cocoTypes.clear();
		if (coco != null && PayManager.getInstance().getCocoPay()) {
			cocoTypes.add(PayType.COCO_COIN);
		}
		if (alipay != null) {
			cocoTypes.add(PayType.COCO_ALI);
		}
		if (union != null) {
			cocoTypes.add(PayType.COCO_UNION);
		}
		if (!smsCards.isEmpty()) {
			cocoTypes.add(PayType.COCO_SMS_CARD);
		}
		if (!gameCards.isEmpty()) {
			cocoTypes.add(PayType.COCO_GAME_CARD);
		}
		return cocoTypes;
	}

	public ArrayList<PayChannel> getGameCardList() {
		return gameCards;
	}

	/**
	 * 获取smsCard列表
	 * 
	 * @return
	 */
	public ArrayList<PayChannel> getSmsCardList() {
		return smsCards;
	}

	/**
	 * 获取银联
	 * 
	 * @return
	 */
	public PayChannel getUnion() {
		return union;
	}

	/**
	 * 支付列表初始化
	 * 
	 * @param list
	 *            json格式
	 */
	public void makeAllList(String list) {
		allList = list;
		// One slot per array position, so the list is expected to hold at most 25 entries.
		allTypes = new String[25];
		JSONArray array = null;
		try {
			array = new JSONArray(allList);
			Logger.d("CCPayListManager   " + array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The card lists are reset on every call, but alipay, union and coco are only overwritten.
		// A channel from an earlier list therefore stays when a new list lacks it.
		if (gameCards.size() > 0) {
			gameCards.clear();
		}
		if (smsCards.size() > 0) {
			smsCards.clear();
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj;
			String typeName;
			String typeAlias;
			PayChannel pct;
			PayType pt;
			try {
				obj = array.getJSONObject(i);
				typeName = obj.getString("type_ename");
				typeAlias = obj.getString("type_cname");
				pt = type2coco(typeName);
				// Every SMS card type is recorded as "smscard", so a cached pay_type in PayManager
				// matches only when it was saved under that name.
				if (pt == PayType.COCO_SMS_CARD) {
					allTypes[i] = "smscard";
				} else {
					allTypes[i] = typeName;
				}
				pct = new PayChannel(typeName, typeAlias, pt);
				// A later entry of a single-slot type replaces the earlier one, while card entries
				// add up. COCO_OTHER entries appear only in allTypes.
				if (pt == PayType.COCO_ALI) {
					alipay = pct;
				} else if (pt == PayType.COCO_UNION) {
					union = pct;
				} else if (pt == PayType.COCO_COIN) {
					coco = pct;
				} else if (pt == PayType.COCO_SMS_CARD) {
					smsCards.add(pct);
				} else if (pt == PayType.COCO_GAME_CARD) {
					gameCards.add(pct);
				}

				Logger.d("CCPayListManager   " + typeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Maps a server type name to its category; for example "qq_card" gives COCO_GAME_CARD,
	 * "tele_card" gives COCO_SMS_CARD, and an unknown name gives COCO_OTHER.
	 */
	public PayType type2coco(String typeName) {
		if (typeName.equals("alipay_mobile")) {
			return PayType.COCO_ALI;
		} else if (typeName.equals("unionpay_mobile")) {
			return PayType.COCO_UNION;
		} else if (typeName.equals("coco_coin")) {
			return PayType.COCO_COIN;
		} else if (typeName.equals("easyown_card") || typeName.equals("tele_card") || typeName.equals("unicom_card")
				|| typeName.equals("smscard")) {
			return PayType.COCO_SMS_CARD;
		} else if (typeName.equals("jiuyou_card") || typeName.equals("junnet_card") || typeName.equals("netease_card")
				|| typeName.equals("perfect_card") || typeName.equals("qq_card") || typeName.equals("snda_card")
				|| typeName.equals("sohu_card") || typeName.equals("tianhong_card") || typeName.equals("tianxia_card")
				|| typeName.equals("zhengtu_card") || typeName.equals("zongyou_card")) {
			return PayType.COCO_GAME_CARD;
		} else {
			return PayType.COCO_OTHER;
		}
	}

}
