/*
 * Runs on the executor's message thread and acts on four message codes: incoming events, failed
 * uploads to save, a scheduled upload, and a start-up pass over leftover files. Begin events wait
 * in a map by name until a matching end event arrives and receives its duration. Finished events
 * are either sent at once or appended to the persistent or the temporary file cache.
 */
package com.valnetec.sdk.analyse;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 事件处理
 */
public class EventProcessor {
	private EventCache persistentStorage = null;
	private EventCache temporaryStorage = null;
	private Map<String, EventRecord> pendingEvents = new HashMap<String, EventRecord>();
	/**
	 * Times in milliseconds when each cache last started a new file; the age check in storeEvent
	 * measures from these.
	 */
	private long lastTemporaryTime = 0;
	private long lastPersistentTime = 0;
	private boolean uploadScheduled = false;
	private long nextUploadTime = 0;

	private EventCache getPersistentStorage() {
		if (persistentStorage == null) {
			persistentStorage = new EventCache("h");
		}
		return persistentStorage;
	}

	private void storeEvent(EventRecord event) {
		EventCache storage = null;
		long lastTime = 0;
		if (event.isPersistent) {
			storage = getPersistentStorage();
			lastTime = lastPersistentTime;
		} else {
			storage = getTemporaryStorage();
			lastTime = lastTemporaryTime;
		}

		if (storage == null) {
			Logger.error("failed to get storage");
			return;
		}

		// A fresh file restarts the age clock for its cache, so the interval counts from the first
		// event written into it.
		if (storage.isNeedNewFile()) {
			lastTime = System.currentTimeMillis();
			if (event.isPersistent) {
				lastPersistentTime = lastTime;
			} else {
				lastTemporaryTime = lastTime;
			}
		}

		String filename = storage.getFilePath();
		Logger.debug("storage event " + event.eventName + " to file "
				+ filename);
		storage.storageEvent(event);

		// 缓存超过指定值，或者时间超过指定值，上传临时文件
		// 触发上传的文件一定要让storage停止使用它，并生成新文件
		if (storage.getSize() >= Config.getFileUploadSize()
				|| (System.currentTimeMillis() - lastTime) > (Config
						.getUploadInterval() * 1000)) {
			// The file is detached from the cache before upload, so later events go to a new file
			// and not into the one being sent. With the defaults, 10240 bytes, or more than 300 s
			// since the file started, triggers this.
			storage.makeNew();
			Logger.debug("storage " + filename + " need upload");
			EventUploader.upload(filename, event.isPersistent);
		}
	}

	private EventCache getTemporaryStorage() {
		if (temporaryStorage == null) {
			temporaryStorage = new EventCache("l");
		}
		return temporaryStorage;
	}

	private static EventProcessor instance = null;

	public static EventProcessor getSingleton() {
		if (instance == null) {
			instance = new EventProcessor();
		}
		return instance;
	}

	public void handle(Message message) {
		switch (message.what) {
		case 1: // receive event
			EventRecord event = (EventRecord) message.obj;
			// A second begin with the same name replaces the first, so only the latest start time
			// counts.
			if (event.isBeginEvent) {
				EventRecord beginEvent = pendingEvents.get(event.eventName);
				if (beginEvent != null) {
					pendingEvents.remove(event.eventName);
				}
				pendingEvents.put(event.eventName, event);
			} else {
				EventRecord tmpEvent = null;
				if (event.isEndEvent) {
					tmpEvent = pendingEvents.get(event.eventName);
					// An end event with no pending begin is dropped.
					if (tmpEvent == null) {
						return;
					}
					// Timestamps are in seconds, so a begin at 1000 and an end at 1045 give a
					// duration of 45.
					tmpEvent.duration = event.timestamp - tmpEvent.timestamp;
					pendingEvents.remove(tmpEvent.eventName);
				} else {
					tmpEvent = event;
				}

				// 在有网络环境的情况下，配置不立即上传的情况下全部缓存
				// 在无网络环境的情况下，直接存入离线缓存，不再直接上传了
				if (message.arg1 == 0
						&& NetworkState.getNetState() != "none") {
					Logger.debug("upload event directly");
					EventUploader.upload(tmpEvent);
				} else {
					storeEvent(tmpEvent);
				}
			}
			break;
		case 2: // save failed event
			Logger.debug("event upload failed, save it");
			EventRecord temp = (EventRecord) message.obj;
			storeEvent(temp);
			break;

		case 3: // execute upload
			Logger.debug("execute upload message");
			synchronized(this) {
				uploadScheduled = false;
				nextUploadTime = 0;
			}
			EventUploader.upload();
			break;

		case 0: // init: upload persistent file
			Logger.debug("Execute thread init");
			List<String> plist = new ArrayList<String>();
			getPersistentStorage().getDirFileList(plist);
			// Persistent files are uploaded whatever their age.
			for (int i = 0; i < plist.size(); i++) {
				EventUploader.upload(plist.get(i), true);
			}

			List<String> list = new ArrayList<String>();
			getTemporaryStorage().getDirFileList(list);
			long currTime = System.currentTimeMillis();
			// Each file name is parsed as its creation time in milliseconds. A name that isn't a
			// number causes the file to be deleted. A file older than the discard time (604800 s
			// by default) is also deleted instead of uploaded.
			for (int i = 0; i < list.size(); i++) {
				String filename = list.get(i).substring(
						list.get(i).lastIndexOf("/") + 1);
				long createTime = 0;
				try {
					createTime = Long.parseLong(filename);
				} catch (Exception e) {
					Logger.debug("file error ：" + list.get(i));
					FileUtil.remove(list.get(i));
					continue;
				}
				if (((currTime - createTime) / 1000) > Config
						.getDiscardFileTime()) {
					Logger.debug("file " + list.get(i) + " need to discard");
					FileUtil.remove(list.get(i));
				} else {
					EventUploader.upload(list.get(i), false);
				}
			}
			break;

		default:
			break;
		}
	}

	public void needUpload(long delaySeconds) {
		// 避免发送过多upload消息，仅在需要取消的时候调用removeMessages
		synchronized(this) {
			// A queued upload is replaced only when the new delay is shorter. Otherwise the
			// existing one stands and nothing new is queued.
			if (uploadScheduled) {
				if (nextUploadTime > delaySeconds) {
					ExecuteManager.getExecuteHandler().removeMessages(3);
				} else {
					return;
				}
			}
			nextUploadTime = delaySeconds;
		}

		MessageTask task = new MessageTask(3);
		task.setDelay(nextUploadTime);
		AnalyseExecutor.execute(task);
	}
}
