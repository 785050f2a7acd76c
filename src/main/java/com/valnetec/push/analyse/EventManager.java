/*
 * Core of event handling: messages sent to the ExecuteHandler thread reach dispatch, which
 * switches on what. Code 0 loads config and uploads cached files, code 1 takes a recorded event
 * and either uploads it or caches it, code 2 caches an event whose upload failed, and code 3 runs
 * pending uploads. Cached events are kept in two CacheStorage instances, "h" for realtime events
 * and "l" for the rest. Each file holds one compressed JSON array. The urgent map and the start
 * times are used only by dispatch and storeEvent.
 */
package com.valnetec.push.analyse;

import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cocos.push.service.PushUtils;

final public class EventManager {

	private static EventManager gInst = null;
	private CacheStorage mPriorityStorage = null;
	private CacheStorage mNormalStorage = null;

	private Map<String, AnalyseEvent> mUrgentEvents = new HashMap<String, AnalyseEvent>();

	/**
	 * Start time of the current cache file for each storage, set when a new file begins and
	 * compared with the interval setting in storeEvent.
	 */
	private long mNormalLastUploadTime = 0;
	private long mPriorityLastUploadTime = 0;

	private boolean mUploading = false;
	/**
	 * Delay of the last scheduled upload; reset to 0 when message 3 runs.
	 */
	private long mPostUploadTime = 0;

	/**
	 * Enables the first direct-upload branch in message 1, which compares the network type with
	 * "none" instead of "wifi".
	 */
	private boolean mUploadImmediately = false;

	public static EventManager getInstance() {
		if (gInst == null) {
			gInst = new EventManager();
		}

		return gInst;
	}

	/**
	 * Posts a what=3 MessageTask with this delay; a delay of 0 or less sends it without delay (see
	 * MessageTask.run).
	 */
	final public void scheduleUpload(long delay) {
		synchronized (this) {
			this.mPostUploadTime = delay;
		}
		MessageTask task = new MessageTask(3);
		task.setDelay(this.mPostUploadTime);
		EventDispatcher.post(task);
	}

	final public void dispatch(Message msg) {
		switch (msg.what) {
		case 0: {
			// 0. read the coco_uploadimm meta-data
			String uploadImm = AnalyseFacade.getMetaData(AppInfo.getContext(),
					"coco_uploadimm");
			// Any letter case of "true" turns the flag on; nothing in this class turns it off.
			if (null != uploadImm && uploadImm.toLowerCase().equals("true")) {
				this.mUploadImmediately = true;
			}

			// 1. init
			CCLog.d("Execute thread init");
			// getConfig
			AnalyseConfig.flushConfig();

			// 2. uploading priority cache files
			List<String> priorityFiles = new ArrayList<String>();
			getPriorityStorage().listFiles(priorityFiles);
			// Priority files are uploaded with no age check, unlike the normal files below.
			for (int i = 0; i < priorityFiles.size(); ++i) {
				// 3. upload priority files to server
				Uploader.uploadFile(priorityFiles.get(i), true);
			}

			// 4. get normal cache files
			List<String> files = new ArrayList<String>();
			getNormalStorage().listFiles(files);
			long current = System.currentTimeMillis();
			for (int i = 0; i < files.size(); ++i) {
				// 5. the file name is its creation time
				String name = files.get(i).substring(
						files.get(i).lastIndexOf("/") + 1);
				long createTime = 0;
				try {
					// A name that is not a number is deleted and skipped.
					createTime = Long.parseLong(name);
				} catch (Exception e) {
					CCLog.d("file error ：" + files.get(i));
					PushUtils.deleteFile(files.get(i));
					continue;
				}
				// Age in seconds. For example, a file named 1000000 read at current 1090000 is 90
				// s old; it is uploaded unless 90 exceeds getDiscardSeconds().
				long diff = (current - createTime) / 1000;

				if (diff > AnalyseConfig.getDiscardSeconds()) {
					// 6. delete cache file which exceed retention day
					CCLog.d("file " + files.get(i) + " need to discard");
					PushUtils.deleteFile(files.get(i));
				} else {
					// 7. upload file to server
					Uploader.uploadFile(files.get(i), false);
				}
			}
		}
			break;
		case 1: {
			AnalyseEvent event = (AnalyseEvent) msg.obj;
			// A dirty event starts a timed event. It replaces any earlier entry with the same id
			// and stops here.
			if (event.dirty) {
				if (this.mUrgentEvents.get(event.eventId) != null) {
					this.mUrgentEvents.remove(event.eventId);
				}
				this.mUrgentEvents.put(event.eventId, event);
			} else {
				// An urgent event ends a timed one. The stored start event gets duration = this
				// timestamp minus its own (for example 5000 − 2000 = 3000) and is sent in its
				// place. Without a matching start the event is dropped.
				if (event.urgent) {
					AnalyseEvent old = this.mUrgentEvents.get(event.eventId);
					if (old == null) {
						return;
					}
					old.duration = event.timestamp - old.timestamp;
					event = old;

					this.mUrgentEvents.remove(event.eventId);
				}

				// Direct upload needs arg1 == 0, which EventTask sets. Other values, and events
				// that pass neither network check, go to cache.
				if (msg.arg1 == 0 && this.mUploadImmediately
						&& NetworkUtil.getNetworkType() != "none") {
					// upload event to server
					CCLog.d("upload event directly");
					Uploader.uploadEvent(event);
				} else if (msg.arg1 == 0
						&& NetworkUtil.getNetworkType() == "wifi") {
					// upload event to server
					CCLog.d("upload event directly");
					Uploader.uploadEvent(event);
				} else {
					// put event to cache
					storeEvent(event);
				}
			}
		}
			break;
		case 2: {
			// upload failed, save to cache
			CCLog.d("event upload failed, save it");
			AnalyseEvent event = (AnalyseEvent) msg.obj;
			// The event is stored in the cache that matches its realtime flag.
			storeEvent(event);
		}
			break;
		case 3: {
			CCLog.d("execute upload message");
			// Uses the same lock as scheduleUpload, and is cleared before the pending uploads run.
			synchronized (this) {
				this.mUploading = false;
				this.mPostUploadTime = 0;
			}
			Uploader.uploadPending();
		}
			break;
		default:
			break;
		}
	}

