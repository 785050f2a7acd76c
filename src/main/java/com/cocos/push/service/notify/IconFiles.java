package com.cocos.push.service.notify;

import com.valnetec.sdkmodel.config.NetUtil;

/**
 * 通知图标的缓存文件名
 */
public final class IconFiles {
    public static String getFileName(String url) {
        return NetUtil.getMd5(url) + ".png";
    }
}
