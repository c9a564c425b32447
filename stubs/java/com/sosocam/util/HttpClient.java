/* Stand-in for the camera SDK's HttpClient: plain HTTP GET with HttpURLConnection. */
package com.sosocam.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {

	/** The answer's body, or null when the request fails. */
	private static byte[] get(String url, int timeout_ms) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout_ms);
			connection.setReadTimeout(timeout_ms);
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static JSONObject get_json(String url, int timeout_ms) {
		byte[] body = get(url, timeout_ms);
		try {
			return body == null ? null : new JSONObject(new String(body, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	public static byte[] get_binary(String url) {
		return get(url, 10000);
	}
}
