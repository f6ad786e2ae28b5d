/*
 * Performs one blocking POST per doPost call and returns the whole response body as UTF-8 text. On
 * Android this must run off the main thread.
 */
package com.peltera.CaringStar.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON text to the tracker server at base + "Controller/Action" and returns the body.
 * The base is the system property "tracker.url".
 */
public class HttpURLConnectionJson {

	private String path;
	private String json;

	public HttpURLConnectionJson(String path, String json) {
		this.path = path;
		this.json = json;
	}

	/**
	 * Each call opens a new connection from the stored path and json, so one instance can be
	 * posted again. An HTTP error status makes getInputStream throw, and the exception reaches the
	 * caller.
	 */
	public String doPost() throws Exception {
		// path is appended to the base as is, so the base needs its trailing slash.
		URL url = new URL(System.getProperty("tracker.url", "http://localhost:8080/api/") + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs whether the exchange succeeds or throws.
			connection.disconnect();
		}
	}
}
