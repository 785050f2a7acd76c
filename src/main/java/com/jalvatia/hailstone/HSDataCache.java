/*
 * Keeps unsent statistics strings in a private SharedPreferences file as numbered entries and
 * sends them later in batches. cacheData appends one entry; uploadCachedData, when the network is
 * up, reads every entry, wipes the file and hands the list to doUpload, whose thread posts the
 * entries in groups and re-caches whatever failed. Both public methods lock the class, but the
 * upload thread runs after that lock is released.
 */
package com.jalvatia.hailstone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalvatia.hailstone.HSUtils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于本地缓存一些数据。原则上讲，如果收集数据的时候网络不可用的情况下，把数据缓存到本地，留待下次有网络的时候再上传.
 * 
 */
public class HSDataCache {
	private static final String LOG_TAG = "HSDataCache";
	private static final String CACHE_PREFERENCE = "HSCachePreference";
	private static final String KEY_DATA_NUM = "CachedNumber";
	private static final String KEY_DATA = "CachedData";
	/**
	 * Once the stored count reaches 1000, cacheData stores nothing more until an upload clears the
	 * file.
	 */
	private static final int MAX_CACHED_NUMBER = 1000;
	/**
	 * Entry i belongs to batch i / 20, so 45 entries go out as batches 0, 1 and 2 holding 20, 20
	 * and 5.
	 */
	private static final int PER_MSG_DATA_COUNT = 20;

	/**
	 * 缓存数据，这个函数可以在其他线程调用，每次有需要缓存数据，只需要调用该函数即可
	 * 
	 * @param data
	 */
	static synchronized public void cacheData(String data) {
		try {
			SharedPreferences preference = Utils.getContext()
					.getSharedPreferences(CACHE_PREFERENCE, Context.MODE_PRIVATE);
			if (preference != null) {
				int curCount = preference.getInt(KEY_DATA_NUM, 0);
				if (curCount < MAX_CACHED_NUMBER) {
					int newCount = curCount + 1;
					// Keys are CachedData1, CachedData2 and so on, with the count under
					// CachedNumber, so the count is also the highest key suffix in use.
					String curKey = KEY_DATA + newCount;
					Editor editor = preference.edit();
					editor.putString(curKey, data);
					editor.putInt(KEY_DATA_NUM, newCount);
					editor.commit();
					HSInstance.LogD(LOG_TAG, "data cached : " + data);
				}
			}
		} catch (Exception e) {
			HSInstance.LogE(LOG_TAG, "Error when cache data : " + data);
			e.printStackTrace();
		}
	}

	/**
	 * 上传缓存的数据，并清空缓存， 这个函数可以在其他线程调用，在可用网络的的时候调用即可
	 * 
	 * @param serverUrl
	 */
	static synchronized public void uploadCachedData(String serverUrl) {
		try {
			if (!Utils.networkAvailable()) {
				HSInstance
						.LogD(LOG_TAG,
								"Network is not reachable when upload cache data");
			} else {
				SharedPreferences preference = Utils.getContext()
						.getSharedPreferences(CACHE_PREFERENCE, Context.MODE_PRIVATE);
				if (preference != null) {
					int curCount = preference.getInt(KEY_DATA_NUM, 0);
					HSInstance.LogD(LOG_TAG, "Now cached data count : "
							+ curCount);
					if (curCount > 0) { // having cached data
						List<String> allCachedData = new ArrayList<String>();
						for (int i = 1; i <= curCount; i++) {
							String key = KEY_DATA + i;
							String oneData = preference.getString(key, "");
							allCachedData.add(oneData);
						}
						// The whole file, count included, is cleared before the upload starts, so
						// entries re-cached by the upload thread start again at key 1.
						Editor editor = preference.edit();
						editor.clear();
						editor.commit();
						doUpload(allCachedData, serverUrl);
					}
				}
			}
		} catch (Exception e) {
			HSInstance.LogE(LOG_TAG, "Error when uploading cache data");
			e.printStackTrace();
		}
	}

	/**
	 * 进行相关缓存数据的上传，由于上传的情况不一定能保证数据一定可以上传成果，如果上传不成功，那么会把没有上传成功的数据重新缓存进去等待下次上传
	 * 这个函数内部起一个线程来进行数据上传，目的在于可以不影响当前游戏运行
	 * 
	 * @param cachedData
	 * @param serverUrl
	 */
	static private void doUpload(final List<String> cachedData,
			final String serverUrl) {
		new Thread() {
			@Override
			public void run() {
				try {
					// 进行拼接
					int dataCount = cachedData.size();
					String oneMsg = "";
					int n = 0;
					List<Integer> nNeedRemove = new ArrayList<Integer>();
					for (int i = 0; i < dataCount; i++) {
						String oneData = cachedData.get(i);
						// The "&&" separator is added only when the entry is not the last of its
						// batch, so a batch of a, b, c posts as a&&b&&c.
						oneMsg += oneData;
						if ((i + 1) % PER_MSG_DATA_COUNT == 0
								|| i + 1 == dataCount) {
							if (Utils.doPost(serverUrl, oneMsg)) {
								nNeedRemove.add(n); // 记录下上传成功的批次序号
							}
							n += 1;
							oneMsg = "";
						} else {
							oneMsg += "&&";
						}
					}

					// 把已经上传成功了的那些数据，不再需要
					int nRemoveCount = nNeedRemove.size();
					// Removing the highest batch first means an earlier batch's positions have not
					// shifted when its turn comes.
					for (int j = nRemoveCount - 1; j >= 0; j--) {
						int removeIndex = nNeedRemove.get(j);
						HSInstance
								.LogD(LOG_TAG, "Current remove index : "
										+ removeIndex);
						// Batch b spans positions b*20+19 down to b*20; for batch 2 of 45 entries
						// that is 59 down to 40, and the k < dataCount check skips 59 to 45.
						int curBegin = (removeIndex + 1) * PER_MSG_DATA_COUNT - 1;
						int curEnd = removeIndex * PER_MSG_DATA_COUNT;
						for (int k = curBegin; k >= curEnd; k--) {
							HSInstance.LogD(LOG_TAG,
									"The real remove index : " + k);
							if (k < dataCount) {
								cachedData.remove(k);
								HSInstance.LogD(LOG_TAG,
										"Index of data removed is : " + k);
							}
						}
					}

					// 剩下上传unsuccessfully的数据就不再进行上传了，把它们再缓存起来，等待下次上传就好
					int leftCount = cachedData.size();
					HSInstance.LogD(LOG_TAG, "left count : " + leftCount);
					// Leftovers go back through cacheData, so they take the class lock and are
					// subject to the 1000-entry cap.
					for (int m = 0; m < leftCount; m++) {
						String aData = cachedData.get(m);
						cacheData(aData);
					}

				} catch (Exception e) {
					HSInstance.LogE(LOG_TAG,
							"Error when uploading cache data to server");
					e.printStackTrace();
				}
			}
		}.start();

	}
}
