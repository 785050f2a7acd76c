/*
 * Builds cache file paths under a per-app directory, with one subdirectory per storage name. Each
 * file is named by the millisecond time at which refreshPath ran. The path stays fixed until
 * refreshPath is called again, so repeated getFile calls return the same file and create it when
 * it is absent.
 */
package com.valnetec.push.analyse;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.cocos.push.service.PushUtils;

/**
 * 缓存文件
 */
final public class CacheStorage {
	private  String path;
	private  String name;
	
	CacheStorage(String name) {
		this.name = name;
		this.refreshPath();
	}
	
	/**
	 * A channel of "true" adds a Sandbox level before the app id.
	 */
	private static String getBaseDir() {
		String ret = PushUtils.getStorageDir();
		
		if("true".equals(AnalyseFacade.getChannel())) {
			ret += "joyCache/analyse/Sandbox/" + AppInfo.getAppId();
		} else {
			ret += "joyCache/analyse/" + AppInfo.getAppId();
		}
		
		return ret;
	}

	/**
	 * Adds the results of PushUtils.listFiles on this storage's subdirectory to the caller's list,
	 * and only when that directory exists.
	 */
	public void listFiles(List<String> files) {
		if(PushUtils.fileExists(getBaseDir()+"/"+this.name, true)) {
			PushUtils.listFiles(new File(getBaseDir()+"/"+this.name), files);
		}
	}
	
	public boolean isMissing() {
		if(PushUtils.fileExists(this.path, false)) {
			return false;
		}
		
		return true;
	}
	
	public void refreshPath() {
		long tms = System.currentTimeMillis();
		this.path = getBaseDir() + "/" + this.name + "/" + tms;
	}
	
	/**
	 * Returns null if the file is absent and cannot be created, or if creation throws IOException.
	 */
	public File getFile() {
		File file = null;
		try {
			if (!PushUtils.fileExists(this.path, false)
					&& !PushUtils.createFile(this.path)) {
				CCLog.d("get file failed " + this.path);
				return file;
			}
		} catch (IOException e) {
			CCLog.e("make cache file failed, file name : " + this.path);
			return file;
		}

		file = new File(this.path);

		return file;
	}

	public String getPath() {
		return this.path;
	}
}
