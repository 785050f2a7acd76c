/*
 * Turns analytics events into URL-encoded GET query strings and hands them to the shared request
 * queue, either one event at a time or by replaying cached event files. Cached files wait in two
 * static path lists, and each upload() pass takes only the head of the high list, or the head of
 * the low list when the high one is empty. Events whose request cannot be queued, or fails later,
 * are persisted again.
 */
package com.valnetec.sdk.analyse;

import com.valnetec.android.http.GetRequest;
import com.valnetec.android.http.RequestQueue;
import com.valnetec.android.http.ResponseListener;
import com.valnetec.sdkmodel.config.NetUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************************************************
 * 日志上传控制
 * 处理日志：生成日志、解析日志、上传日志、管理日志文件
 ****************************************************************************/
public class EventUploader {
  /**
   * The head is removed after uploadFile runs, whatever the outcome, because failed events are
   * kept in the file rather than in this list.
   */
  private static List<String> highFileQueue = new ArrayList<String>();
  private static List<String> lowFileQueue  = new ArrayList<String>();

  private static String buildEventPayload(EventRecord event)
    throws JSONException, UnsupportedEncodingException {
    JSONArray events = new JSONArray();
    
    events.put(event.toJsonObj());

    return buildPayload(events);
  }

  /**
   * Copies the first event's id, timestamp, name and labels onto the device-info object under
   * numeric keys. An empty array, or a missing "e", "s", "n" or "d" key, throws a JSONException
   * that is caught here, so the result is null.
   */
  private static String buildPayload(JSONArray events) throws JSONException
  {
    JSONObject destJson = DeviceInfo.getDeviceInfo();
    String payload = null;

    try{
      JSONObject jsonObj = (JSONObject)events.get(0);

      String eventId  = jsonObj.getString("e");
      String ts = jsonObj.getString("s"); //时间戳
      String eventName= jsonObj.getString("n");//事件名称
      String labels = jsonObj.getString("d");

      destJson.put("18",eventName);
      destJson.put("30", ts);
      eventId = "^|"+ eventId;

      String uid = CocoAnalyse.getUid();
     
      destJson.put("24", "0");
      destJson.put("28", eventId);
    
      // A null uid is sent as an empty string under key "29".
      if(uid != "" && uid != null){
    	  destJson.put("29", uid);
      }else{
    	  destJson.put("29", "");
      }
      destJson.put("31", labels);

      payload = encodeForm(destJson);
    }
    catch(JSONException e)
    {
      e.printStackTrace();
    }
    return payload;
  }

