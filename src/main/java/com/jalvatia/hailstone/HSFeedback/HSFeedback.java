/*
 * Submits a user's feedback text and phone number to a feedback server and reports every outcome
 * through the listener given to feedback. feedback stores that listener, checkStatus rejects the
 * call when a send is running, when the last successful send was too recent, or when the text
 * length is out of range, and otherwise feedbackToServer builds a comma-joined record and posts it
 * zlib-compressed from a new thread. The isSending flag, submitTime and the listener are static,
 * so every caller shares them.
 */
package com.jalvatia.hailstone.HSFeedback;

import android.os.Build;

import com.jalvatia.hailstone.HSFeedbackListener;
import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSUtils.Base64Utils;
import com.jalvatia.hailstone.HSUtils.HTTPMethod;
import com.jalvatia.hailstone.HSUtils.Utils;

import org.json.JSONObject;

public class HSFeedback {
	private static final String LOG_TAG = "HSFeedback";
	private static HSFeedbackListener mCurListener = null;
	private static final int MAX_LENGTH = 250;
	private static final int MIN_LENGTH = 6;
	/**
	 * Minimum gap in milliseconds after a successful submission before checkSubmitTime lets
	 * another through.
	 */
	private static final int LIMIT_TIME = 180 * 1000;  // 3min
	
	private static boolean isSending = false;//是否正在发送
	/**
	 * Time in milliseconds of the last successful submission; -1 means none yet, so the first call
	 * is never throttled.
	 */
	private static long submitTime = -1;
	
	private static final String FEED_URL = "http://stat.feedback.example/?s1/feedback"; 

	/**
	 * The listener replaces any earlier one class-wide, so a result still pending on the worker
	 * thread goes to the most recent listener.
	 */
	public static void feedback(final String content,final String phoneNum,HSFeedbackListener listener){
		mCurListener = listener;
		boolean ret = checkStatus( content, phoneNum);
		if (ret){
			feedbackToServer(content,phoneNum);
		}
	}
	
	/**
	 * Rules are checked in order (running send with code 3, throttle, then length) and only the
	 * first failure is reported; for example, a 5-character text sent right after a success
	 * reports too-frequent. When every rule passes, nothing is reported yet and true is returned.
	 */
	private static boolean checkStatus(String content, String phoneNum){
		int errorCode = 0;
		String msg = "";
		boolean bRet = false;
		if(isSending){
			errorCode = 3;
			msg = "Now is submitting";
		}else if(!checkSubmitTime()){
			errorCode = HSFeedbackListener.RESULT_CODE_TOO_FREQUENTLY;
			msg = "You can only submit feedback message once in every 3 minutes";
		}else if(content.length() < MIN_LENGTH || content.length() > MAX_LENGTH){
			errorCode = HSFeedbackListener.RESULT_CODE_LENGTH_ERROR;
			msg = "The message must between " + MIN_LENGTH + " and " + MAX_LENGTH + " characters";
		}else {
			bRet = true;
		}
		if (errorCode != 0)
			feedbackResult(errorCode, msg);
		return bRet;
	}
	
	private static void feedbackToServer(final String content,final String phoneNum){
		// Set before the thread starts, so a second call during the post is rejected by
		// checkStatus.
		isSending = true;
		// Base64 output contains no commas, so the text cannot split the comma-joined record.
		String msgEncode = Base64Utils.encode(content.getBytes());
		
		// Fields are app id, channel, uid, MAC, phone, version name-code, manufacturer-model,
		// encoded text and IMSI; only phone and text come from the caller.
		final String params = Utils.getAppID()+","+Utils.getChannalString()+","+
                Utils.getUid()+","+
                Utils.getLocalMacAddress()+","+
                phoneNum+","+
                Utils.getVersionName()+"-"+Utils.getVersionCode()+","+
                Build.MANUFACTURER+"-"+
                Build.MODEL+","+
                msgEncode+","+
                Utils.getImsiNumber();   
		new Thread(){
			@Override
			public void run(){
				try{
					String url = FEED_URL;
					String ret = HTTPMethod.postZlib(url, params);
		             HSInstance.LogD(LOG_TAG, "feedback url : " + url);
	                HSInstance.LogD(LOG_TAG, "feedback params : " + params);
	                HSInstance.LogD(LOG_TAG, "feedback result : " + ret);
	                
		             // A null from postZlib (no network) or a non-JSON reply throws here and is
		             // reported by the catch as a connection failure.
		             JSONObject jsonObj = new JSONObject(ret);
		             String status = jsonObj.getString("status");
		             if(status.equals("ok")){
		            	 feedbackResult(HSFeedbackListener.RESULT_CODE_SUCCESS, "Feedback successful");
		            	 // Only an "ok" reply starts the throttle window; failed attempts can be
		            	 // retried at once.
		            	 submitTime = getCurTime();
		             }else{
		            	 feedbackResult(HSFeedbackListener.RESULT_CODE_ERROR_UNKONW, "Feedback failed : " + status);
		             }
		        }catch(Exception e){    
		        	e.printStackTrace();
		        	feedbackResult(HSFeedbackListener.RESULT_CODE_ERROR_UNKONW, "Feedback failed when connecting service");
		        }  
				// Reached after success and after any caught failure, allowing the next send.
				isSending = false;
			}
		}.start();
    }
	
    private static void feedbackResult(int code, String msg){
    	mCurListener.FeedbackResult(code, msg);	
    	HSInstance.LogD(LOG_TAG, "HSFeedback result code : " + code + " , message : " + msg);
    }
    
    /**
     * Returns false while no more than LIMIT_TIME has passed: with submitTime 0, a current time of
     * 180000 is blocked and 180001 is allowed.
     */
    private static boolean checkSubmitTime(){
    	boolean bRet = true;
    	if (submitTime != -1){
    		long curTime = getCurTime();
    		if (curTime - submitTime <= LIMIT_TIME)
    			bRet = false;
    	}
    	return bRet;
    }
    
    private static long getCurTime(){
    	return System.currentTimeMillis();
    }
}
