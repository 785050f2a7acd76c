package com.valnetec.sdk.analyse;

/**
 * 配置相关设置
 */
public class Config {
    /**
     * Upload endpoint. No setter exists here, so this value is always returned.
     */
    private static String uploadUrl = "http://analytics.example/c/e";
    private static SettingStore settings = null;

    /**
     * 获取数据上传地址
     *
     * @return String 上传地址
     */
    public static String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * 是否只在WIFI环境下上传
     *
     * @return boolean WIFI环境下上传标识，默认为false
     */
    public static boolean isUploadOnWifiOnly() {
        return false;
    }

    /**
     * 是否关闭数据上传功能
     *
     * @return boolean 关闭数据上传标识，默认为false，上传功能可用
     */
    public static boolean isDisableUpload() {
        return false;
    }

    /**
     * 是否关闭数据分析功能
     *
     * @return boolean 关闭数据分析标识，默认为false，分析功能可用
     */
    public static boolean isDisableAppInfo() {
        return false;
    }

    /**
     * 获取文件上传大小限制
     *
     * @return int
     */
    public static int getFileUploadSize() {
        return 10240; // 10240 bytes
    }

    /***
     * 文件保存时间
     *
     * @return int
     */
    public static int getDiscardFileTime() {
        // In seconds, compared with a file's age in seconds: 604800 = 7 × 24 × 3600.
        return 604800; // 7 days
    }

    /***
     * 获取上传时间
     */
    public static int getUploadInterval() {
        // In seconds. EventProcessor multiplies it by 1000 for its millisecond clock: 300 → 300000
        // ms.
        return 300; // 5 minutes
    }

    /***
     * 上传重试时间
     */
    public static int getUploadRetryTime() {
        return 300;
    }

}
