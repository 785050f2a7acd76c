/*
 * HTTP helpers: a GET and a form POST through Apache HttpClient that read bodies line by line, and
 * zlib variants that exchange deflated bytes. postZlib deflates the params with compress, posts
 * the raw bytes and inflates the reply with decompress, while getZlib inflates a GET reply.
 * compress and decompress return their input unchanged on error, so callers may get bytes that
 * were never compressed or inflated. getBytes reads a stream to its end into a byte array for both
 * zlib paths.
 */
package com.jalvatia.hailstone.HSUtils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPMethod {

	private static final String TAG = "HTTPMethod";
	
	/**
	 * Returns null on any failure; lines are rejoined with the platform separator, so "a\r\nb"
	 * comes back as "a\nb\n".
	 */
	public static String get(String url) {
		BufferedReader reader = null;
		String strData = null;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			// The second close in finally has no further effect on a closed BufferedReader.
			reader.close();
			strData = sb.toString();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}

		return strData;
	}

	/**
	 * The response body is only logged; callers get no result, and errors are logged, not thrown.
	 */
	public static void post(String url, List<NameValuePair> postParams) {
		BufferedReader reader = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams);
			post.setEntity(formEntity);
			HttpResponse response = client.execute(post);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			reader.close();
			String result = sb.toString();
			Log.i(TAG, result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/* 拉取经zlib压缩的文本数据 */
	public static String getZlib(String url) throws Exception {
		URL serverUrl = new URL(url);
		HttpURLConnection urlCon = (HttpURLConnection) serverUrl
				.openConnection();
		urlCon.setConnectTimeout(15 * 1000);
		urlCon.setRequestMethod("GET");
		// Any status other than 200 closes the connection and throws without reading the body.
		if (urlCon.getResponseCode() == 200) {
			InputStream inStream = urlCon.getInputStream();
			byte[] bt = getBytes(inStream);

			// 解压
			bt = decompress(bt);
			inStream.close();
			urlCon.disconnect();
			// Because decompress falls back to its input, a reply that is not zlib data is
			// returned decoded as UTF-8 as it arrived.
			return new String(bt, "UTF-8");
		} else {
			urlCon.disconnect();
			throw new Exception("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\u0534\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd!");
		}
	}

	// 压缩后发布文本
	public static String postZlib(String url, String params) throws Exception {
		String strRet = null;
		// With no network it returns null without a request; in HSFeedback that null makes the
		// JSON parse throw.
		if (!Utils.networkAvailable())
			return strRet;

		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			// 压缩。
			byte[] bgzip = compress(params.getBytes());

			// 发布。
			InputStreamEntity httpentity = new InputStreamEntity(
					new ByteArrayInputStream(bgzip), bgzip.length);
			// The body is the raw deflated bytes with an explicit length; no content type or
			// encoding header is set.
			httppost.setEntity(httpentity);

			HttpResponse response = httpclient.execute(httppost);
			byte[] bt = getBytes(response.getEntity().getContent());

			// 解压
			bt = decompress(bt);
			strRet = new String(bt, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null after any caught failure.
		return strRet;
	}

	/**
	 * Default Deflater settings give a zlib-wrapped stream, which the default Inflater in
	 * decompress expects. finish must come before the loop, or finished never turns true; output
	 * is drained in 1 KB chunks.
	 */
	public static byte[] compress(byte[] data) {
		byte[] output = null;

		Deflater compresser = new Deflater();

		compresser.reset();
		compresser.setInput(data);
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!compresser.finished()) {
				int i = compresser.deflate(buf);
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();
		} catch (Exception e) {
			// On failure the raw input comes back, and callers cannot tell it from compressed
			// output.
			output = data;
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Releases the Deflater's native memory; reached on both the normal and the error path.
		compresser.end();
		return output;
	}

	public static byte[] decompress(byte[] data) {
		byte[] output = null;

		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);

		// The size is only an initial capacity; the stream grows as needed.
		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// When inflate yields nothing and wants more input, the data ended before the
				// stream did; without this check the loop would never end.
				if (i == 0 && decompresser.needsInput())
					throw new DataFormatException("truncated zlib data");
				o.write(buf, 0, i);
			}
			output = o.toByteArray();
		} catch (Exception e) {
			// Any error, including truncated or non-zlib data, returns the input unchanged.
			output = data;
			e.printStackTrace();
		} finally {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		decompresser.end();
		return output;
	}

	/**
	 * Reads until end of stream in 1 KB chunks; the stream is left open for the caller to close.
	 */
	public static byte[] getBytes(InputStream is) throws Exception {
		int len;
		byte[] buf = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		buf = baos.toByteArray();// 最终数据
		return buf;
	}

}
