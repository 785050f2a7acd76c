/*
 * Builds the JSON payment result for the game's CCPayCallback and delivers it through the caller's
 * Handler. Each public entry point (cancel, fail, success) starts a new result with cc_code and
 * cc_msg. putPayInfo then attaches cc_info, copied from PayManager's current order, and
 * postCallback queues the result. The success path also records the payment type in the user
 * cache, closes the current CCActivity and logs an event. For alipay_mobile and unionpay_mobile it
 * also reports the order id through PayApi.succOrder.
 */
package com.valnetec.sdk.pay.result;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.pay.CCPayCallback;
import com.valnetec.sdk.pay.api.PayApi;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayOrder;
import com.valnetec.sdk.ui.CCActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付回调结果处理类
 */
public class PayResultDispatcher
{
	/**
	 * Scratch state shared by all entry points. Each call replaces it before use, so it holds only
	 * the latest result.
	 */
	private static JSONObject resultJson;
	private static JSONObject cocoInfo;
	private static PayOrder payInfo;
	

	/**
	 * 通过调用方的Handler回调支付结果.
	 *
	 * @param json 支付结果，格式如下：
	 * {
	 *     "cc_code":"0"(支付成功)/"2"(支付已提交)/"1"(支付失败)/"-1"(用户取消),
	 *     "cc_msg":"结果描述",
	 *     "cc_info":{
	 *         "order_id":"",  //订单id，用户取消时为空
	 *         "name":"",
	 *         "money":"",
	 *         "desc":"",
	 *         "type":"",      //支付类型，用户取消时为空
	 *         "ext":""        //拓展信息
	 *     }
	 * }
	 */
	private static void postCallback(String json){
		// The callback is read when the result is posted, so whatever PayManager holds at that
		// moment receives it. The Handler decides which thread runs CallbackRunnable.
		CCPayCallback cb = PayManager.getInstance().getCallBack();
		SdkSession.getInstance().getCallerHandler()
			.post(new CallbackRunnable(json, cb));
	}
	/**
	 * Writes an empty string for any null order field. On cancel, order_id and type are forced
	 * empty. A JSONException is only printed, and cc_info is then left out of the result.
	 */
	private static void putPayInfo(JSONObject resultJson, boolean isUserCancel){
		cocoInfo = new JSONObject();
		payInfo = PayManager.getInstance().getPayInfo();
		try {
			cocoInfo.put("money", payInfo.subject!=null?payInfo.subject:"");
			cocoInfo.put("name", payInfo.body!=null?payInfo.body:"");
			cocoInfo.put("desc", payInfo.totalFee!=null?payInfo.totalFee:"");
			cocoInfo.put("ext", payInfo.expandInfo!=null?payInfo.expandInfo:"");
			if(isUserCancel){
				cocoInfo.put("order_id", "");
				cocoInfo.put("type", "");
			}else{
				cocoInfo.put("order_id", payInfo.orderId!=null?payInfo.orderId:"");
				cocoInfo.put("type", payInfo.type!=null?payInfo.type:"");
			}
			
			resultJson.put("cc_info", cocoInfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	//用户取消 
	public static void payCallbackCancel()
	{
		
		resultJson = new JSONObject();
		try {	
			
			resultJson.put("cc_code", "-1");
			resultJson.put("cc_msg", "用户取消");
			putPayInfo(resultJson, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postCallback(resultJson.toString());
	}
	//支付失败
	public static void payCallbackFail(String msg)
	{
		resultJson = new JSONObject();
		payInfo = PayManager.getInstance().getPayInfo();
		try {	
			
			resultJson.put("cc_code", "1");
			resultJson.put("cc_msg", msg);
			putPayInfo(resultJson, false);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postCallback(resultJson.toString());
	}
	//支付提交
	//支付成功
	public static void payCallbackSucc(String code)
	{
		resultJson = new JSONObject();
	
		
		try {	
			// Only codes "0" and "2" get a cc_msg. Any other code yields a result with cc_code but
			// no cc_msg.
			if(code.equals("0")){
				resultJson.put("cc_msg", "支付成功");
			}else if(code.equals("2")){
				resultJson.put("cc_msg", "支付已提交");
			}
			resultJson.put("cc_code", code);
			putPayInfo(resultJson, false);
          
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Remembers the payment type and its display name through PayUtils.savePayCache; for
		// example "qq_card" is stored with "Q币卡".
		String type = PayManager.getInstance().getPayInfo().type;
		PayUtils.savePayCache(PayManager.getInstance().getContext(),
				type, PayUtils.type2name(type));
		
		// The SDK screen is closed before the game is notified.
		if(CCActivity.getCurrent()!=null){
			CCActivity.getCurrent().finish();
		    
		}
		postCallback(resultJson.toString());
		
		SdkApi.onEvent("PC", null, false);
		
		// Only these two types report success back via succOrder. Card and coco_coin payments skip
		// it.
		if(PayManager.getInstance().getPayInfo().type.equals("alipay_mobile") ||
				PayManager .getInstance() .getPayInfo() .type .equals("unionpay_mobile"))
			PayApi.succOrder(PayManager.getInstance().getPayInfo().orderId);
	}
}
