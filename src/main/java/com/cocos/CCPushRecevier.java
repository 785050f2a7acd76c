/*
 * Abstract broadcast receiver that the host app subclasses to receive push results. onReceive
 * reads send_flag, error_code, msg_id and package_body from each Intent and turns them into calls
 * to the abstract callbacks. A MESSAGE_V2 broadcast is handled differently: it is checked against
 * this app's id, stamped with the app package and handed to PushUtils.dispatchMessage. Otherwise,
 * send_flag 1 carries raw JSON replies parsed here, and send_flag 2 carries bodies that
 * PushUtils.parseMessage turns into model objects. In both, msg_id picks the operation: 1003
 * start/stop, 1004 tags and 1005 account, plus message, timer and IM codes under flag 2.
 */
package com.cocos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cocos.push.service.PushUtils;
import com.cocos.push.service.model.LocalMessage;
import com.cocos.push.service.model.PushCallback;
import com.cocos.push.service.model.PushEvent;
import com.cocos.push.service.model.PushFilter;
import com.cocos.push.service.model.PushNotice;
import com.cocos.push.service.model.PushRecord;
import com.cocos.push.service.model.PushResponse;
import com.cocos.push.service.notify.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CCPushRecevier extends BroadcastReceiver {
    
    /**
     * Cached app id. It is filled on the first MESSAGE_V2 broadcast this instance handles, then
     * reused and compared case-insensitively with each message's target app id.
     */
    private String appid = null;
    /**
     * 启动SDK后注册应用的回调
     * 
     * @param context
     *            Context
     * @param ret_code
     *            命令执行后返回的结果码值。
     */
    public abstract void onStartPush(Context context, int ret_code);

    /**
     * 注销SDK后的回调
     * 
     * @param context
     *            Context
     * @param ret_code
     *            命令执行后返回的结果码值。
     */
    public abstract void onStopPush(Context context, int ret_code);
    
    /**
     * IM消息反馈回调
     * @param context
     *            上下文
     * @param rid
     *              唯一标识符
     * @param code
     *              返回码
     * @param msg
     *              消息
     *
     * */
    public abstract void onSendImMessage(Context context, String rid, int code, String msg);

    /**
     * 设置tags操作的回调
     * 
     * @param context
     *            Context
     * @param ret_code
     *            命令执行后返回的结果码值。
     * @param refuseTags
     *            未通过的tags列表。
     * @param successTags
     *            设置成功的tags列表。
     */
    public abstract void onSetTags(Context context, int ret_code, List<String> refuseTags, List<String> successTags);

    /**
     * 删除tags操作的回调
     * 
     * @param context
     *            Context
     * @param ret_code
     *            命令执行后返回的结果码值。
     * @param refuseTags
     *            未通过的tags列表。
     * @param successTags
     *            删除成功的tags列表。
     */
    public abstract void onDelTags(Context context, int ret_code, List<String> refuseTags, List<String> successTags);

    /**
     * 设置account操作的回调
     * 
     * @param context
     *            Context
     * @param ret_code
     *            命令执行后返回的结果码值。
     * @param account
     *            设置操作成功后的account名称。
     */
    public abstract void onSetAccount(Context context, int ret_code, String account);

    /**
     * 删除account操作的回调
     * 
     * @param context
     *            Context
     * @param ret_code
     *            命令执行后返回的结果码值。
     */
    public abstract void onDelAccount(Context context, int ret_code);
    
    /**
     * 收到IM消息的回调
     * @param context
     *              上下文
     * @param sender
     *              发送者
     * @param message
     *              消息内容
     *
     * */
    public abstract void onReceiveImMessage(Context context, String sender, String message);

    /**
     * 透传消息输出
     * 
     * @param context
     *            Context
     * @param msg
     *            收到的消息内容。
     */
    public abstract void onMessage(Context context, String msg);

    /**
     * 本地推送或定时器的回调，用户可以根据回调接口中的customParam进行后续操作
     * 
     * @param context
     *            应用环境
     * @param customParam
     *            定时器是传递的自定义参数
     */
    public abstract void onLocalTimer(Context context, String customParam);
    
    /**
     * Parses msg as a JSON object and adds or replaces its pkg key. For example, {"a":1} with x.y
     * becomes {"a":1,"pkg":"x.y"}. putOpt does nothing when pkg is null, and a msg that is not a
     * JSON object throws JSONException.
     */
    public static String setPkg(String msg, String pkg) throws JSONException {

        JSONObject object = new JSONObject(msg);
        object.putOpt("pkg", pkg);
        return object.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Package name used to stamp incoming MESSAGE_V2 payloads before dispatch.
        String app_pkg = PushUtils.getAppPackage(context);

        // Missing extras default to -1. With send_flag -1, only the MESSAGE_V2 branch can act, and
        // any other broadcast produces no callback.
        int sendFlag = intent.getIntExtra("send_flag", -1); // 判断是那种类型
        int retCode = intent.getIntExtra("error_code", -1);
        int msgId = intent.getIntExtra("msg_id", -1);
        String packageBody = intent.getStringExtra("package_body");

        Logger.logInfo("sendFlag:" + sendFlag + ", retCode:" + retCode + ", msgId=" + msgId);

        // The action is checked before send_flag, so a MESSAGE_V2 broadcast never reaches the flag
        // branches even if it carries a send_flag extra.
        if ("com.cocos.push.service.action.MESSAGE_V2".equalsIgnoreCase(intent.getAction())) {
            if (appid == null) {
                appid = PushUtils.getAppId(context);
            }
            PushResponse msgResponse = (PushResponse) PushUtils.parseMessage(1006, packageBody);
            if (null != msgResponse) {
                String apiTo = msgResponse.getAppId();
                // A message with no target app id, or one addressed to another app, is dropped
                // with no callback; case is ignored in the comparison.
                if (apiTo != null && apiTo.equalsIgnoreCase(appid)) {
                    msgResponse.setPkg(app_pkg);
                    try {
                        // The raw body is re-serialised with the pkg key so the dispatched text
                        // agrees with msgResponse. If the body is not a JSON object, the method
                        // returns without dispatching.
                        packageBody = setPkg(packageBody, app_pkg);
                    } catch (JSONException ex) {
                        return;
                    }
                    PushUtils.dispatchMessage(context, msgResponse, msgId, packageBody, false);
                }
            }
        } else if (sendFlag == 1) {
            // Under flag 1, an empty or missing body produces no callback. retCode from the
            // error_code extra is what the callbacks receive.
            if (!TextUtils.isEmpty(packageBody)) {
                switch (msgId) {
                    case 1003: {
                        try {
                            JSONObject obj = new JSONObject(packageBody);

                            // A missing action key, or any action other than login or logout,
                            // produces no callback.
                            if (obj.has("action")) {
                                String action = (String) obj.get("action");

                                if ("register".equals(action)) {
                                    // registration has no callback
                                } else if ("login".equals(action)) {
                                    onStartPush(context, retCode);
                                } else if ("logout".equals(action)) {
                                    onStopPush(context, retCode);
                                }
                            }
                        } catch (Exception e) {
                            // A malformed body or a non-string field (the casts throw) ends here
                            // with a stack trace and no callback.
                            e.printStackTrace();
                        }
                    }

                        break;
                    case 1004: {
                        try {
                            JSONObject obj = new JSONObject(packageBody);

                            if (obj.has("cmd")) {
                                String cmd = (String) obj.get("cmd");

                                List<String> successTags = new ArrayList<String>();
                                // optJSONArray returns null when tags is absent or not an array,
                                // leaving successTags empty rather than null.
                                JSONArray successTagArray = obj.optJSONArray("tags");
                                if (null != successTagArray && successTagArray.length() > 0) {
                                    for (int j = 0; j < successTagArray.length(); j++) {
                                        successTags.add(successTagArray.getString(j));
                                    }
                                }

                                // Flag-1 replies carry no refused list, so subclasses get null for
                                // refuseTags on this path but a non-null list for successTags.
                                if ("set".equals(cmd)) {
                                    onSetTags(context, retCode, null, successTags);
                                } else if ("del".equals(cmd)) {
                                    onDelTags(context, retCode, null, successTags);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                        break;
                    case 1005: {
                        try {
                            JSONObject obj = new JSONObject(packageBody);

                            // One msg_id covers both account operations. A non-empty alias means
                            // set, and an empty alias means delete. With no alias key, neither
                            // callback fires.
                            if (obj.has("alias")) {
                                String alias = (String) obj.get("alias");

                                if (!TextUtils.isEmpty(alias)) {
                                    onSetAccount(context, retCode, alias);
                                } else {
                                    onDelAccount(context, retCode);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                        break;
                }
            }
        } else if (sendFlag == 2) {
            // Under flag 2, result codes come from the parsed model objects, not from the
            // error_code extra. A body that fails to parse, giving null, produces no callback.
            switch (msgId) {

                case 1004: {
                    PushFilter pushFilter = (PushFilter) PushUtils.parseMessage(1004, packageBody);
                    if (null != pushFilter) {
                        int code = 0;
                        // Any refused tag forces code 0, reported together with the refused list.
                        // Only when nothing was refused does getCode reach the callback. For
                        // example, refused [a] with getCode 5 reports 0, and an empty refused list
                        // with getCode 5 reports 5.
                        if (null != pushFilter.getRefusedTags() && pushFilter.getRefusedTags().size() > 0) {
                            code = 0;
                        } else {
                            code = pushFilter.getCode();
                        }

                        if ("set".equals(pushFilter.getCmd())) {
                            onSetTags(context, code, pushFilter.getRefusedTags(), pushFilter.getTags());
                        } else if ("del".equals(pushFilter.getCmd())) {
                            onDelTags(context, code, pushFilter.getRefusedTags(), pushFilter.getTags());
                        }

                    }
                }

                    break;
                case 1005: {
                    PushRecord record = (PushRecord) PushUtils.parseMessage(1005, packageBody);
                    if (null != record) {
                        if (!TextUtils.isEmpty(record.getAlias())) {
                            onSetAccount(context, record.getCode(), record.getAlias());
                        } else {
                            onDelAccount(context, record.getCode());
                        }
                    }
                }

                    break;
                // Unlike the flag-1 path, no register case exists here; any action besides login
                // and logout is ignored.
                case 1003:
                    PushEvent pushEvent = (PushEvent) PushUtils.parseMessage(1003, packageBody);
                    if (null != pushEvent) {
                        if ("login".equals(pushEvent.getAction())) {
                            onStartPush(context, pushEvent.getCode());
                        } else if ("logout".equals(pushEvent.getAction())) {
                            onStopPush(context, pushEvent.getCode());
                        }
                    }
                    break;

                case 1006: {
                    PushResponse msgResponse = (PushResponse) PushUtils.parseMessage(1006, packageBody);
                    if (null != msgResponse) {
                        // Only the message content reaches onMessage, not the whole body.
                        onMessage(context, msgResponse.getContent());
                    }
                }
                    break;

                case 601: {
                    // The timer's custom parameter comes from an Intent extra, not from
                    // package_body, and is null when that extra is absent.
                    String customParam = intent.getStringExtra("notify_custom_param");
                    onLocalTimer(context, customParam);
                }

                    break;
                case 611: {
                    LocalMessage message = (LocalMessage) PushUtils.parseMessage(611, packageBody);
                    // Both the parsed message and its callback object must be present, or the IM
                    // message is dropped.
                    if (null != message && null != message.getCallback()) {
                        PushCallback callback = message.getCallback();
                        onReceiveImMessage(context, callback.getSender(), callback.getContent());
                    }
                }
                    break;
                case 610: {
                    int resultCode = 20001;
                    String error = "inner exception";
                    // The body is parsed with type code 1007 even though this branch handles
                    // msg_id 610.
                    PushNotice notice = (PushNotice) PushUtils.parseMessage(1007, packageBody);
                    if (null != notice) {
                        int code = notice.getCode();
                        resultCode = code;
                        error = notice.getMsg();
                        // Codes 0 and 10004 pass through with the server message. Any other code
                        // is logged and reported as 20001 with "inner exception"; for example,
                        // code 500 reaches onSendImMessage as 20001. If parsing fails, no callback
                        // is made, so the defaults set above never reach the subclass.
                        if (code != 0 && code != 10004) {
                            Logger.logError("inner error:" + code + ", " + error);
                            resultCode = 20001;
                            error = "inner exception";
                        }
                        onSendImMessage(context, notice.getRid(), resultCode, error);
                    }
                }
                    break;
                // Any other msg_id under flag 2 is ignored.
                default:
                    break;
            }
        }
    }
}
