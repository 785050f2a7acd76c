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
    private static AppListReporter instance = null;

    private AppListReporter(Context context1)
    {
        context = context1;
    }

    public static synchronized AppListReporter getInstance(Context context1)
    {
        if(instance == null)
            instance = new AppListReporter(context1);
        return instance;
    }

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
                    String s = ImageLoader.getAppListJson(AppListReporter.this.context);
                    List list = parseAppList(s);
                    if(list != null && list.size() != 0)
                    {
                        Context context2 = AppListReporter.this.context;
                        PushRequest pushRequest = new PushRequest();
                        pushRequest.setAppKey(PushUtils.getAppKey(context2));
                        pushRequest.setDeviceId(PushUtils.getDeviceId(context2));
                        pushRequest.setSerialNumber("1.2.0");
                        pushRequest.setOsVersion(PushUtils.getOsVersion());
                        pushRequest.setDeviceModel(PushUtils.getDeviceModel());
                        pushRequest.setLanguage(PushUtils.getLanguage(context2));
                        pushRequest.setCountry(PushUtils.getCountry(context2));
                        pushRequest.setTimezone(PushUtils.getTimezone(context2));
                        pushRequest.setAppVersion(PushUtils.getAppVersion(context2));
                        pushRequest.setSdkVersion(PushUtils.getSdkVersion(context2));
                        pushRequest.setNetworkType(PushUtils.getNetworkType(context2));
                        pushRequest.setCarrier(PushUtils.getCarrier());
                        pushRequest.setPushToken(PushUtils.getPushToken(context2));
                        pushRequest.setExtra(NetworkState.getInstance().getNetworkType());
                        pushRequest.setPackageName(PushUtils.getPackageName(context2));
                        pushRequest.setSessionId((new StringBuilder(String.valueOf(Build.BRAND))).append("-").append(Build.MODEL).toString());
                        pushRequest.setItems(list);
                        PushSwitch pushSwitch = PushUtils.httpPost("http://push.example/api/gather", PushUtils.buildRequest(2002, pushRequest));
                        String s1;
                        if(pushSwitch.isEnabled() && !TextUtils.isEmpty(s1 = pushSwitch.getEndpoint()))
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(s1);
                                if(jsonObject.has("ret_code") && jsonObject.getInt("ret_code") == 0)
                                {
                                    if(list != null || list.size() > 0)
                                    {
                                        for(int i = 0; i < list.size(); i++)
                                        {
                                            PushItem pushItem = (PushItem)list.get(i);
                                            if(pushItem != null)
                                            {
                                                pushItem.setTimestamp((new Date()).getTime());
                                                ImageLoader.updateAppItem(CCPushService.appContext, pushItem);
                                                ImageLoader.markAppReported(AppListReporter.this.context, pushItem.getName());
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

    public static ArrayList<PushItem> parseAppList(String s)
    {
        ArrayList<PushItem> arrayList;
        if(!TextUtils.isEmpty(s))
        {
            arrayList = new ArrayList<PushItem>();
            try
            {
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.has("applist"))
                {
                    JSONArray jsonArray = (JSONArray)jsonObject.get("applist");
                    if(jsonArray != null && jsonArray.length() > 0)
                    {
                        for(int k = 0; k < jsonArray.length(); k++)
                        {
                            JSONObject jsonObject1 = (JSONObject)jsonArray.get(k);
                            PushItem pushItem = new PushItem();
                            pushItem.setName(jsonObject1.has("appid") ? jsonObject1.getString("appid") : "");
                            pushItem.setType(jsonObject1.has("channel") ? jsonObject1.getString("channel") : "");
                            pushItem.setKey(jsonObject1.has("pkg") ? jsonObject1.getString("pkg") : "");
                            pushItem.setValue(jsonObject1.has("gamever") ? jsonObject1.getString("gamever") : "");
                            pushItem.setDescription(jsonObject1.has("ver") ? jsonObject1.getString("ver") : "");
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
