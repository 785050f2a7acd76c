/*
 * Collects the device, app and session fields sent in one report, plus a list of PushItem entries.
 * Every field is a String except items. osName and platformCode are fixed by their initializers
 * and have no setters, so every instance reports the same two values. All other fields start null
 * and are stored without checks.
 */
package com.cocos.push.service.model;

import java.util.List;

/**
 * 上报的数据
 */
public final class PushRequest {

    /**
     * 应用的Key
     */
    private String appKey;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 系统版本
     */
    private String osVersion;

    /**
     * 系统名称, 固定是 Android
     */
    private String osName = "Android";

    /**
     * 手机型号
     */
    private String deviceModel;

    /**
     * 设备语言
     */
    private String language;

    /**
     * 设备国家
     */
    private String country;

    /**
     * 当前网络情况
     */
    private String networkType;

    /**
     * 运营商信息
     */
    private String carrier;

    /**
     * 时区
     */
    private String timezone;

    /**
     * 客户端版本号
     */
    private String appVersion;

    /**
     * SDK版本号
     */
    private String sdkVersion;

    /**
     * 客户端包名
     */
    private String packageName;

    /**
     * 推送Token
     */
    private String pushToken;

    /**
     * A Session Id string
     */
    private String sessionId;

    /**
     * A Serial number string
     */
    private String serialNumber;

    /**
     * Extra data
     */
    private String extra;

    /**
     * 平台标识, 固定是 android
     */
    private String platformCode = "android";

    /**
     * 数据项列表
     */
    private List<PushItem> items;

    /**
     * sessionId and serialNumber are passed through as set; this class neither generates nor
     * validates them.
     */
    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the initializer value, since no setter exists for this field.
     */
    public final String getPlatformCode() {
        return platformCode;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Like platformCode, this is set only by its initializer.
     */
    public final String getOsName() {
        return osName;
    }

    public final String getDeviceModel() {
        return deviceModel;
    }

    public final void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getCountry() {
        return country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getTimezone() {
        return timezone;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final String getNetworkType() {
        return networkType;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final String getCarrier() {
        return carrier;
    }

    public final void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }

    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public final String getPushToken() {
        return pushToken;
    }

    public final void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the list passed to setItems, or null if setItems was never called.
     */
    public final List<PushItem> getItems() {
        return items;
    }

    /**
     * The list is kept by reference, not copied, so adding items to it after this call changes
     * what getItems returns; PushItem.isValid is not called on its entries here.
     */
    public final void setItems(List<PushItem> items) {
        this.items = items;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
