package com.valnetec.sdkmodel.helper;

import com.valnetec.sdkmodel.config.NetUtil;

/**
 * 小写十六进制的MD5摘要
 */
public final class DigestHelper {
	public static String getMessageDigest(byte[] data) {
		return NetUtil.getMd5(new String(data));
	}
}
