/*
 * Appends analytics events to deflate-compressed JSON array files kept under a per-app cache root,
 * one subdirectory per instance. Each instance holds one current file path, named by the time in
 * milliseconds when makeNew ran. storageEvent reads that whole file, decompresses and parses it,
 * adds the event and rewrites the whole file compressed. If the file cannot be read or parsed, it
 * is deleted and the event starts a fresh array under a new path. storageEventToFile appends in
 * the same way to an explicit path, and getDirFileList collects every file under the instance's
 * subdirectory.
 */
package com.valnetec.sdk.analyse;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 缓存类
 */
public class EventCache
{
	/**
	 * Current cache file; set only by makeNew, and created on disk by getFile when first needed.
	 */
	private String filePath = "";
	
	private String dirName = "";
	
	EventCache(String dir)
	{
		dirName = dir;
		makeNew();
	}
	
	/**
	 * 获取缓存存放的目录
	 * @return filepath
	 */
	public static String getFileRootDir()
	{
		
		String dir = FileUtil.getWriteableDir();
		// getWriteableDir ends with a slash, so the result reads
		// <root>/joyCache/cocosdk/analyse/<appId>.
		return dir + "joyCache/cocosdk/analyse/" + AppInfo.getAppId();
	}
	
	/**
	 * 将数据存到当前文件
	 */
	public void storageEvent(EventRecord event)
	{
		try
		{
			File f = getFile();
			JSONArray jsonArray = null;
			// An empty or just-created file starts a new array instead of being decompressed; if
			// getFile returned null, this call throws and the outer catch only logs.
			if (f.length() > 0) {
				byte[] dataFile = FileReaderUtils.readFile(f);
				if (dataFile != null) {
					try {
						String strCompress = DeflateUtils.decompress(dataFile);
						jsonArray = new JSONArray(strCompress);
					} catch (Exception e) {
						// a file that can not be read is started again, as one that can not be opened
					}
				}
				// Reached both for an unreadable file and for content that fails to decompress or
				// parse; the old file is removed and its earlier events are not carried over to
				// the new path.
				if (jsonArray == null) {
					Logger.e("failed to storage event for load cache failed");
					FileUtil.remove(f.getAbsolutePath());
					makeNew();
					f = getFile();
					jsonArray = new JSONArray();
				}
			} else {
				jsonArray = new JSONArray();
			}

			try {
				JSONObject obj = event.toJsonObj();
				jsonArray.put(obj);
				Logger.d("store event " + obj.toString());
				// The whole array is recompressed and rewritten for each event, so the cost grows
				// with the events already in the file.
				byte[] byteEncrypt = DeflateUtils.compress(jsonArray.toString());
				FileWriterUtils.writeFile(f, byteEncrypt);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("storage json failed for get event json failed");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("failed to storage event");
		}
	}

	/**
	 * 获取文件列表
	 * @param list
	 */
	public void getDirFileList(List<String> list)
	{
		// Adds nothing while the directory does not exist; FileUtil.getFileList also descends into
		// subdirectories.
		String path = EventCache.getFileRootDir() + "/" + dirName;
		if (FileUtil.isFileExist(path, true))
		{
			File dirFile = new File(EventCache.getFileRootDir() + "/" + dirName);
			FileUtil.getFileList(dirFile,list);
		}
	}
	
	/**
	 * 获取相应的文件
	 * @return File
	 */
	public File getFile()
	{
		File f = null;

		try
		{
			// makeFile runs only when the path is not already a regular file, and it creates
			// missing parent directories; if creation fails, null is returned.
			if (FileUtil.isFileExist(filePath, false)
					|| FileUtil.makeFile(filePath))
			{
				f = new File(filePath);
			} else {
				Logger.d("get file failed " + filePath);
			}
		}
		catch (IOException e)
		{
			Logger.e("make cache file failed, file name : " + filePath);
		}

		return f;
	}
	
	public String getFilePath()
	{
		return filePath;
	}

	/**
	 * 根据文件名获取相应的文件
	 * @param fileName
	 * @return File
	 */
	public static File getFileWithFileName(String fileName)
	{
		File f = null;

		try
		{
			if (FileUtil.isFileExist(fileName, false)
					|| FileUtil.makeFile(fileName))
			{
				f = new File(fileName);
			} else {
				Logger.d("get file failed " + fileName);
			}
		}
		catch (IOException e)
		{
			Logger.e("make cache file failed, file name : " + fileName);
		}

		return f;
	}

	/**
	 * 根据fileName来存储事件Json
	 * @param fileName
	 * @param event
	 */
	public static void storageEventToFile(String fileName,JSONObject event)
	{
		try
		{
			File f = getFileWithFileName(fileName);
			JSONArray jsonArray = null;
			if(f.length() > 0)
			{
				byte[] dataFile = FileReaderUtils.readFile(f);
				// Only a null read is recovered here, by writing into a new file under the h
				// subdirectory; a decompress or parse failure goes to the outer catch and the
				// event is not stored.
				if (dataFile == null)
				{
					Logger.e("failed to storage event for load cache failed");
					FileUtil.remove(f.getAbsolutePath());
					long curMs = System.currentTimeMillis();
					String path = getFileRootDir() + "/" + "h" + "/" + curMs	;
					f = getFileWithFileName(path);
 					jsonArray = new JSONArray();
				}
				else
				{
					String strCompress = DeflateUtils.decompress(dataFile);
					jsonArray = new JSONArray(strCompress);
				}
			}
			else
			{
				jsonArray = new JSONArray();
			}
			
			try
			{
				jsonArray.put(event);
				Logger.d("store event " + event.toString());
				byte[] byteEncrypt = DeflateUtils.compress(jsonArray.toString());
				FileWriterUtils.writeFile(f, byteEncrypt);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.e("storage json failed for get event json failed");
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("failed to storage event");
		}
	}
	
	
	/**
	 * 获取文件的大小
	 * @return 文件大小
	 */
	public long getSize()
	{
		// -1 means the current file could not be obtained; getFile creates a missing file, so a
		// fresh path reports 0.
		long len = -1;
		File f = getFile();
		if (null != f)
		{
			len = f.length();
			Logger.d("store file size is " + len);
		}
		return len;
	}
	
	/**
	 * 判断文件是否不存在
	 */
	public boolean isNeedNewFile()
	{
		return !FileUtil.isFileExist(filePath, false);
	}
	
	/**
	 * 创建新文件路径
	 */
	public void makeNew()
	{
		// Two calls in the same millisecond give the same path and therefore share one file.
		long curMs = System.currentTimeMillis();
		filePath = getFileRootDir() + "/" + dirName + "/" + curMs	;
	}
}
