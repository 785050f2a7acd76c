/*
 * Overwrites a file with a byte array; the path overload first creates the file through FileUtil
 * when needed.
 */
package com.valnetec.sdk.analyse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 文件写入
 */
public class FileWriterUtils {

	public static synchronized boolean writeFile(File src, byte[] data)
			throws IOException {
		// Returns false without creating anything when the file is missing or not a regular file,
		// or when data is null.
		if (src == null || !src.exists() || !src.isFile() || data == null) {
			return false;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		// Opened with append false, so old contents are replaced.
		FileOutputStream fos = new FileOutputStream(src, false);
		byte[] buf = new byte[data.length];

		bais.read(buf, 0, buf.length);
		fos.write(buf, 0, data.length);
		fos.flush();
		fos.close();
		return true;
	}

	public static synchronized boolean writeFile(String path, byte[] data)
			throws IOException {
		if (FileUtil.isFileExist(path, false) || FileUtil.makeFile(path)) {
			File file = new File(path);
			return writeFile(file, data);
		}

		return false;
	}
}
