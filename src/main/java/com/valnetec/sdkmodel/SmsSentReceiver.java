package com.valnetec.sdkmodel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnetec.sdkmodel.config.StringCallback;

class SmsSentReceiver extends BroadcastReceiver {
	final SmsSender owner;
	private final StringCallback callback;
	SmsSentReceiver(SmsSender sender,StringCallback callback){
		owner = sender;
        this.callback = callback;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Any code other than RESULT_OK is reported as "false". The result is stored on the sender
		// before the callback runs, and callback may be null.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			owner.smsResult = "true";
			break;
		default:
			owner.smsResult = "false";
			break;
		}
		owner.context.unregisterReceiver(this);
		if (callback != null) {
			callback.onCallBack(owner.smsResult);
		}
		
	}
}
