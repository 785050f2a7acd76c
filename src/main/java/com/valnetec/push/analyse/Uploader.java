package com.valnetec.push.analyse;

import com.cocos.push.service.PushUtils;
import com.cocos.push.service.model.PushSwitch;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报事件：单个事件直接发送，缓存文件排队后逐个发送；每个事件一次 GET，带设备字段和 "99" 校验
 */
final class Uploader {
	private static final List<String> priorityFiles = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String> normalFiles = Collections.synchronizedList(new ArrayList<String>());

	static void uploadFile(String path, boolean priority) {
		(priority ? priorityFiles : normalFiles).add(path);
		EventManager.getInstance().scheduleUpload(0);
	}

	static void uploadEvent(AnalyseEvent event) {
		try {
			if (!AnalyseConfig.isDisabled() && send(event.toJson())) {
				return;
			}
		} catch (Exception e) {
			CCLog.e("upload event failed " + e.getMessage());
		}
		EventDispatcher.post(new MessageTask(2, 0, 0, event));
	}

	static void uploadPending() {
		if (AnalyseConfig.isDisabled() || (priorityFiles.isEmpty() && normalFiles.isEmpty())) {
			return;
		}
		String net = NetworkUtil.getNetworkType();
		if ("none".equals(net) || (AnalyseConfig.isWifiOnly() && !"wifi".equals(net))) {
			CCLog.d("upload waits for the network");
			EventManager.getInstance().scheduleUpload(AnalyseConfig.getRetrySeconds() * 1000L);
			return;
		}
		String file = !priorityFiles.isEmpty() ? priorityFiles.remove(0) : normalFiles.remove(0);
		try {
			JSONArray events = new JSONArray(PushUtils.decompress(PushUtils.readBytes(file)));
			JSONArray failed = new JSONArray();
			for (int i = 0; i < events.length(); i++) {
				if (!send(events.getJSONObject(i))) {
					failed.put(events.getJSONObject(i));
				}
			}
			if (failed.length() == 0) {
				PushUtils.deleteFile(file);
			} else {
				PushUtils.writeFile(file, PushUtils.compress(failed.toString()));
				normalFiles.add(file);
			}
		} catch (Exception e) {
			CCLog.d("upload file " + file + " failed for bad file");
			PushUtils.deleteFile(file);
		}
		if (!priorityFiles.isEmpty() || !normalFiles.isEmpty()) {
			EventManager.getInstance().scheduleUpload(0);
		}
	}

	/** One event as one GET: common and device fields, the event's own, and "99" over all of them. */
	private static boolean send(JSONObject event) throws Exception {
		JSONObject fields = new JSONObject(AppInfo.buildCommonParams().toString());
		JSONObject device = DeviceInfo.getDeviceInfo();
		for (Iterator<String> it = device.keys(); it.hasNext();) {
			String key = it.next();
			fields.put(key, device.get(key));
		}
		for (Iterator<String> it = event.keys(); it.hasNext();) {
			String key = it.next();
			fields.put(key, event.get(key));
		}
		StringBuilder query = new StringBuilder();
		for (Iterator<String> it = fields.keys(); it.hasNext();) {
			String key = it.next();
			query.append(key).append('=').append(URLEncoder.encode(String.valueOf(fields.get(key)), "UTF-8")).append('&');
		}
		String digest = PushUtils.md5(query.toString());
		query.append("99=").append(digest);
		PushSwitch result = PushUtils.httpGet(AnalyseConfig.getUrl() + "?" + query);
		return result.isOk();
	}
}
