package com.cocos.push.client;

import android.content.Context;
import android.content.Intent;

import com.cocos.push.api.PushApi;
import com.cocos.push.service.PushUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用一侧的推送接口：每个调用作为命令（"command"）交给推送服务
 */
public final class PushClientImpl implements PushApi {

	private static int command(Context context, int command, Intent data) {
		if (context == null) {
			return -1;
		}
		Intent intent = PushUtils.buildServiceIntent(context);
		if (data != null) {
			intent.putExtras(data);
		}
		intent.putExtra("command", command);
		context.startService(intent);
		return 0;
	}

	@Override
	public void init(Context context, boolean nginxRouter) {
		init(context, PushUtils.getMetaAppId(context), "", nginxRouter);
	}

	@Override
	public void init(Context context, String appId, String tokenSn, boolean nginxRouter) {
		PushUtils.saveAppInfo(context, appId, PushUtils.getMetaChannel(context));
		PushUtils.savePushToken(context, tokenSn);
	}

	@Override
	public void startPush(Context context) {
		command(context, 1, null);
	}

	@Override
	public void stopPush(Context context) {
		command(context, 2, null);
	}

	@Override
	public void setTags(Context context, List<String> tags) {
		command(context, 4, new Intent().putStringArrayListExtra("tags", new ArrayList<String>(tags)));
	}

	@Override
	public void delTags(Context context, List<String> tags) {
		command(context, 5, new Intent().putStringArrayListExtra("tags", new ArrayList<String>(tags)));
	}

	@Override
	public void setAccount(Context context, String alias) {
		command(context, 6, new Intent().putExtra("alias", alias));
	}

	@Override
	public void delAccount(Context context) {
		command(context, 7, null);
	}

	private static Intent timer(long delay, String title, String content, String customParam) {
		return new Intent().putExtra("at", new Date().getTime() + delay).putExtra("title", title)
				.putExtra("content", content).putExtra("customParam", customParam);
	}

	@Override
	public int setLocalTimer(Context context, boolean isShowNotification, long delay, String title, String content,
			String customParam) {
		return command(context, 8, timer(delay, title, content, customParam).putExtra("show", isShowNotification));
	}

	@Override
	public int cancelLocalTimer(Context context, long delay, String title, String content, String customParam) {
		return command(context, 9, timer(delay, title, content, customParam));
	}

	@Override
	public int cancelAllLocalTimer(Context context) {
		return command(context, 10, null);
	}

	@Override
	public int setSilentTime(Context context, int start_hour, int start_minutes, int end_hour, int end_minutes) {
		return command(context, 11, new Intent().putExtra("sh", start_hour).putExtra("sm", start_minutes)
				.putExtra("eh", end_hour).putExtra("em", end_minutes));
	}

	@Override
	public int delSilentTime(Context context) {
		return command(context, 12, null);
	}

	@Override
	public int sendImMessage(Context context, String to, String type, String payload, String extra) {
		return command(context, 13, new Intent().putExtra("to", to).putExtra("type", type).putExtra("payload", payload)
				.putExtra("extra", extra));
	}
}
