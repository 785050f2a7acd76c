package com.valnetec.sdkmodel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.SystemInfo;

public class SmsSender {
	private static SmsSender instance = null;

	/**
	 * Singleton: the context from the first getInstance call is kept for all later sends.
	 */
	private SmsSender(Context context) {
		this.context = context;
	}

	public static synchronized SmsSender getInstance(Context context) {// 线程锁
		if (instance == null) {
			instance = new SmsSender(context);
		}
		return instance;
	}

	Context context;
	String smsResult = "false";
	static String chosenNumber;
	public void sendMsg(final String msg, final StringCallback callback) {
		Intent sentIntent = new Intent("COCO_SENT_SMS_ACTION");
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, 0);

		SmsManager smsManager = SmsManager.getDefault();

		// A new receiver is registered for each send and unregisters itself after its first
		// broadcast.
		final SmsSentReceiver smsSentReceiver = new SmsSentReceiver(this,callback);
		context.registerReceiver(smsSentReceiver, new IntentFilter(
				"COCO_SENT_SMS_ACTION"));
		String providersString = SystemInfo.getInstance(context).getProviders(context);
		// The text goes out only after the number lookup returns, from inside SmsChannelCallback.
		ServerApi.GetIspPhone(new SmsChannelCallback(this,providersString,smsManager,msg,sentPI,callback));
	}
}
