/*
 * Reads a whole file into a byte array through a 1000-byte buffer. Both overloads synchronise on
 * the class, so reads never overlap.
 */
package com.valnetec.sdk.analyse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/***
 * 文件读取
 */
public class FileReaderUtils {
	public static synchronized byte[] readFile(File src) throws IOException {
		if (src == null) {
			throw new NullPointerException(
					"failed to read file with null fp pointer");
		}

		FileInputStream fp = new FileInputStream(src);
		byte buf[] = new byte[1000];
		BufferedInputStream bis = new BufferedInputStream(fp, buf.length);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		int len;

		// read returns -1 at the end of the file, which ends the loop; an empty file yields an
		// empty array.
		while ((len = bis.read(buf, 0, buf.length)) >= 0) {
			bo.write(buf, 0, len);
		}
		bis.close();

		return bo.toByteArray();
	}

	public static synchronized byte[] readFile(String filename)
			throws IOException {
		File file = new File(filename);
		return readFile(file);
	}
}