  /**
   * Computes an MD5 over a fixed list of keys and stores it under "99", then URL-encodes every key
   * of the object, the checksum included. A listed key that is absent from the object is left out
   * of the checksum string.
   */
  private static String encodeForm(JSONObject jsonObj) {
    
    fillDeviceFields(jsonObj);

    String postContent = "";
    // The checksum string follows exactly this order, for example {"4":"a","5":"",...,"52":""}.
    // Keys outside this list are still sent but are not covered by the checksum.
    String[] postNameList = {"4","5","6","7","8","9","10","11",
                "12","13","14","15","16","18","19","21","24",
                "26","27","28","29","30","31","47","48","49","50","52"};
    
    String verifyString = "{";
    
    for(int i = 0 ; i < postNameList.length ; i++){ 
    	if((i+1) == postNameList.length){
    		try {
				 verifyString += "\"" + postNameList[i] + "\":" + "\"" + jsonObj.get(postNameList[i]) + "\"}";
			} catch (JSONException e) {
			}
    	}else{
    		try {
				verifyString += "\"" + postNameList[i] + "\":" + "\"" + jsonObj.get(postNameList[i]) + "\"" + ",";
			} catch (JSONException e) {
			}
    	}
    }

    try {
		jsonObj.put("99", NetUtil.getMd5(verifyString));

    Logger.d("cc upload data " + jsonObj);

	// Each value is URL-encoded as UTF-8, so {"18":"login"} yields "18=login&", with the trailing
	// "&" kept.
	Iterator iterator = jsonObj.keys();

	while (iterator.hasNext()) {
		Object key = iterator.next();
		try {
			String value = jsonObj.getString(key.toString());
				postContent += key + "=" + URLEncoder.encode( value, "UTF-8") + "&";
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	} catch (JSONException e1) {
		e1.printStackTrace();
	}

  
    return postContent;

  }

  /**
   * A null return makes uploadFile fail on events.length(), and its catch then deletes the file.
   */
  private static JSONArray loadFileEvents(String file)
    throws IOException, JSONException, DataFormatException {

    // 读压缩文件，并解压
    byte[] buffer = FileReaderUtils.readFile(file);
    if (buffer == null) {

      Logger.e("failed to upload file [" + file + "] load cache failed");

      return null;
    }

    String json = DeflateUtils.decompress(buffer);
    return new JSONArray(json);
  }

  private static void scheduleUpload(long delay) {
    
	  EventProcessor.getSingleton().needUpload(delay);
  }

  private static void uploadFile(String file, boolean removeFile)
  {
    try {
      JSONArray events = loadFileEvents(file);

      // The file is deleted before sending. Events that fail here, or later in FileUploadCallback,
      // are then appended to a fresh file at the same path instead of duplicating what the old
      // file held.
      FileUtil.remove(file);

      for (int j = 0; j < events.length(); j++) {

        JSONObject event = (JSONObject)events.get(j);
        String eventId = event.getString("e");

        JSONArray tmpArray = new JSONArray();
        tmpArray.put(event);

        String postContent = buildPayload(tmpArray);
        String postURL = buildUrl(postContent);
        ResponseListener responseListener = new FileUploadCallback(eventId,file,event);

        // False means nothing was queued, so the event goes back to the file at once instead of
        // through a callback.
        if (!sendRequest(postURL, responseListener)) {

          Logger.d("upload event failed 1 " + eventId + ", save it");

          EventCache.storageEventToFile(file, event);
        }
      }
    }
    catch (Exception e) {
      // Any exception, including an undecodable file or an event without "e", ends the loop and
      // deletes the file.
      Logger.d("upload file " + file + " failed for bad file");

      FileUtil.remove(file);
    }
  }

  private static void uploadFirstInQueue(List<String> queue, boolean removeFile)
  {
    if (!queue.isEmpty()) {

        String file = queue.get(0);

        Logger.d("start upload file " + file);

        uploadFile(file, removeFile);

        queue.remove(0);
    }
  }

  private static boolean isNetworkAvailable()
  {
    return (NetworkState.getNetState() != "none");
  }

  /**
   * True only means the request was handed to RequestQueue, and the network outcome arrives later
   * through the listener. The result is false when Config disables uploading or when building or
   * queueing the request throws.
   */
  private static boolean sendRequest(String url, ResponseListener listener)
  {
    boolean commit = false;

    // 上传数据
    if (Config.isDisableUpload()) {
      Logger.d("setting disable upload，cancel it");

    } else{
      
      try {
        Logger.d("upload data " + url);
        Logger.d("upload URL " + Config.getUploadUrl());
        GetRequest req = new GetRequest(url);

        RequestQueue.getEngine().sendNetworkRequest(req, listener);
        
        commit = true;
      }
      catch (Exception e) {
        Logger.d("process upload event failed");
      }
    }

    return commit;
  }
  
  private static String buildUrl(String postContent){
	  String url = "";
	  
	  // Null or empty content gives an empty URL. Otherwise the upload URL is followed by "?" and
	  // the query, such as "?18=login&".
	  if(postContent == null || postContent == ""){
		  return url;
	  }else{
		  url = Config.getUploadUrl()+"?"+postContent;
	  }
	  
	  return url;
  }
  

  public static void loadConfig() {
  }

  public static void storeEvent(EventRecord event)
  {
    // The event is not written here: a MessageTask carrying it is handed to AnalyseExecutor.
    AnalyseExecutor.execute(new MessageTask(2,
            0, 0, event));
  }

  public static void upload()
  {
    // When offline, a pass only schedules a retry. With both lists empty it returns without
    // scheduling anything.
    if ((highFileQueue.isEmpty()) && (lowFileQueue.isEmpty()))
    {
        return;
    }

    Logger.d("start upload");

    if (!isNetworkAvailable()) {

      int retryTime = Config.getUploadRetryTime();

      Logger.d("upload failed for net, try in " + retryTime + " secends");

      // The retry time is in seconds and the processor takes milliseconds, so 30 becomes 30000.
      scheduleUpload(retryTime * 1000);
    }
    else if (!highFileQueue.isEmpty())
    {
      uploadFirstInQueue(highFileQueue, true);
    }
    else if (!lowFileQueue.isEmpty())
    {
      uploadFirstInQueue(lowFileQueue, false);
    }
  }

  /* 直接发送日志，失败则持久化 */
  public static void upload(EventRecord event)
  {
    try {
    	
      Logger.d("upload event " + event.eventName);

      // Failures up to the point of queueing are persisted below through storeEvent. A queued
      // request that fails later is persisted by EventUploadCallback instead.
      String payload = buildEventPayload(event);
      String postURL = buildUrl(payload);
      ResponseListener responseListener = new EventUploadCallback(event);

      // 处理回调
      if (!sendRequest(postURL,responseListener)) {
        Logger.d("upload event failed 1 " + event.eventName + ", save it");

        storeEvent(event);
      }
    }
    catch (Exception e)
    {
      Logger.e("upload event failed eventId is "+ event.eventName+ " for " +
    		   e.getMessage());

      storeEvent(event);
    }
  }

  /* 把文件添加到高、低级队列 */
  public static void upload(String file, boolean isHigh)
  {
    if (isHigh) {
      Logger.d("upload high level file " + file);

      highFileQueue.add(file);
    }
    else {

      Logger.d("upload low level file " + file);

      lowFileQueue.add(file);
    }

    // Each added file triggers an immediate upload pass.
    scheduleUpload(0);
  }

  /**
   * Overwrites the device id and the app's ids, version and channel from AppInfo, and sets keys
   * "5", "6", "49" and "52" to literal values. If AppInfo lacks one of the keys read, the
   * JSONException skips every put after it.
   */
  private static void fillDeviceFields(JSONObject jsonObj) {
      try {
    	      
    	      jsonObj.put("27",DeviceInfo.getDeviceId()); 
      	
		    JSONObject jsonObjCoco = AppInfo.getAppInfo();					
			String cocoPid = jsonObjCoco.getString("48");
			String cocoGid = jsonObjCoco.getString("7");
			String cocoVersion = jsonObjCoco.getString("8");
			String cocoChannel = jsonObjCoco.getString("9");
			       
			jsonObj.put("7",cocoGid);
			jsonObj.put("8",cocoVersion);
			jsonObj.put("9",cocoChannel);           
			jsonObj.put("5","");
			jsonObj.put("48",cocoPid);
			jsonObj.put("6","1.0.7");
			jsonObj.put("49","");
			jsonObj.put("52","");
			
          
      } catch (JSONException e) {
          e.printStackTrace();
      }
  }
}
