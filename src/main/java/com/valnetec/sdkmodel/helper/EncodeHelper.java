package com.valnetec.sdkmodel.helper;

import android.util.Base64;

/**
 * Base64编码，ckEncode之下的一层
 */
public final class EncodeHelper {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
