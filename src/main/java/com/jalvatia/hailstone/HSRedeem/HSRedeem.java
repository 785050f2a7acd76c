/*
 * Redeems a code against a remote server, keeping each code's state in SharedPreferences and
 * reporting to a static listener. redeemWithCode rejects empty codes and codes stored as used,
 * stores the code as locked, then on a new thread requests a signed URL from genURL. On an "ok"
 * reply it hashes the returned info with the last timestamp and compares that with the reply's
 * sign; on a match it parses info as a number, reports success, stores the code as used and sends
 * a second "used" request. genURL writes mTimeStamp through getTimeStamp, and the reply check
 * reads whatever the latest genURL call left there.
 */
package com.jalvatia.hailstone.HSRedeem;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSRedeemListener;
import com.jalvatia.hailstone.HSUtils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HSRedeem {
	private static final String LOG_TAG = "HSRedeem";
	private static final String SERVER_URL = "http://excode.redeem.example/?exchangecode/codeVerifi/";
	private static final String REDEEM_CODE_PERFERENCE = "RedeemCode";
	/**
	 * Local code states stored as int values under the code in the RedeemCode preferences;
	 * getStatusStr turns them into the status text sent in the URL.
	 */
	private static final int STATUS_UNUSED = 1;
	private static final int STATUS_LOCKED = 2;
	private static final int STATUS_USED = 3;
	
	private static final String INFO_KEY_STATUS = "status";
	private static final String INFO_KEY_INFO = "info";
	private static final String INFO_KEY_SIGN = "sign";
	
	private static HSRedeemListener mCurListener = null;
	/**
	 * Timestamp of the most recent getTimeStamp call, read back when checking the reply's sign.
	 */
	private static String mTimeStamp = null;

	public static void redeemWithCode(String code,HSRedeemListener listener){
		mCurListener = listener;
		if (code == null || code.length() == 0){
			mCurListener.RedeemFailed(HSRedeemListener.ERROR_CODE_INVALID, "The code is invalid");
			HSInstance.LogD(LOG_TAG, "Redeem code is invalid!");
		}else {
			// The stored state is sent to the server as it is, so a code left locked by an earlier
			// attempt is requested with status "locked"; an unrecognised stored value is treated
			// as unused.
			int status = getCodeStatus(code);
			switch(status){
			case STATUS_UNUSED:
			case STATUS_LOCKED:
				break;
			case STATUS_USED:
				mCurListener.RedeemFailed(HSRedeemListener.ERROR_CODE_USED, "The code has been used");
				HSInstance.LogD(LOG_TAG, "Redeem code has been used!");
				return;
			default:
				status = STATUS_UNUSED;
				break;
			}
			// A later attempt on this code, until it is stored as used, finds it locked.
			setCodeStatus(code,STATUS_LOCKED);
			final String strUrl = genURL(code,status);
			final String strCode = code;
			new Thread()
			{
				@Override
				public void run()
			    {
			    try{
			    	String response = connectToURL(strUrl);
					HSInstance.LogD(LOG_TAG, "request url is " + strUrl);
					HSInstance.LogD(LOG_TAG, "response value is " + response);
					// getStringFromData yields "" for a null or non-JSON response or a missing
					// key, so such replies fall through to the unknown-error branch with empty
					// info.
					String retStatus = getStringFromData(response,INFO_KEY_STATUS);
					String info = getStringFromData(response,INFO_KEY_INFO);
					if (retStatus.equals("ok")){
						String retSign = getStringFromData(response,INFO_KEY_SIGN);
						// The expected sign hashes "info,timestamp"; for info "50" and timestamp
						// "123" the hashed text is "50,123".
						String signTemp = String.format("%s,%s",info,mTimeStamp);
						String localSign = String.format("%d", sign(signTemp));
						HSInstance.LogD(LOG_TAG, "current time stamp is " + mTimeStamp);
						HSInstance.LogD(LOG_TAG, "local sign is :" + localSign);
						HSInstance.LogD(LOG_TAG, "remote sign is :" + retSign);
						if (localSign.equals(retSign)){
							int numInfo = 0;
							// A non-numeric info reports a format error and returns before the
							// code is stored as used, leaving it locked.
							try
							{
								numInfo = Integer.parseInt(info);
							}catch(Exception e){
								e.printStackTrace();
								mCurListener.RedeemFailed(HSRedeemListener.ERROR_CODE_DATA_FORMAT_ERROR, "Data format error");
								HSInstance.LogD(LOG_TAG, "Data format error!");
								return;
							}
							// Success is reported before the used state is saved; the reply to the
							// follow-up request is ignored.
							mCurListener.RedeemSuccess(numInfo);
							setCodeStatus(strCode,STATUS_USED);
							// genURL takes a fresh timestamp here and overwrites mTimeStamp.
							final String usedURL = genURL(strCode,STATUS_USED);
							HSInstance.LogD(LOG_TAG, "usedURL is " + usedURL);
							connectToURL(usedURL);
						}else{
							mCurListener.RedeemFailed(HSRedeemListener.ERROR_CODE_SIGN_CHECK_FAILED, "sign error");
							HSInstance.LogD(LOG_TAG, "Redeem sign check failed!");
						}
					}else if( retStatus.equals( "code used" ) ) {
						setCodeStatus(strCode,STATUS_USED);
						mCurListener.RedeemFailed(HSRedeemListener.ERROR_CODE_USED, info);
						HSInstance.LogD(LOG_TAG, "Redeem code has been used!");
					}else {
						mCurListener.RedeemFailed(HSRedeemListener.ERROR_CODE_UNKNOWN, info);
						HSInstance.LogD(LOG_TAG, "Redeem unkonwn error occured!");
					}
			    }catch (Exception e){
			 	e.printStackTrace();  		   		
			    }
					
			}}.start();
		}
	}
	
	/**
	 * Both a missing key and null preferences give STATUS_UNUSED.
	 */
	private static int getCodeStatus(String code){
		int status = STATUS_UNUSED;
		SharedPreferences prefer = Utils.getContext().getSharedPreferences(REDEEM_CODE_PERFERENCE, Context.MODE_PRIVATE);
		if (prefer != null){
			status = prefer.getInt(code, STATUS_UNUSED);
		}	
		return status;
	}
	
	private static void setCodeStatus(String code,int status){
		SharedPreferences preference = Utils.getContext().getSharedPreferences(REDEEM_CODE_PERFERENCE, Context.MODE_PRIVATE);
		if(preference != null){
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt(code, status);
			// commit writes synchronously, so the new state is stored before this returns.
			editor.commit();
		}
	}
	
	private static String genURL(String code,int status){
		String strStatus = getStatusStr(status);
		String timeStamp = getTimeStamp();
		String appId = Utils.getAppID();
		String canal = Utils.getChannalString();
		String uid = Utils.getUid();
		// The sign covers code, timestamp, canal, appId, uid and status in that order, which
		// differs from the query-string order below.
		String temp = String.format("%s,%s,%s,%s,%s,%s", code,timeStamp,canal,appId,uid,strStatus);
		long sign = sign(temp);
		String strSign = String.format("%d", sign);
		String strPara = String.format("code=%s&timestamp=%s&canal=%s&appid=%s&uid=%s&status=%s&sign=%s",
				                           code,timeStamp,canal,appId,uid,strStatus,strSign);
		return SERVER_URL+strPara;
	}
	
	 /**
	  * Rolling hash over the characters from last to first; null or empty input gives 1. Each step
	  * shifts left 6 within 28 bits, adds c and c<<14, then folds any bits in 266338304 (bits 21
	  * to 27) back down by 21. For "A" (65): 65 + 1064960 = 1065025, which is below 2^21, so
	  * nothing folds and the result is 1065025.
	  */
	 private static long sign(String str) {
			if (str == null || str.length() == 0)
	            return 1;
	        long x = 0;
	      for(int i = str.length() - 1; i >= 0; --i)
	      {
	          char c = str.charAt(i);
	          x = (x << 6 & 268435455L) + c + (c << 14);
	          long l = x & 266338304L;
	          if(l != 0L)
	              x ^= l >> 21;
	      }
	      return x;
	    }
	 
	 /**
	  * Any value other than the three states gives "".
	  */
	 private static String getStatusStr(int status){
		 String strStatus = "";
		 
		 switch (status){
		 case STATUS_UNUSED:
			 strStatus = "unused";
			 break;
		 case STATUS_LOCKED:
			 strStatus = "locked";
			 break;
		 case STATUS_USED:
			 strStatus = "used";
			 break;
		 }
		 
		 return strStatus;
	 }
	 
	 /**
	  * Milliseconds as a decimal string; the side effect on mTimeStamp is what the reply check
	  * relies on.
	  */
	 private static String getTimeStamp(){
		 String time = String.format("%d", System.currentTimeMillis());
		 mTimeStamp = time;
		 return time;
	 }
	 
	    private static String getStringFromData(String jsonData,String key){
	    	String ret = "";
	    	try
	    	{
	    		JSONObject json = new JSONObject(jsonData);
	    		ret = json.getString(key);		
	    	}catch (Exception e) {
	    		e.printStackTrace();
	    	}   	
	    	
	    	return ret;
	    } 

	    /**
	     * Returns only the first line of the body, or "" or the HTTP reason phrase if a later step
	     * throws.
	     */
	    public static String connectToURL(String requestURL){
	    	String httpResponse = "";
	    	try {
	    	URL httpURL = new URL(requestURL);
	    	HttpURLConnection connection = (HttpURLConnection)	httpURL.openConnection();
	    	connection.setConnectTimeout(15 * 1000);
	    	connection.setReadTimeout(30 * 1000);
	    	// getResponseMessage already sends the request, so connect afterwards adds nothing.
	    	httpResponse = connection.getResponseMessage();
	    	connection.connect();
	    	// 取得输入流，并使用Reader读取
	    	BufferedReader rd = new BufferedReader(new InputStreamReader(
	    	connection.getInputStream()));
	    	// readLine gives null when the body is empty.
	    	httpResponse = rd.readLine();

	    	}catch (Exception e) 
	    	{
	    	e.printStackTrace();
	    	}
	    	return httpResponse;
	    }
	    
	
}
