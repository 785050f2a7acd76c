/*
 * Holds one player account's fields for analytics and builds a JSON snapshot of them on demand.
 * Each setter marks the object dirty so that the next getAccountInfo rebuilds the cached
 * JSONObject; until then the same object is returned. The static methods set or clear the current
 * account in CocoAnalyse and send a real-time login or logout event.
 */
package com.valnetec.sdk.core.account;

import com.valnetec.sdk.analyse.CocoAnalyse;
import com.valnetec.sdk.analyse.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    private String accountId = "";// 帐号ID 
    private String name = "";// 角色名称 
    private String gameServer = "";// 游戏服务器 
    private int level = 0;// 等级 
    private String accountType = "";// 帐号类型 
    /**
     * dirty starts true so that the first getAccountInfo call builds the cache.
     */
    private boolean dirty = true;
    private JSONObject cachedInfo = null;
    
    protected Account(String accountId) {
        this.accountId = accountId;
    }
    
    public static void accountLogin(Account account) {
        // null is ignored, and the account is set before the login event is sent.
        if (account != null) {
            CocoAnalyse.setAccount(account);
            CocoAnalyse.getSysAnalyse().onEvent("login", true);
        }
    }
    
    public static void accountLogout() {
        // Logout is sent only while an account is set, and before that account is cleared.
        if (CocoAnalyse.getAccount() != null) {
            CocoAnalyse.getSysAnalyse().onEvent("logout", true);
            CocoAnalyse.setAccount(null);
        }
    }
    
    public static Account createAccount(String accountId) {
        return new Account(accountId);
    }
    
    public synchronized JSONObject getAccountInfo() {
        if (dirty) {
            dirty = false;
            cachedInfo = new JSONObject();
            
            try {
                // Keys are numeric strings. The id, name and server are URL-encoded as UTF-8, so a
                // name "a b" becomes "a+b", while the type is stored as is and the level as a
                // decimal string.
                cachedInfo.put("28",
                        URLEncoder.encode(this.accountId, "UTF-8"));
                cachedInfo.put("29",
                        this.accountType);
                cachedInfo.put("30",
                        URLEncoder.encode(this.name, "UTF-8"));
                cachedInfo.put("31",
                        String.valueOf(this.level));
                cachedInfo.put("34",
                        URLEncoder.encode(this.gameServer, "UTF-8"));
            } catch (JSONException e) {
                Logger.debug("failed to put account info " + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Logger.debug("failed to put account info 2 " + e.getMessage());
            }
        }
        return cachedInfo;
    }
    
    public synchronized void setAccountType(String accountType) {
        this.accountType = accountType;
        dirty = true;
    }
    
    public synchronized void setGameServer(String gameServer) {
        this.gameServer = gameServer;
        dirty = true;
    }
    
    public synchronized void setLevel(int level) {
        this.level = level;
        dirty = true;
    }
    
    public synchronized void setName(String name) {
        this.name = name;
        dirty = true;
    }
    
}
