/*
 * Two helpers: an MD5 hex digest of a string, and a conversion of a parameter map into a JSON
 * object with URL-encoded keys and URL-encoded string values.
 */
package com.valnetec.sdk.analyse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DataUtils {

    public static String getMD5(String input) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        // If no MD5 provider is available, the method logs and returns an empty string instead of
        // throwing.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            Logger.debug("md5 exception " + e.getMessage());
            return "";
        }
        char[] inputC = input.toCharArray();
        byte[] inputS = new byte[inputC.length];
        for (int i = 0; i < inputC.length; i++) {
            inputS[i] = (byte) inputC[i];
        }
        byte[] m = md.digest(inputS);// 计算摘要
        StringBuffer sb = new StringBuffer();
        // Each byte is shifted into 0..255 and padded to two hex digits, so a 16-byte digest gives
        // 32 characters. For example, byte -1 becomes 255 and prints ff, and byte 10 prints 0a.
        for (int offset = 0; offset < m.length; offset++) {
            int temp;
            if (m[offset] < 0) {
                temp = 256 + m[offset];
            } else {
                temp = m[offset];
            }
            if (temp < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(temp));
        }
        return sb.toString();
    }

    /***
     * Map转jsonobject
     *
     * @param params
     * @return 线程安全
     */
    public static synchronized JSONObject mapToJsonObj(Map<String, Object> params) {
        JSONObject jo = new JSONObject();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // A failing entry is logged and skipped, so the result may hold fewer keys than the
            // map. Non-string values are stored as given.
            try {
                if (value instanceof String) {
                    jo.put(URLEncoder.encode(key, "UTF-8"),
                            URLEncoder.encode((String) value, "UTF-8"));
                } else {
                    jo.put(URLEncoder.encode(key, "UTF-8"), value);
                }
            } catch (Exception e) {
                Logger.error("mapToJsonObj error, " + e.getMessage());
            }
        }
        return jo;
    }
}
