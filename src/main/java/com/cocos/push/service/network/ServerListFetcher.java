package com.cocos.push.service.network;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.push.service.PushUtils;
import com.cocos.push.service.model.PushPair;
import com.cocos.push.service.model.PushSwitch;
import com.cocos.push.service.notify.ImageLoader;
import com.cocos.push.service.notify.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerListFetcher
{
    private Context context;
    private static ServerListFetcher instance = null;

    private ServerListFetcher(Context context1)
    {
        context = context1;
    }

    public static synchronized ServerListFetcher getInstance(Context context1)
    {
        if(instance == null)
            instance = new ServerListFetcher(context1);
        return instance;
    }

    public final boolean fetchServerList()
    {
        boolean flag = false;
        Context context1 = context;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("?ckid=").append(PushUtils.getAppKey(context1)).append("&dvid=").append(PushUtils.getDeviceId(context1)).append("&ver=1").append("&sim=").append(PushUtils.getPushToken(context1)).append("&net=").append(NetworkState.getInstance().getNetworkType());
        PushSwitch pushSwitch = PushUtils.httpGet((new StringBuilder("http://push.example/api/push_intf")).append(stringbuilder.toString()).toString());
        if(pushSwitch.isEnabled())
        {
            List<PushPair> list = parseServerList(pushSwitch.getEndpoint());
            if(list != null && list.size() > 0)
                flag = ImageLoader.saveServerList(context, list);
        } else
        {
            (new StringBuilder("get server list !cchttpResult.isHttpStatusOK() ErrorCode=")).append(pushSwitch.getInterval());
        }
        return flag;
    }

    private static List<PushPair> parseServerList(String s)
    {
        List<PushPair> list;
        if(TextUtils.isEmpty(s))
        {
            list = null;
        } else
        {
            list = null;
            try
            {
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.has("ret_code"))
                {
                    String s1 = jsonObject.getString("ret_code");
                    list = null;
                    if("0".equals(s1))
                    {
                        if(jsonObject.has("list"))
                        {
                            JSONArray jsonArray = (JSONArray)jsonObject.get("list");
                            list = null;
                            if(jsonArray != null)
                            {
                                int i = jsonArray.length();
                                list = null;
                                if(i > 0)
                                {
                                    List<PushPair> list1 = new ArrayList<PushPair>();
                                    int j = 0;
                                    do
                                    {
                                        list = list1;
                                        if(j >= jsonArray.length())
                                            break;
                                        JSONObject jsonObject1 = (JSONObject)jsonArray.get(j);
                                        if(jsonObject1.has("IP") && jsonObject1.has("Port"))
                                            list1.add(new PushPair(jsonObject1.getString("IP"), jsonObject1.getInt("Port")));
                                        j++;
                                    } while(true);
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return list;
            }
        }
        return list;
    }
}
