package com.cocos.push.api;

import android.content.Context;

import java.util.List;

/**
 * Backend for PushClientFacade, which creates a single instance. The void operations return no
 * status to the caller; CCPushRecevier receives their results as broadcasts and passes them to its
 * callbacks. The int-returning calls report a status code directly. cancelLocalTimer takes the
 * same delay, title, content and customParam that were given to setLocalTimer. Silent time is
 * given as separate hour and minute values for its start and its end.
 */
public interface PushApi {
    
    /**
     * 初始化
     * @param context
     *              上下文
     * @param nginxRouter
     *              路由开关
     * 
     * */
    void init(Context context, boolean nginxRouter);

    /**
     * 初始化
     * @param context
     *            上下文
     * @param appId
     *          appId
     * @param tokenSn
     *          token
     * @param nginxRouter
     *          路由开关
     *
     * */
    void init(Context context, String appId, String tokenSn, boolean nginxRouter);

    /**
     * 启动推送
     * @param context
     *          上下文
     * 
     * */
    void startPush(Context context);

    /**
     * 停止推送
     * @param context
     *          上下文
     */
    void stopPush(Context context);

    /**
     * 设置标签
     * @param context
     *          上下文
     * @param tags
     *          标签
     */
    void setTags(Context context, List<String> tags);

    /**
     * 删除标签
     * @param context
     *          上下文
     * @param tags
     *          标签
     */
    void delTags(Context context, List<String> tags);

    /**
     * 设置别名
     * @param context
     *          上下文
     * @param alias
     *          别名
     */
    void setAccount(Context context, String alias);

    /**
     * 删除别名
     * @param context
     *          上下文
     */
    void delAccount(Context context);

    /**
     * 设置本地定时器
     * @param context
     *          上下文
     * @param isShowNotification
     *          是否显示通知栏消息
     * @param delay
     *          设定的时长
     * @param title
     *          通知栏消息标题
     * @param content
     *          通知栏消息内容
     * @param customParam
     *         定时器回调时附带的自定义参数
     *
     * */
    int setLocalTimer(Context context, boolean isShowNotification, long delay, String title, String content,
            String customParam);

    /**
     * 取消本地定时器
     * @param context
     *          上下文
     * @param delay
     *          设定的时长
     * @param title
     *          通知栏消息标题
     * @param content
     *          通知栏消息内容
     * @param customParam
     *          对应设置时定时器回调时附带的自定义参数
     * */
    int cancelLocalTimer(Context context, long delay, String title, String content, String customParam);

    /**
     * 取消所有本地定时器
     * @param context
     *          上下文
     * @return
     *          操作状态码。
     * */
    int cancelAllLocalTimer(Context context);

    /**
     * 设置静音时间
     * @param context
     *          上下文
     * @param start_hour
     *          开始小时
     * @param start_minutes
     *          开始分钟
     * @param end_hour
     *          结束小时
     * @param end_minutes
     *          结束分钟
     *
     * */
    int setSilentTime(Context context, int start_hour, int start_minutes, int end_hour, int end_minutes);

    /**
     * 删除静音时间
     */
    int delSilentTime(Context context);

    /**
     * 发送IM消息
     *
     * @param to        接收方
     * @param type      消息类型
     * @param payload   消息具体内容
     * @param extra     扩展信息
     */
    int sendImMessage(Context context, String to, String type, String payload, String extra);

}
