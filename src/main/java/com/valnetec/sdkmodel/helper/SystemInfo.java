/*
 * Reads app details from the package manager and the manifest's meta-data, and reads device, SIM,
 * display and network details from system services, returning each as a string. getInstance keeps
 * the Context from its first call, and later Contexts are ignored. Some getters use that stored
 * Context while others take their own parameter, and most catch exceptions and return "" instead
 * of failing.
 */
package com.valnetec.sdkmodel.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemInfo {
    private Context context;
    private static SystemInfo instance;
    
    private SystemInfo(Context context) {
        this.context = context;
    }
    
    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SystemInfo getInstance(Context context){
        
    	if(null == instance){
    		instance = new SystemInfo(context);
    	}
        return instance;
    }
    /**
     * Returns true only when the SIM state is READY; any exception gives false.
     */
    public static boolean isSimAvailable(Context ctx) {
		boolean bRet = false;
		try{
			TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); 
			if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY){
				bRet = true;
			}	
		}catch (Exception e) {
			e.printStackTrace();
		} 
		return bRet;
	} 
    /***from manifest **/
    public String getAppChannelFromManifest(){
    	// Concatenating onto "" turns a numeric "cocos_cid" value into its decimal string. An app
    	// with no meta-data bundle throws, which is caught and gives "".
    	String channelID = "";
    	try{
    		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData.get("cocos_cid");
            if (value != null) {
            	channelID += value;
            }
    	}catch (Exception e) {
			e.printStackTrace();
		} 
    	return channelID;
    }
    
    public String getAppIdFromManifest(){
    	String applicationID = "";
    	try{
        	ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Works like the channel lookup above, but for the "cocos_aid" key.
            Object value = info.metaData.get("cocos_aid");
            if (value != null) {
            	applicationID += value;
            }
    	}catch (Exception e) {
			e.printStackTrace();
		} 
    	return applicationID;
    }
    
    public String getAppPackageName(){
    	String packageName = "";
    	try {
    		PackageManager manager = context.getPackageManager();
    		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
    		packageName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return packageName;
    }
    
    public String getAppVersionName(){
    	String version = "";
    	try {
    		PackageManager manager = context.getPackageManager();
    		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
    		version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return version;
    }
    
    /***system info ***/
    
    public String getCountryCode(Context ctx){
    	String country = "";
    	try {
			country = ctx.getResources().getConfiguration().locale.getCountry();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return country;
    }
    
    public String getDeviceId(){
    	String deviceId = "";
    	try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        // A null id from the service is turned into "".
        return deviceId==null?"":deviceId;
    }
    
    public String getDisplayPixels(Context ctx){
    	// This default is returned whenever the reflective call fails, and the metrics filled by
    	// getMetrics are then dropped.
    	String pixels = "768,1024";
    	DisplayMetrics metric = new DisplayMetrics();  
    	WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metric);
        try {
        	Class<?> displayClass = Class.forName("android.view.Display");  
        	Method getRealMetrics = displayClass.getMethod( "getRealMetrics", new Class[] {DisplayMetrics.class});  
        	getRealMetrics.invoke(display, metric);
        	// Height comes first; for example, a 1080 by 1920 portrait screen gives "1920,1080".
        	pixels = metric.heightPixels+","+metric.widthPixels;
        }catch (Exception e) {
			e.printStackTrace();
		}  
    	
    	return pixels;
    }
    
    public String getIMEI(Context ctx){
    	String sIMEI = "";
        try {
            TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // From here the result is null, not "", when the service is missing or reports no id;
            // "" is returned only when an exception occurs.
            sIMEI = null;
            if (tel != null) {
                sIMEI = tel.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sIMEI = "";
        }

        return sIMEI;
    }
    
    public String getIMSI(Context context) {
        try {
        	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	if (tm != null)
            {
                // This can return null; "" is returned only when there is no service or an
                // exception occurs.
                return tm.getSubscriberId();
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return "";
    }
    
    public String getLanguageCode(Context ctx){
    	String lang = "";
    	try {
    		lang = ctx.getResources().getConfiguration().locale.getLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return lang;
    }
    
    public String getMacAddress(Context context) {

    	String mac = "";
        try {
            // Without ACCESS_WIFI_STATE the lookup is skipped and the result is "".
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
               WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
               WifiInfo info = wifi.getConnectionInfo();
               if(info != null)
            	mac = info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ( ( mac == null )? "" : mac.replaceAll(":", "") );
    }
    
    public String getManufacturer(Context ctx){
    	String man = "";
    	try {
			man = Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return man;
    }
    
    public String getOsversion(){
    	String release = "";
    	try {
			release = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return release;
    }
    public String getPlatform(){
    	return "Android";
    }
    
    public String getProductName(Context ctx){
    	String productName = "";
    	try {
    		productName = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return productName;
    }
    /**
     * Uses the same prefix table as DeviceInfo.init, but returns "" both for no subscriber id and
     * for an unlisted prefix (DeviceInfo uses "0"), and it does not check the SIM state.
     */
    public String getProviders(Context context)
    {
      String providers = "";
        
      try
      {
    	 TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
         String str = null;
         if (tm != null)
           str = tm.getSubscriberId();
         if (str != null) 
         {
           if ((str.startsWith("46002")) || (str.startsWith("46000")) || (str.startsWith("46007")))
             return "1";
           else if (str.startsWith("46001"))
             return "2";
           else if (str.startsWith("46003"))
             return "3";
         } else {
      		return "";
      	}
      	
        
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
        
      return providers;
    }
    
    /**
     * Uses the stored Context. Names are lowercased with Locale.US so locale-specific case rules
     * cannot change the comparisons. "wifi" maps to "wifi"; mobile subtypes map to 2g, 3g or 4g;
     * everything else, including no active network, gives "none".
     */
    public String getType(){
		String type = "";
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conn.getActiveNetworkInfo();
        if(netinfo != null){
        	String name = netinfo.getTypeName();
	        if(name.toLowerCase(Locale.US).equals("wifi")){
	            type = "wifi";
	        }else if(name.toLowerCase(Locale.US).equals("mobile")){
	            String sub = netinfo.getSubtypeName();
	            if(sub.toLowerCase(Locale.US).equals("gsm") || sub.toLowerCase(Locale.US).equals("gprs") || sub.toLowerCase(Locale.US).equals("edge")){
	                type = "2g";
	            }else if(sub.toLowerCase(Locale.US).startsWith("cdma") || sub.toLowerCase(Locale.US).equals("umts") || sub.toLowerCase(Locale.US).equals("1xrtt") || sub.toLowerCase(Locale.US).equals("ehrpd") || sub.toLowerCase(Locale.US).equals("hsupa") || sub.toLowerCase(Locale.US).equals("hsdpa") || sub.toLowerCase(Locale.US).equals("hspa") || sub.toLowerCase(Locale.US).startsWith("evdo")){
	                type = "3g";
	            }else if(sub.toLowerCase(Locale.US).equals("lte") || sub.toLowerCase(Locale.US).equals("umb") || sub.toLowerCase(Locale.US).equals("hspa+") || sub.toLowerCase(Locale.US).equals("hspap")){
	                type = "4g";
	            }else{
	                type = "none";
	            }
        	}else{
        		type = "none";
        	}
        }else{
        	type = "none";
        }
        
        return type;
    }
}
