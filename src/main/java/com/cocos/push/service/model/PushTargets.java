/*
 * Groups the ways of addressing the recipients of one app, an alias, a tag list and an account,
 * alongside the appId.
 */
package com.cocos.push.service.model;

import java.util.List;

public final class PushTargets {

    /**
     * App ID
     */
    private String appId;

    /**
     * 别名
     */
    private String alias;

    /**
     * 标签
     */
    private List<String> tags;

    /**
     * 用户ID
     */
    private String account;

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final List<String> getTags() {
        return tags;
    }

    /**
     * The list is kept by reference, so later changes by the caller show through getTags; null
     * means no list was set.
     */
    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    public final String getAccount() {
        return account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

}
