/*
 * Drives a payment from the request to its first screen. Pay stores the callback, the context and
 * a new PayOrder, checks the parameters and the login, then asks PayApi for the channel list
 * through PayListResponseHandler. chooseChannel picks the route in priority order: coin balance,
 * then the cached last method, then direct Alipay when an account exists, and otherwise the
 * selection page. The single instance holds the current order, which other pay classes read and
 * update through getPayInfo, so each Pay call replaces the previous order.
 */
package com.valnetec.sdk.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.CCPayCallback;
import com.valnetec.sdk.pay.channel.AliPay;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayConstants;
import com.valnetec.sdk.pay.model.PayOrder;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdkmodel.helper.UserCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付入口
 */
public class PayManager {
	// 单例模式
	private static PayManager instance = null;
	/**
	 * Set by Pay; isAliPayAvailable casts it to Activity.
	 */
	public Context context = null;
	private PayOrder payInfo = null;// 交易信息
	private CCPayCallback callback = null;
	/**
	 * Set to true by checkCachedPay and not reset anywhere in this class.
	 */
	private boolean cachePaid = false;// 有优先类型
	private PayChannel cacheType = null;// 优先类型
	/**
	 * A balance string read by getCocoPay; this class never assigns it.
	 */
	String cocoCoins = null;// Coco币金额
	private String uid = null;

	private PayManager() {

	}

	private void queryPayList() {
		PayApi.getPayList(new PayListResponseHandler(this), context);

	}

	/**
	 * 检查支付方式
	 * 
	 * @param paytype
	 *            支付渠道
	 * @return
	 */
	final boolean checkPayType(String paytype) {// 检查支付方式
		boolean support = false;

		// Only the first code counts as supported; any other code reports failure with its display
		// name from getPayName.
		if (paytype.equals(PayConstants.codes[0])) {
			support = true;
		} else {
			PayResultDispatcher.payCallbackFail(getPayName(paytype));
		}
		return support;
	}

	/**
	 * 检查传入的参数
	 * 
	 * @return 是否符合要求
	 */
	private boolean checkParams(String subject, String realPrice, String productCount, String extraInfo) {
		// subject:不能为null不能为空,长度不能超过10个字符
		// 其他参数:不能为null
		return subject != null && !subject.equals("") && realPrice != null && productCount != null && extraInfo != null
				&& subject.length() <= 10;
	}

	/**
	 * 返回支付类型对应的名字
	 * 
	 * @param paytype
	 *            支付渠道英文名称
	 * @return 支付方式中文名称
	 */
	private String getPayName(String paytype) {
		// codes and messages are parallel arrays; the first match wins, and an unknown type gets
		// the fallback name.
		for (int i = 0; i < PayConstants.codes.length; i++) {
			if (PayConstants.codes[i].equals(paytype)) {
				return PayConstants.messages[i];
			}
		}
		return "支付列表错误";

	}

	/**
	 * 选择支付方式
	 */
	final void chooseChannel() {

		// The order decides precedence: enough coins beats a cached method, and Alipay is started
		// directly only when neither applies.
		if (getCocoPay()) {
			go("cc_pay_page_coco", null);
		} else if (checkCachedPay()) {
			Logger.d("CCPayManager" + "   优先上次支付");
			if (cacheType.type == PayType.COCO_COIN) {
				go("cc_pay_page_coco", null);
			} else {
				go("cc_pay_page_priority", null);
			}
		} else if (isAliPayAvailable()) {
			PayManager.getInstance().getPayInfo().setType("alipay_mobile");
			// The event name uses whatever orderId the order holds at this point.
			new AliPay(PayManager.getInstance().getContext()).ccAli_Pay(new AiPayResultCallback(this));
			SdkApi.onEvent("SALI" + PayManager.getInstance().getPayInfo().orderId, null, false);
		} else {
			goSelectPayment();
		}

	}

