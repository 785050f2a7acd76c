package com.jalvatia.hailstone.HSUtils;

import android.util.Base64;

/**
 * Base64 编码（不换行，可作为逗号分隔记录中的一个字段）
 */
public class Base64Utils {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
