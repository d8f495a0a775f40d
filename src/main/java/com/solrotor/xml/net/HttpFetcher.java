/*
 * Issues a GET with 10-second connect and read timeouts and returns the body through readBody,
 * which HttpRequester also uses. Any exception, a malformed URL included, is printed and gives
 * null.
 */
package com.solrotor.xml.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求, 失败时返回null
 */
public class HttpFetcher {

	public String fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static String readBody(HttpURLConnection conn) throws Exception {
		// Any status but 200 gives null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buffer.write(b, 0, n);
		}
		in.close();
		// Decoding once at the end keeps a multi-byte character intact even when a 4096-byte read
		// splits it.
		return buffer.toString("UTF-8");
	}
}
