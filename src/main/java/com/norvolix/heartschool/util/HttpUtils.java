/*
 * Sends URL-encoded form posts and reads their replies. requestByPost builds the body and openPost
 * configures the connection. readResponse checks the status and reads the body through readBytes,
 * which ImageLoader also uses for downloads. requestByPost turns any exception into null.
 */
package com.norvolix.heartschool.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Http请求工具类
 * @name HttpUtils.java
 */
public class HttpUtils {

	/**
	 * 以表单形式POST请求
	 * @param url 请求地址
	 * @param params 请求参数
	 * @return 返回内容，失败返回null
	 */
	public static String requestByPost(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs follow the map's iteration order; a map yielding a = "x y" then b = "1&2"
			// gives a=x+y&b=1%262.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null key or value makes URLEncoder throw, and the catch turns that into null.
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = openPost(url,
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Getting the output stream opens the connection; the whole body is written and closed
			// before the response is read.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return readResponse(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 打开POST连接
	 * @param url 请求地址
	 * @param contentType 请求体类型
	 */
	static HttpURLConnection openPost(String url, String contentType)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 30 s between reads; going past either throws
		// SocketTimeoutException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	/**
	 * 读取返回内容
	 * @return 返回码为200时的内容（UTF-8），否则null
	 */
	static String readResponse(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes, gives null; disconnect runs in
			// finally on every path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(readBytes(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 读出输入流的全部字节并关闭它
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Copies in 4 KB chunks until read returns -1.
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}
}