	private CacheStorage getPriorityStorage() {
		if (mPriorityStorage == null) {
			mPriorityStorage = new CacheStorage("h");
		}

		return mPriorityStorage;
	}

	private CacheStorage getNormalStorage() {
		if (mNormalStorage == null) {
			mNormalStorage = new CacheStorage("l");
		}

		return mNormalStorage;
	}

	/**
	 * Appends the event to its storage's current file: the existing array is read and
	 * decompressed, the event's JSON is added, and the compressed array is written back. A file
	 * that cannot be decoded is deleted and a new file is started.
	 */
	private void storeEvent(AnalyseEvent event) {

		CacheStorage storage = null;
		long tm = 0;
		if (event.realtime) {
			storage = getPriorityStorage();
			tm = this.mPriorityLastUploadTime;

		} else {
			storage = getNormalStorage();
			tm = this.mNormalLastUploadTime;
		}

		if (storage == null) {
			CCLog.e("failed to get storage");
			return;
		}

		// A missing file means a new cache file begins, so its start time is taken now for the
		// interval check below.
		if (storage.isMissing()) {
			tm = System.currentTimeMillis();
			if (event.realtime) {
				this.mPriorityLastUploadTime = tm;
			} else {
				this.mNormalLastUploadTime = tm;
			}
		}

		// The path is captured before any rollover, so the upload below names the file just
		// written and not the new one refreshPath creates.
		String fileName = storage.getPath();
		CCLog.d("storage event " + event.eventId + " to file " + fileName);
		try {
			File f = storage.getFile();
			JSONArray array = null;
			if (f.length() > 0) {
				byte[] content = PushUtils.readFile(f);
				if (content != null) {
					try {
						String str = PushUtils.decompress(content);
						array = new JSONArray(str);
					} catch (Exception e) {
						// a file that can not be read is started again, as one that can not be opened
					}
				}
				if (array == null) {
					CCLog.e("failed to storage event for load cache failed");
					PushUtils.deleteFile(f.getAbsolutePath());
					storage.refreshPath();
					f = storage.getFile();
					array = new JSONArray();
				}
			} else {
				array = new JSONArray();
			}

			try {
				JSONObject obj = event.toJson();
				array.put(obj);
				CCLog.d("store event " + obj.toString());
				PushUtils.writeFile(f, PushUtils.compress(array.toString()));
			} catch (Exception e) {
				e.printStackTrace();
				CCLog.e("storage json failed for get event json failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.e("failed to storage event");
		}

		// Fetched again because the path may have changed above.
		File file = storage.getFile();
		long fileSize = -1;
		if (file != null) {
			fileSize = file.length();
			CCLog.d("store file size is " + fileSize);
		}

		// Rolls over when the file reaches the cache size limit or is older than the interval. For
		// example, with a 300 s interval, a file started at t=0 is sent by the first store after
		// 300000 ms.
		if (fileSize >= AnalyseConfig.getCacheSize()
				|| System.currentTimeMillis() - tm > AnalyseConfig
						.getIntervalSeconds() * 1000) {
			storage.refreshPath();
			CCLog.d("storage " + fileName + " need upload");
			Uploader.uploadFile(fileName, event.realtime);
		}
	}
}
