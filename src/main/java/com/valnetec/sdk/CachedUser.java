package com.valnetec.sdk;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedUser implements Serializable {
	private String ckid = "";
	private String st = "";
	private String userName = "";
	private String alipayId = "";
	private String userId = "";
	private String sid = "";
	private String gen = "";
	private String dg = "";
	private String lev = "";
	private String coco = "";
	private String avatar = "";
	private String atp = "";
	private String scr = "";
	private String phone = "";
	private String cd = "";
	private String token = "";
	private String pbg = "";
	private String vip = "";
	private String tuid = "";
	private String tun = "";
	private String aid = "";
	private String gt = "";
	private String qq = "";

    public String getAid() {
		return aid;
	}

	public String getAli() {
		return alipayId;
	}

	public String getAtp() {
        return atp;
    }

    public String getAva() {
        return avatar;
    }

    public String getCd() {
        return cd;
    }

    public String getCkid() {
        return ckid;
    }

    public String getCoco() {
        return coco;
    }

    public String getDg() {
        return dg;
    }

    public String getGen() {
        return gen;
    }

	public String getGt() {
		return gt;
	}

	public String getLev() {
        return lev;
    }

    public String getPbg() {
        return pbg;
    }

    public String getPh() {
        return phone;
    }

	public String getQq() {
		return qq;
	}

	public String getScr() {
        return scr;
    }

    public String getSid() {
        return sid;
    }

    public String getSt() {
        return st;
    }

    public String getTkn() {
        return token;
    }

    public String getTuid() {
		return tuid;
	}

	public String getTun() {
		return tun;
	}

	public String getUid() {
        return userId;
    }

    public String getUn() {
        return userName;
    }

    public String getVip() {
        return vip;
    }

    public String prints() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n");
        sb.append("st=" + this.st + "\n");
        sb.append("sid=" + this.sid + "\n");
        sb.append("gen=" + this.gen + "\n");
        sb.append("dg=" + this.dg + "\n");
        sb.append("lev=" + this.lev + "\n");
        sb.append("coco=" + this.coco + "\n");
        sb.append("ava=" + this.avatar + "\n");
        sb.append("atp=" + this.atp + "\n");
        sb.append("scr=" + this.scr + "\n");
        sb.append("ph=" + this.phone + "\n");
        sb.append("cd=" + this.cd + "\n");
        sb.append("tkn=" + this.token + "\n");
        sb.append("pbg=" + this.pbg + "\n");
        sb.append("vip=" + this.vip + "\n");
        return sb.toString();
    }

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAli(String alipayId) {
		this.alipayId = alipayId;
	}

	public void setAtp(String atp) {
        this.atp = atp;
    }

    public void setAva(String avatar) {
        this.avatar = avatar;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public void setCkid(String ckid) {
        this.ckid = ckid;
    }

    public void setCoco(String coco) {
        this.coco = coco;
    }

    public void setDg(String dg) {
        this.dg = dg;
    }

    public void setGen(String gen) {
        this.gen = gen;
    }

	public void setGt(String gt) {
		this.gt = gt;
	}

	public void setLev(String lev) {
        this.lev = lev;
    }

    public void setPbg(String pbg) {
        this.pbg = pbg;
    }

    public void setPh(String phone) {
        this.phone = phone;
    }

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setScr(String scr) {
        this.scr = scr;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setTkn(String token) {
        this.token = token;
    }

    public void setTuid(String tuid) {
		this.tuid = tuid;
	}

	public void setTun(String tun) {
		this.tun = tun;
	}

	public void setUid(String userId) {
        this.userId = userId;
    }

    public void setUn(String userName) {
        this.userName = userName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

	private void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
		if (value != null && value.length() > 0) {
			json.put(key, value);
		}
	}

	public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            putIfNotEmpty(json, "un", userName);
            putIfNotEmpty(json, "uid", this.userId);
            putIfNotEmpty(json, "un", userName);
            putIfNotEmpty(json, "ali", alipayId);
            putIfNotEmpty(json, "coco", coco);
            putIfNotEmpty(json, "ava", avatar);
            putIfNotEmpty(json, "atp", atp);
            putIfNotEmpty(json, "sid", sid);
            putIfNotEmpty(json, "ph", phone);
            putIfNotEmpty(json, "tkn", token);
        } catch (Exception e) {
        }
        return json;
    }

}
