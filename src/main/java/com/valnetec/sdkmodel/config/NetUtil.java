/*
 * Chooses the URL for each action and encodes parameters and strings for requests. getURL finds
 * the static serverType's position in serverTypes and uses it to index the action's URL array, so
 * SetServerType must run before any getURL call. The rest are standalone helpers: two query-string
 * builders, a byte-swapping encoder and an MD5 hex digest.
 */
package com.valnetec.sdkmodel.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

public class NetUtil {

	/**
	 * Position in this list is the index into every URL array: OffLine 0, SandBox 1, OnLine 2.
	 * Reordering it changes which server each type reaches.
	 */
	public static List<ServerType> serverTypes = new ArrayList<ServerType>();

	static {
		serverTypes.add(ServerType.OffLine);
		serverTypes.add(ServerType.SandBox);
		serverTypes.add(ServerType.OnLine);
	}

	/**
	 * Every entry holds exactly three URLs in serverTypes order; GetIspPhone uses one address for
	 * all three.
	 */
	private final static Map<ApiAction, String[]> serverUrls = new HashMap<ApiAction, String[]>();

	// 开关控制
	static public ServerType serverType;

	static {
		serverUrls.put(ApiAction.Login, new String[] {
				"http://192.168.1.208:8005/1/usr/prolog",
				"http://211.152.2.27:8008/1/usr/prolog",
				"http://sl.ucenter.appget.cn/1/usr/prolog" });
		serverUrls.put(ApiAction.LoginSid, new String[] {
				"http://192.168.1.208:8005/1/chk/olsid",
				"http://211.152.2.27:8008/1/chk/olsid",
				"http://sl.ucenter.appget.cn/1/chk/olsid" });
		serverUrls.put(ApiAction.GetMid, new String[] {
				"http://192.168.1.208:8005/1/req/lmid",
				"http://211.152.2.27:8008/1/req/lmid",
				"http://sl.ucenter.appget.cn/1/req/lmid" });
		serverUrls.put(ApiAction.Regist, new String[] {
				"http://192.168.1.208:8005/1/usr/proreg",
				"http://211.152.2.27:8008/1/usr/proreg",
				"http://sl.ucenter.appget.cn/1/usr/proreg" });
		serverUrls.put(ApiAction.GetIspPhone, new String[] {
				"http://capi.ucenter.appget.cn/sconsole/apilist",
				"http://capi.ucenter.appget.cn/sconsole/apilist",
				"http://capi.ucenter.appget.cn/sconsole/apilist" });
		serverUrls.put(ApiAction.Validation, new String[] {
				"http://192.168.1.208:8005/1/usr/proauth",
				"http://211.152.2.27:8008/1/usr/proauth",
				"http://sl.ucenter.appget.cn/1/usr/proauth" });
		serverUrls.put(ApiAction.Propwd, new String[] {
				"http://192.168.1.208:8005/1/usr/propwd",
				"http://211.152.2.27:8008/1/usr/propwd",
				"http://sl.ucenter.appget.cn/1/usr/propwd" });
		serverUrls.put(ApiAction.Prolpwd, new String[] {
				"http://192.168.1.208:8005/1/usr/prolpwd",
				"http://211.152.2.27:8008/1/usr/prolpwd",
				"http://sl.ucenter.appget.cn/1/usr/prolpwd" });
		serverUrls.put(ApiAction.Proauthp, new String[] {
				"http://192.168.1.208:8005/1/usr/proauthp",
				"http://211.152.2.27:8008/1/usr/proauthp",
				"http://sl.ucenter.appget.cn/1/usr/proauthp" });

		serverUrls.put(ApiAction.Proauthr, new String[] {
				"http://192.168.1.208:8005/1/usr/proauthr",
				"http://211.152.2.27:8008/1/usr/proauthr",
				"http://sl.ucenter.appget.cn/1/usr/proauthr" });
	}

	/**
	 * Joins entries in key-sorted order as key=encoded-value, each followed by "&", so {b:"2",
	 * a:"x y"} gives "a=x+y&b=2&" with a trailing ampersand; this URLEncoder overload uses the
	 * platform default charset.
	 */
	public static String Hash2Str(HashMap<String, String> map) {
		Set set = map.keySet();
		Object[] arr = set.toArray();
		String[] tmp = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			tmp[i] = arr[i].toString();
		}
		Arrays.sort(tmp);
		StringBuffer sbuffer = new StringBuffer();
		for (int i = 0; i < tmp.length; i++) {
			sbuffer.append(tmp[i] + "=" + URLEncoder.encode(map.get(tmp[i])));
			sbuffer.append("&");
		}
		return sbuffer.toString();
	}

	/**
	 * Keeps list order and puts "&" only between pairs, so [a=1, b="x y"] gives "a=1&b=x+y"; a
	 * null list gives "" and a null value is sent as the text "null".
	 */
	public static String MakeParams(List<NameValuePair> params) {
		StringBuffer sbuffer = new StringBuffer();
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				if (i != 0) {
					sbuffer.append("&");
				}
				sbuffer.append(params.get(i).getName());
				sbuffer.append("=");
				sbuffer.append(URLEncoder.encode(String.valueOf(params.get(i).getValue())));
			}
		}
		return sbuffer.toString();
	}

	public static void SetServerType(ServerType type) {
		serverType = type;
	}

	public static List<NameValuePair> cc(String... params) {

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		return nvps;
	}

	/**
	 * 将字符串的字节两两交换位置，末尾4个字节保持不变
	 */
	public static String ckEncode(String s) {
		// A 10-byte string swaps pairs (0,1),(2,3),(4,5) and keeps bytes 6 to 9; a 9-byte string
		// swaps the same pairs and keeps bytes 6 to 8. Strings of 4 bytes or fewer come back
		// unchanged. Bytes use the platform default charset both ways.
		byte[] original = s.getBytes();
		int end = 0;
		if ((original.length % 2) == 0) {
			end = 5;
		} else {
			end = 4;
		}
		for (int i = 0; i < (original.length - end); i += 2) {
			byte temp = original[i];
			original[i] = original[i + 1];
			original[i + 1] = temp;
		}
		return new String(original);
	}

	/**
	 * Gives 32 lowercase hex digits of the UTF-8 MD5 digest, padding bytes below 16 with a zero
	 * (0x0a becomes "0a"); if MD5 or UTF-8 is unavailable, the input comes back unchanged.
	 */
	public static String getMd5(String str) {

		StringBuffer md5 = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			for (int i = 0; i < digest.length; i++) {
				int v = digest[i] & 0xFF;
				if (v < 16) {
					md5.append("0");
				}
				md5.append(Integer.toHexString(v));
			}
			str = md5.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * While serverType is still null, indexOf gives -1 and the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getURL(ApiAction action) {
		int index = serverTypes.indexOf(serverType);

		return serverUrls.get(action)[index];
	}

}
