/*
 * Fetches the push server list with an HTTP GET and stores it. fetchServerList builds a query from
 * the app key, device id, push token and network type, and sends it. It passes the reply to
 * parseServerList and, when that yields at least one host and port pair, saves the list through
 * ImageLoader. It returns whether that save reported success.
 */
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

    private ServerListFetcher(Context context)
    {
        this.context = context;
    }

    public static synchronized ServerListFetcher getInstance(Context context)
    {
        if(instance == null)
            instance = new ServerListFetcher(context);
        return instance;
    }

    public final boolean fetchServerList()
    {
        // Stays false when the request fails, when the reply yields no servers, or when saving
        // fails.
        boolean flag = false;
        StringBuilder query = new StringBuilder();
        // In the query, ckid is the app key, dvid the device id, ver is fixed at 1, sim the push
        // token and net the network type, all appended as they are.
        query.append("?ckid=").append(PushUtils.getAppKey(context)).append("&dvid=").append(PushUtils.getDeviceId(context)).append("&ver=1").append("&sim=").append(PushUtils.getPushToken(context)).append("&net=").append(NetworkState.getInstance().getNetworkType());
        PushSwitch pushSwitch = PushUtils.httpGet((new StringBuilder("http://push.example/api/push_intf")).append(query.toString()).toString());
        if(pushSwitch.isOk())
        {
            List<PushPair> list = parseServerList(pushSwitch.getBody());
            if(list != null && list.size() > 0)
                flag = ImageLoader.saveServerList(context, list);
        }
        return flag;
    }

    /**
     * Returns null for an empty reply, for a ret_code other than "0" (getString lets a numeric 0
     * match too), and for a missing or empty "list". Entries lacking IP or Port are skipped, so
     * the result can be an empty list, which fetchServerList treats like null.
     */
    private static List<PushPair> parseServerList(String reply)
    {
        List<PushPair> list;
        if(TextUtils.isEmpty(reply))
        {
            list = null;
        } else
        {
            list = null;
            try
            {
                JSONObject jsonObject = new JSONObject(reply);
                if(jsonObject.has("ret_code"))
                {
                    String retCode = jsonObject.getString("ret_code");
                    if("0".equals(retCode))
                    {
                        if(jsonObject.has("list"))
                        {
                            JSONArray jsonArray = (JSONArray)jsonObject.get("list");
                            if(jsonArray != null)
                            {
                                int count = jsonArray.length();
                                if(count > 0)
                                {
                                    List<PushPair> servers = new ArrayList<PushPair>();
                                    int j = 0;
                                    do
                                    {
                                        // list is pointed at the growing servers list before each
                                        // element is read, so an exception partway through returns
                                        // the pairs parsed so far rather than null.
                                        list = servers;
                                        if(j >= jsonArray.length())
                                            break;
                                        JSONObject server = (JSONObject)jsonArray.get(j);
                                        // For three entries where the second lacks Port, the
                                        // result holds the first and third pairs in order.
                                        if(server.has("IP") && server.has("Port"))
                                            servers.add(new PushPair(server.getString("IP"), server.getInt("Port")));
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
