/*
 * Posts an XML message as UTF-8 to AppConfig.serverUrl, read afresh on each call, and returns the
 * reply body. A non-200 reply or any exception gives an empty string, never null.
 */
package com.solrotor.xml.net;

import com.solrotor.xml.support.AppConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向服务器发送请求报文, 返回应答报文
 */
public class HttpRequester {

	public String request(String xml) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.serverUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			// The whole body is written and closed before readBody asks for the response code.
			out.close();
			String body = HttpFetcher.readBody(conn);
			return body == null ? "" : body;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
