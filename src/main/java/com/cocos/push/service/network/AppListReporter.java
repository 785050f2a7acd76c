/*
 * Gathers a list of app entries from JSON text supplied by ImageLoader and uploads it with device
 * and app details, then records the outcome. reportAppList checks the network state on the calling
 * thread and does the rest on a new thread. On that thread, parseAppList turns the JSON into
 * PushItem objects, a PushRequest built with code 2002 is posted, and on a zero ret_code each item
 * is stamped with the current time, written back through ImageLoader and marked as reported. The
 * only shared state is the singleton and the Context it was first created with.
 */
package com.cocos.push.service.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cocos.push.service.CCPushService;
import com.cocos.push.service.PushUtils;
import com.cocos.push.service.model.PushItem;
import com.cocos.push.service.model.PushRequest;
import com.cocos.push.service.model.PushSwitch;
import com.cocos.push.service.notify.ImageLoader;
import com.cocos.push.service.notify.NetworkState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListReporter
{
    private Context context;
    /**
     * Created lazily by getInstance; the Context passed on the first call is kept for the life of
     * the process, and the arguments of later calls are ignored.
     */
    private static AppListReporter instance = null;

    private AppListReporter(Context context)
    {
        this.context = context;
    }

    public static synchronized AppListReporter getInstance(Context context)
    {
        if(instance == null)
            instance = new AppListReporter(context);
        return instance;
    }

    /**
     * Returns at once and each call starts its own thread. When the network type is "none", gather
     * result 0 is recorded and no thread is started.
     */
    public final void reportAppList()
    {
        if(NetworkState.getInstance().getNetworkType() == "none")
        {
            PushUtils.setGatherResult(0);
            return;
        } else
        {
            (new Thread(new Runnable() {
                public final void run()
                {
                    String appListJson = ImageLoader.getAppListJson(AppListReporter.this.context);
                    // A null or empty list ends the thread with no request sent and no result
                    // recorded.
                    List<PushItem> list = parseAppList(appListJson);
                    if(list != null && list.size() != 0)
                    {
                        PushRequest pushRequest = new PushRequest();
                        pushRequest.setAppKey(PushUtils.getAppKey(context));
                        pushRequest.setDeviceId(PushUtils.getDeviceId(context));
                        pushRequest.setSerialNumber("1.2.0");
                        pushRequest.setOsVersion(PushUtils.getOsVersion());
                        pushRequest.setDeviceModel(PushUtils.getDeviceModel());
                        pushRequest.setLanguage(PushUtils.getLanguage(context));
                        pushRequest.setCountry(PushUtils.getCountry(context));
                        pushRequest.setTimezone(PushUtils.getTimezone(context));
                        pushRequest.setAppVersion(PushUtils.getAppVersion(context));
                        pushRequest.setSdkVersion(PushUtils.getSdkVersion(context));
                        pushRequest.setNetworkType(PushUtils.getNetworkType(context));
                        pushRequest.setCarrier(PushUtils.getCarrier());
                        pushRequest.setPushToken(PushUtils.getPushToken(context));
                        pushRequest.setExtra(NetworkState.getInstance().getNetworkType());
                        pushRequest.setPackageName(PushUtils.getPackageName(context));
                        // The session id is the device brand and model joined by a hyphen, so
                        // every report from one device carries the same value.
                        pushRequest.setSessionId((new StringBuilder(String.valueOf(Build.BRAND))).append("-").append(Build.MODEL).toString());
                        pushRequest.setItems(list);
                        // The returned PushSwitch tells whether the exchange succeeded and holds
                        // the reply body.
                        PushSwitch pushSwitch = PushUtils.httpPost("http://push.example/api/gather", PushUtils.buildRequest(2002, pushRequest));
                        String reply;
                        // A failed request or an empty body ends the thread without updating items
                        // or recording a result.
                        if(pushSwitch.isOk() && !TextUtils.isEmpty(reply = pushSwitch.getBody()))
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(reply);
                                // Success needs a ret_code field equal to 0; a missing or
                                // different code records gather result 0, the same value used when
                                // offline.
                                if(jsonObject.has("ret_code") && jsonObject.getInt("ret_code") == 0)
                                {
                                    if(list != null || list.size() > 0)
                                    {
                                        for(int i = 0; i < list.size(); i++)
                                        {
                                            PushItem pushItem = list.get(i);
                                            if(pushItem != null)
                                            {
                                                // Each item gets a fresh time read inside the loop.
                                                // The update goes through CCPushService.appContext,
                                                // while the reported mark uses the stored context.
                                                pushItem.setTimestamp((new Date()).getTime());
                                                ImageLoader.updateAppItem(CCPushService.appContext, pushItem);
                                                ImageLoader.markAppReported(AppListReporter.this.context, pushItem.getAppId());
                                            }
                                        }

                                    }
                                } else
                                {
                                    PushUtils.setGatherResult(0);
                                    return;
                                }
                            }
                            catch(Exception exception)
                            {
                                // A JSON error in the reply, or an exception thrown while updating
                                // items, is only printed. Items already processed stay updated and
                                // no result is recorded.
                                exception.printStackTrace();
                                return;
                            }
                            return;
                        }
                    }
                }
            })).start();
            return;
        }
    }

    /**
     * Returns null for empty text, for text without an "applist" key, for an empty array and on
     * JSONException; otherwise it returns one PushItem per array element, in order. Missing fields
     * become empty strings: {"applist":[{"appid":"a1","ver":"3"}]} gives one item with appId "a1",
     * sdkVersion "3" and empty channel, pkg and gameVersion.
     */
    public static ArrayList<PushItem> parseAppList(String appListJson)
    {
        ArrayList<PushItem> arrayList;
        if(!TextUtils.isEmpty(appListJson))
        {
            arrayList = new ArrayList<PushItem>();
            try
            {
                JSONObject jsonObject = new JSONObject(appListJson);
                if(jsonObject.has("applist"))
                {
                    JSONArray jsonArray = (JSONArray)jsonObject.get("applist");
                    if(jsonArray != null && jsonArray.length() > 0)
                    {
                        for(int k = 0; k < jsonArray.length(); k++)
                        {
                            JSONObject app = (JSONObject)jsonArray.get(k);
                            PushItem pushItem = new PushItem();
                            pushItem.setAppId(app.has("appid") ? app.getString("appid") : "");
                            pushItem.setChannel(app.has("channel") ? app.getString("channel") : "");
                            pushItem.setPkg(app.has("pkg") ? app.getString("pkg") : "");
                            // Key "gamever" fills gameVersion, while "ver" fills sdkVersion.
                            pushItem.setGameVersion(app.has("gamever") ? app.getString("gamever") : "");
                            pushItem.setSdkVersion(app.has("ver") ? app.getString("ver") : "");
                            arrayList.add(pushItem);
                        }

                    } else
                    {
                        return null;
                    }
                } else
                {
                    return null;
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
                return null;
            }
        } else
        {
            return null;
        }
        return arrayList;
    }
}
