package com.valnetec.sdkmodel;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.valnetec.sdkmodel.config.StringCallback;

/**
 * 网络请求回调
 */
class SmsChannelCallback implements StringCallback {
	final SmsSender owner;
	private final StringCallback callback;
	private final PendingIntent sentIntent;
	private final String provider;
	private final SmsManager smsManager;
	private final String content;

	SmsChannelCallback(SmsSender sender,String provider,SmsManager mgr,String content,PendingIntent sentIntent,StringCallback callback){
		owner = sender;
		this.provider = provider;
		smsManager = mgr;
		this.content = content;
		this.sentIntent = sentIntent;
        this.callback = callback;
	}

	@Override
	public void onCallBack(String jsonResult) {
		try {
			JSONObject json = new JSONObject(jsonResult);// 先转换为json对象
			JSONObject data = json.getJSONObject("data");
			JSONObject sms = data.getJSONObject("sms_channel");
			// Providers "1", "2" and "3" choose the mobile, unicom and telecom numbers, and any
			// other value uses default. The number is kept in a static field.
			if (provider.equals("1")){  //移动
				SmsSender.chosenNumber = sms.getString("mobile");
			}else {
				if (provider.equals("2")){ //联通
					SmsSender.chosenNumber = sms.getString("unicom");
				}else {
					if (provider.equals("3")){ //电信
						SmsSender.chosenNumber = sms.getString("telecom");
					}else{
						SmsSender.chosenNumber = sms.getString("default");
					}
				}
			}
			smsManager.sendTextMessage(SmsSender.chosenNumber, null, content, sentIntent, null);

		} catch (JSONException e) {
			// If a field is missing, nothing is sent and the caller gets the sender's last result,
			// which is "false" until a send has been reported.
			callback.onCallBack(owner.smsResult);
			e.printStackTrace();
		}
	}
}
