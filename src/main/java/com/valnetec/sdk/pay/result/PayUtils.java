/*
 * Static helpers for the payment screens. They supply request fields from SdkSession: the user id,
 * the app and channel ids, and a merchant id that joins them. They also map payment type codes to
 * list indexes, icon resource names and display names, substitute placeholders in button and text
 * labels, and save the last payment choice to UserCache. They keep no state of their own.
 */
package com.valnetec.sdk.pay.result;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdkmodel.helper.UserCache;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils
{
	/**
	 * Returns an empty string when nobody is logged in.
	 */
	public static String getUid(){
		return SdkSession.getInstance()
				.getLoginedUser()==null ? "" :
			  SdkSession.getInstance().getLoginedUser().getUid();
	}
	/**
	 * Current time in milliseconds since the epoch, as a decimal string.
	 */
	public static String getTime(){
		return String.valueOf(System.currentTimeMillis());
	}
	public static String getAppid(){
		return SdkSession.getInstance().getAppId();
	}
	public static String getChannelid(){
		return SdkSession.getInstance().getChannelId();
	}
	/**
	 * Joins the app id and channel id with an underscore; for example "10" and "7" give "10_7".
	 */
	public static String getMerchantId(){
		return getAppid() +"_"+ getChannelid();
	}
	/**
	 * Maps a card code to an index from 0 to 6, in the order checked below, and any other code to
	 * 7. For example "sohu_card" gives 5 and "junnet_card" gives 7. str must not be null, because
	 * equals is called on it.
	 */
	public static int selectDenoIndex(String str){
		int index = 0;
		if(str.equals("qq_card")) {
			index = 0;
		} else if(str.equals("zhengtu_card")){
			index = 1;
		} else if(str.equals("perfect_card")){
			index = 2;
		} else if(str.equals("netease_card")){
			index = 3;
		} else if(str.equals("jiuyou_card")){
			index = 4;
		} else if(str.equals("sohu_card")){
			index = 5;
		} else if(str.equals("smscard")){
			index = 6;
		} else {
			index = 7;
		}
		return index;
	}

	/**
	 * Returns an icon resource name for the five listed channels, or an empty string for anything
	 * else.
	 */
	public static String getIcon(PayType channel){
		if (channel == PayType.COCO_ALI)
			return "cc_pay_ali4";
		if (channel == PayType.COCO_UNION)
			return "cc_pay_union4";
		if (channel == PayType.COCO_COIN)
			return "cc_pay_coin4";
		if (channel == PayType.COCO_GAME_CARD)
			return "cc_pay_game4";
		if (channel == PayType.COCO_SMS_CARD)
			return "cc_pay_sms4";
		return "";
	}
	/**
	 * Replaces every "{0}" in the button's current label with param; for example "支付{0}元" with "6"
	 * becomes "支付6元".
	 */
	public static void setButtonReplace(Button view, String param){
		String text = view.getText().toString();
		text = text.replace("{0}", param);
		view.setText(text);
	}
	/**
	 * Puts param1 in place of "{0}". It puts param2 in place of "{1}" only when param2 is
	 * non-null; with a null param2 any "{1}" stays in the text.
	 */
	public static void setTextReplace(TextView view, String param1, String param2){
		String text = view.getText().toString();
		if(text!=null)
			text = text.replace("{0}", param1);
		if(param2!=null)
			text = text.replace("{1}", param2);
		view.setText(text);
	}
	/**
	 * Turns a type code into the label shown to the user. Four phone-card codes share one label,
	 * while coco_coin and unknown codes give an empty string. type must not be null.
	 */
	public static String type2name(String type){
		if( type.equals("alipay_mobile") ) 	//支付宝
			return "支付宝";
		if(type.equals("unionpay_mobile")) 		//银行卡
			return "银行卡";
		if(type.equals("coco_coin")) 			//coco币
			return "";
		if(type.equals("easyown_card") || type.equals("tele_card") 
				||type.equals("unicom_card") || type.equals("smscard"))
			return "话费卡";
		else if(type.equals("jiuyou_card")) 		//久游卡
			return "久游卡";
		else if(type.equals("junnet_card")) 		//骏网卡
			return "骏网卡";
		else if(type.equals("netease_card")) 		//网易卡
			return "网易卡";
		else if(type.equals("perfect_card")) 		//完美卡
			return "完美卡";
		else if(type.equals("qq_card")) 			//Q币卡
			return "Q币卡";
		else if(type.equals("snda_card")) 		//盛大卡
			return "盛大卡";
		else if(type.equals("sohu_card")) 		//搜狐卡
			return "搜狐卡";
		else if(type.equals("tianhong_card")) 	//天宏一卡通
			return "天宏一卡通";
		else if(type.equals("tianxia_card")) 		//天下一卡通
			return "天下一卡通";
		else if(type.equals("zhengtu_card")) 		//征途卡
			return "征途卡";
		else if(type.equals("zongyou_card")) 		//纵游一卡通
			return "纵游一卡通";
		return "";
	}
	/**
	 * Stores {"pay_type": cache, "pay_name": cacheName} through UserCache. If building the JSON
	 * fails, the partly filled object is still saved.
	 */
	public static void savePayCache(Context context, String cache, String cacheName){
		JSONObject json = new JSONObject();
		try {
			json.put("pay_type", cache);
			json.put("pay_name", cacheName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 UserCache.getInstance(context)
		 		.saveCacheUserPayOne(json);
	}
}
