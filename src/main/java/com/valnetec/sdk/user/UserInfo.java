/*
 * Mutable holder for a logged-in user's six string fields, each defaulting to "". SdkSession fills
 * it from a server response with set and caches the output of toJson; CallbackTask passes only un,
 * coco and tkn to the game.
 */
package com.valnetec.sdk.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息实体类
 */
public class UserInfo {
    private String uid = "";
    private String un = "";
    private String ph = "";
    private String coco = "";
    private String sid = "";
    private String tkn = "";
    
    public String getCoco() {
        return coco;
    }
    
    public String getPh() {
        return ph;
    }
    
    public String getSid() {
        return sid;
    }
    
    public String getTkn() {
        return tkn;
    }
    
    public String getUid() {
        return uid;
    }
    
    public String getUn() {
        return un;
    }
    
    /**
     * Sets all six fields in the order they are declared; no argument is checked.
     */
    public void set(String uid, String un, String ph, String coco, String sid,
            String tkn) {
        setUid(uid);
        setUn(un);
        setPh(ph);
        setCoco(coco);
        setSid(sid);
        setTkn(tkn);
    }
    
    public void setCoco(String coco) {
        this.coco = coco;
    }
    
    public void setPh(String ph) {
        this.ph = ph;
    }
    
    public void setSid(String sid) {
        this.sid = sid;
    }
    
    public void setTkn(String tkn) {
        this.tkn = tkn;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setUn(String un) {
        this.un = un;
    }
    
    public JSONObject toJson() {
        // The keys match those SdkSession.saveLoginedUser reads, so the output has the same shape
        // as the response's data object; a JSONException is only printed.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", this.uid);
            json.put("un", this.un);
            json.put("ph", this.ph);
            json.put("coco", this.coco);
            json.put("sid", this.sid);
            json.put("tkn", this.tkn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