	/**
	 * 是否有缓存的支付方式
	 * 
	 * @return 是否有缓存的支付方式
	 */
	private boolean checkCachedPay() {
		boolean isHasCache = false;
		JSONObject jsonObject = UserCache.getInstance(context).readPayCache();
		if (jsonObject != null) {
			Logger.d("CCPayManager" + "   " + jsonObject.toString());
			String pay_type = null;
			String pay_name = null;
			PayType type = null;
			try {
				// A missing key leaves type null, and a missing pay_type also makes the allTypes
				// search below fail.
				pay_type = jsonObject.getString("pay_type");
				pay_name = jsonObject.getString("pay_name");
				type = PayListManager.getInstance().type2coco(pay_type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (type == PayType.COCO_COIN && !getCocoPay()) {
				Logger.d("CCPayManager" + "   get cache false 1");
				return false;
			} else if (type == PayType.COCO_SMS_CARD || type == PayType.COCO_GAME_CARD) {
				// A cached card method is dropped when the price, parsed from subject, is above
				// the last amount in that card's table. For example, price 200 against a table
				// ending in 100 returns false.
				int denoIndex = PayUtils.selectDenoIndex(pay_type);
				int[] denoAmounts = PayConstants.amounts[denoIndex];
				if (Integer.parseInt(payInfo.subject) > denoAmounts[denoAmounts.length - 1]) {
					Logger.d("CCPayManager" + "   get cache false 2");
					return false;
				}
			}

			String[] allTypes = PayListManager.getInstance().getAllType();
			if (pay_type != null) {
				// The cached type counts only if the current list still contains it; a match
				// becomes cacheType.
				for (int i = 0; i < allTypes.length; i++) {
					if (allTypes[i] != null && allTypes[i].equals(pay_type)) {
						isHasCache = true;
						cacheType = new PayChannel(pay_type, pay_name, type);
						cachePaid = true;
						Logger.d("CCPayManager" + "   get cache true");
						return isHasCache;
					}
				}
			}
		}
		Logger.d("CCPayManager" + "   get cache false");
		return isHasCache;
	}

	/**
	 * 是否有支付宝支付方式
	 */
	private boolean isAliPayAvailable() {
		boolean isHave = false;
		boolean hasAlipay = false;
		if (PayListManager.getInstance().getAlipay() == null) {
			hasAlipay = false;
		} else {
			hasAlipay = true;
		}
		// The Alipay SDK account check runs even when the list has no Alipay entry.
		isHave = new PayTask((Activity) context).checkAccountIfExist() && hasAlipay;
		return isHave;
	}

	/**
	 * 单例模式
	 */
	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * 支付请求，在对参数进行检查后获得支付列表
	 * 
	 * @param subject
	 *            10个字符以内。
	 */
	public void Pay(Context context, String subject, String realPrice, String productCount, String extraInfo,
			CCPayCallback callback) {
		// When reached through CCPay, this runs on the main thread.
		Logger.d("pay run on thread: " + Thread.currentThread().getName());
		this.callback = callback;
		this.context = context;

		// The new order replaces the previous one before validation, so rejected calls also reset
		// it.
		payInfo = new PayOrder(subject, realPrice, productCount, extraInfo);
		if (checkParams(subject, realPrice, productCount, extraInfo)) {
			if (PayUtils.getUid() == null || PayUtils.getUid().equals("")) {
				PayResultDispatcher.payCallbackFail("用户未登录");
			} else {
				queryPayList();
			}
		} else {
			PayResultDispatcher.payCallbackFail("参数错误");
		}
	}

	public PayChannel getCacheType() {
		return cacheType;
	}

	public CCPayCallback getCallBack() {
		return callback;
	}

	public String getCocoCoins() {
		return cocoCoins;
	}

	/**
	 * 是否有Coco支付方式
	 */
	public boolean getCocoPay() {
		// subject must be an integer string. A balance of "50" against subject "30" gives true if
		// the coin channel exists, and "20" gives false.
		if (cocoCoins == null || cocoCoins == "0") {
			return false;
		} else {
			int coin = Integer.parseInt(cocoCoins);
			int price = Integer.parseInt(payInfo.subject);
			if (PayListManager.getInstance().getCoco() != null && coin >= price) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * @return 支付订单信息
	 */
	public PayOrder getPayInfo() {
		return payInfo;
	}

	public void go(String page, Bundle data) {
		CCActivity.to(page, data);
	}

	public void goPayFail(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		go("cc_pay_page_payfailed", data);
	}

	public void goSelectPayment() {
		// getCocoType returns at most five types, so this page is chosen only when all five are
		// present.
		if (PayListManager.getInstance().getCocoType().size() > 4) {
			go("cc_pay_page_selectpayment6", null);
		} else {
			go("cc_pay_page_selectpayment", null);
		}

	}

	/**
	 * 是否选中过渠道
	 */
	public boolean isPayCache() {
		return cachePaid;
	}

}
