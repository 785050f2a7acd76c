/*
 * Static bridge that Lua scripts call to reach platform features: SDK login, logout and payment,
 * device and package queries, toasts, dialogs, a floating web view and a spinner. Any method that
 * touches views posts its work with runOnUiThread. Any answer sent back to Lua is posted with
 * runOnGLThread. Dialog answers go to a one-shot Lua function handle, which is released after its
 * single call. Other events go to the long-lived handle stored by setPlatfromListener, through
 * pushPlatformFunc. The web view, its window manager and the progress dialog sit in static fields
 * that persist between calls.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.valnetec.sdk.login.SdkSession;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.welsaro.legend.R;

public class LuaJavaBridge {
    /**
     * Captured once, when the class is first initialised, so it holds whatever
     * AppActivity.getContext() returned at that moment; every method below posts through it.
     */
    public static Cocos2dxActivity mContext = (Cocos2dxActivity) AppActivity
            .getContext();
    /**
     * Non-null only while a web view is attached; showWebView reuses it, and hideWebView destroys
     * it and resets it together with wm.
     */
    public static WebView webView = null;
    public static WindowManager wm;
    /**
     * Lua function handle that pushPlatformFunc reports to; it stays 0 until setPlatfromListener
     * stores one.
     */
    public static int platformListener = 0;
    
    /**
     * Expects a JSON object whose "func" field is login, logout or pay, and a pay request also
     * needs "order" and "number". Any other func value does nothing, and malformed JSON is only
     * logged.
     */
    public static void callPlatformFunc(String dict){
        try {
            JSONObject jsonObject=new JSONObject(dict);
            final String func=jsonObject.getString("func");
            // The SDK entry points run on the UI thread; the parsed JSON object is captured by the
            // runnable and read there.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    if(func.equals("login")){
                        AppActivity.loginsdk();
                    }
                    
                    if(func.equals("logout")){
                        AppActivity.logoutsdk();                        
                    }

                    if(func.equals("pay")){
                        String order="";
                        int number=0;
                        // If a pay field is missing, the exception is logged and payForVcoin still
                        // runs with what was read so far. For example, if "number" is absent, the
                        // parsed order goes out with 0.
                        try {
                            order = jsonObject.getString("order");
                            number = jsonObject.getInt("number");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppActivity.payForVcoin(order, number);                        
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } 

    }
    
    /**
     * Answers a synchronous query from Lua. Only the key is_login is recognised, and it yields
     * "true" or "false" depending on whether the SDK session has a logged-in user. Any other key,
     * or bad JSON, yields an empty string.
     */
    public static String getPlatformInfo(String dict) {
        try {


            JSONObject jsonObject=new JSONObject(dict);
            String key=jsonObject.getString("key");            

            if(key.equals("is_login")){
                return String.valueOf(SdkSession.getInstance().getLoginedUser() != null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Stores the Lua handle that every later pushPlatformFunc call reports to.
     */
    public static void setPlatfromListener(int listener){
        platformListener=listener;
    }
    
    public static void pushPlatformFunc(final String dict) {
        // Posts to the GL thread so the Lua listener runs on the engine's thread. platformListener
        // is read when the runnable runs, not when it is posted.
        mContext.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);  
            }
        });

    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW for it; if none exists,
     * startActivity throws.
     */
    public static void openURL(String url) {
        Uri uri = Uri.parse(url);
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Only two toast lengths exist, so delay just picks one: 0 to 2 gives LENGTH_SHORT and 3 or
     * more gives LENGTH_LONG. For example, 10 still shows a long toast, not ten seconds.
     */
    public static void showToast(final String msg, final int delay) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (delay < 3) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns one named configuration value as a string. An unrecognised key returns an empty
     * string, and so do the two version keys if the package lookup fails.
     */
    public static String getConfigString(String key) {
        String ret = "";
        if (key.equals("system_code")) {
            ret = getSystemCode();
        } else if (key.equals("system_name")) {
            ret = getSystemName();
        } else if (key.equals("platform_name")) {
            ret = mContext.getString(R.string.platform_name);
        } else if (key.equals("platform_tag")) {
            ret = mContext.getString(R.string.platform_tag);
        } else if (key.equals("platform_id")) {
            ret = mContext.getString(R.string.platform_id);
        } else if (key.equals("version_name")) {
            try {
                PackageInfo pkg = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
                ret = pkg.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ret = "";
            }
        } else if (key.equals("version_code")) {
            try {
                PackageInfo pkg = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
                ret = String.valueOf(pkg.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ret = "";
            }
        } else if (key.equals("address_list")) {
            // Read from static fields of UpdateActivity, so these reflect whatever that class has
            // stored by the time Lua asks.
            ret = UpdateActivity.address_list;
        } else if (key.equals("assets_code")) {
            ret = UpdateActivity.assetsCode;
        } else if (key.equals("device_size")) {
            // Reported in pixels as width|height; for example, a 1080 by 1920 portrait screen
            // gives "1080|1920".
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int winW = dm.widthPixels;
            int winH = dm.heightPixels;
            ret = winW + "|" + winH;
        }

        return ret;
    }

    /**
     * Returns the telephony device identifier, or an empty string when there is no telephony
     * service or it reports null.
     */
    public static String getSystemCode() {
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) Cocos2dxActivity
                .getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (tm.getDeviceId() != null)
                deviceId = tm.getDeviceId();
        }

        return deviceId;
    }

    /**
     * Device model with every space removed; for example, "Model A 1" becomes "ModelA1".
     */
    public static String getSystemName() {
        String model = Build.MODEL;
        return model.replace(" ", "");
    }

    /**
     * Returns 0 when there is no usable network, 1 when a network is available and Wi-Fi is off,
     * and 2 when the Wi-Fi radio is enabled, whichever network is active.
     */
    public static int getNetState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxActivity
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // getActiveNetworkInfo returns null when nothing is connected; the catch turns the
            // resulting exception into 0.
            try {
                boolean isavailable = connectivityManager
                        .getActiveNetworkInfo().isAvailable();
                if (!isavailable) {
                    return 0;
                }
            } catch (Exception e) {
                return 0;
            }
            WifiManager wifiMgr = (WifiManager) Cocos2dxActivity
                    .getContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null && wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Single spinner shared by showActivityIndicator and hideActivityIndicator; it is null
     * whenever none is showing.
     */
    public static ProgressDialog pd;

    /**
     * Shows a two-button alert and reports the choice to the one-shot Lua handle as "OK" or
     * "CANCEL". An empty positiveButton leaves that button out, so only the negative one appears.
     */
    public static void showAlertDialog(final String title, final String msg,
            final String positiveButton, final String negativeButton,
            final int luaCallbackFunction) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(AppActivity
                        .getContext()).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(msg);
                alertDialog.setIcon(R.drawable.icon);
                if (!"".equals(positiveButton)) {
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            positiveButton, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The click arrives on the UI thread, so the Lua call is moved
                                    // to the GL thread. The handle is released right after its
                                    // single use, so it must not be called again.
                                    mContext.runOnGLThread(new Runnable() {
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "OK");
                                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                                        }
                                    });
                                }
                            });
                }
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.runOnGLThread(new Runnable() {
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                luaCallbackFunction, "CANCEL");
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                                    }
                                });
                            }
                        });
                alertDialog.show();
            }
        });
    }

    /**
     * Follows the same dialog pattern as showAlertDialog, but with a text field. The positive
     * button sends the typed text, which may be empty, and the negative button sends "fail".
     */
    public static void showInputText(final String title,
            final String positiveButton, final String negativeButton,
            final int luaCallbackFunction) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                final EditText input = new EditText(mContext);

                AlertDialog alertDialog = new AlertDialog.Builder(AppActivity
                        .getContext()).create();
                alertDialog.setTitle(title);
                alertDialog.setView(input);
                alertDialog.setIcon(R.drawable.icon);
                if (!"".equals(positiveButton)) {
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            positiveButton, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mContext.runOnGLThread(new Runnable() {
                                        public void run() {
                                            // The field's text is read when the GL runnable runs,
                                            // just after the click.
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                    luaCallbackFunction, input.getText()
                                                            .toString());
                                            Cocos2dxLuaJavaBridge
                                                    .releaseLuaFunction(luaCallbackFunction);
                                        }
                                    });
                                }
                            });
                }
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.runOnGLThread(new Runnable() {
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                                luaCallbackFunction, "fail");
                                        Cocos2dxLuaJavaBridge
                                                .releaseLuaFunction(luaCallbackFunction);
                                    }
                                });
                            }
                        });
                alertDialog.show();
            }
        });
    }

    /**
     * Tears down the view and detaches it before clearing both statics, so the next showWebView
     * builds a fresh view and fetches the window manager again. Calling it with no view shown does
     * nothing.
     */
    public static void hideWebView() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                    wm.removeView(webView);

                    webView = null;
                    wm = null;
                }
            }
        });
    }

    /**
     * Loads url in a floating web view added directly to the window manager. If one already
     * exists, only the URL changes, and width and height are ignored until it is hidden and
     * recreated. Sizes are truncated to whole pixels; for example, 640.7 becomes 640.
     */
    public static void showWebView(final String url, final float width,
            final float height) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {

                if (webView != null) {
                    webView.loadUrl(url);
                } else {
                    webView = new WebView(mContext);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.setBackgroundColor(Color.rgb(31, 23, 18));
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setWebViewClient(new WebViewClient() {
                        // Every navigation is loaded inside this view; returning true keeps the
                        // system from also handling it after loadUrl has been called.
                        public boolean shouldOverrideUrlLoading(WebView view,String url) {
                            view.loadUrl(url);
                            int pos1 = url.indexOf("yilecmd_");
                            int pos2 = url.indexOf("_yilecmd");

                            // the text between "yilecmd_" and "_yilecmd" is forwarded to Lua as a web command
                            if (pos1 >= 0 && pos2 >= 0 && pos2 > pos1) {
                                // pos1 + 8 skips the eight characters of "yilecmd_". For example,
                                // a URL ending in yilecmd_close_yilecmd pushes "webcmd|close" to
                                // Lua.
                                String cmdinfo = "webcmd|"+ url.substring(pos1 + 8,pos2);
                                pushPlatformFunc(cmdinfo);
                            }
                            return true;
                        }
                    });
                    webView.loadUrl(url);
                    wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // FLAG_NOT_TOUCH_MODAL lets touches outside the view's rectangle reach the
                    // window beneath it.
                    lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    lp.width = (int) width;
                    lp.height = (int) height;
                    wm.addView(webView, lp);
                }
            }
        });
    }

    /**
     * Does nothing if a spinner is already showing, so a second call keeps the first title and
     * message.
     */
    public static void showActivityIndicator(final String title,
            final String message) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (pd == null) {
                    pd = new ProgressDialog(AppActivity.sActivity);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setIcon(R.drawable.icon);
                    pd.setTitle(title);
                    pd.setMessage(message);
                    pd.setIndeterminate(false);
                    // Not cancelable, so the spinner stays until hideActivityIndicator dismisses
                    // it.
                    pd.setCancelable(false);
                    pd.show();
                }
            }
        });
    }

    /**
     * Dismisses and clears the shared spinner; calling it when none is showing does nothing.
     */
    public static void hideActivityIndicator() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }
            }
        });
    }
}
