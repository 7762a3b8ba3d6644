/*
 * Turns an ApiHttpRequest into a UTF-8 form POST and keeps successful bodies in memory, keyed by
 * URL plus form. ExecuteHttpRequest builds the form from the request's parameters followed by the
 * connector's four fields. It then checks the cache under the object's lock and goes to the server
 * only on a miss or an expired entry. A 200 body is stored when the request's lifetime is
 * positive. FlushCache empties the map under the same lock.
 */
package com.apiconnector;

import android.content.Context;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an ApiHttpRequest as one form-encoded HTTP POST to
 * apiServerName/application/module/action and keeps each successful body for the request's
 * lifetime.
 */
public class ApiHttpConnector {
	private final String apiServerName;
	private final String applicationId;
	private final String installationId;
	private final String appVersion;
	private final String authToken;
	/**
	 * Expired entries stay until a later success replaces them or FlushCache runs.
	 */
	private final Map<String, CachedBody> cache = new HashMap<String, CachedBody>();

	private static class CachedBody {
		final String body;
		/**
		 * Epoch milliseconds after which the body no longer counts.
		 */
		final long until;

		CachedBody(String body, long until) {
			this.body = body;
			this.until = until;
		}
	}

	public ApiHttpConnector(Context context, String apiServerName, String applicationId,
			String installationId, String appVersion, String authToken) {
		this.apiServerName = apiServerName;
		this.applicationId = applicationId;
		this.installationId = installationId;
		this.appVersion = appVersion;
		this.authToken = authToken;
	}

	/**
	 * Returns the body of a 200 answer, or null on any other answer or an I/O failure.
	 */
	public String ExecuteHttpRequest(ApiHttpRequest request) {
		StringBuilder form = new StringBuilder();
		// An encoding failure returns null before any network call.
		try {
			for (NameValuePair pair : request.parameters) {
				addField(form, pair.getName(), pair.getValue());
			}
			// The connector's fields come after the request's, so the same parameters in the same
			// order always give the same key.
			addField(form, "application_id", applicationId);
			addField(form, "installation_id", installationId);
			addField(form, "app_version", appVersion);
			addField(form, "auth_token", authToken);
		} catch (Exception e) {
			return null;
		}
		String url = apiServerName + "/" + request.application + "/" + request.module + "/" + request.action;
		String key = url + "?" + form;

		// The lock covers only lookup and store, not the network; two callers that miss at once
		// both post, and the later store wins.
		synchronized (this) {
			CachedBody cached = cache.get(key);
			// The test is strictly greater, so an entry expiring this millisecond is stale.
			if (cached != null && cached.until > System.currentTimeMillis()) {
				return cached.body;
			}
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any code but 200, 204 included, returns null and caches nothing.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			String text = body.toString("UTF-8");
			if (request.lifetime != null && request.lifetime > 0) {
				synchronized (this) {
					// Lifetime is in seconds: 60 adds 60000 ms to now.
					cache.put(key, new CachedBody(text, System.currentTimeMillis() + request.lifetime * 1000));
				}
			}
			return text;
		} catch (Exception e) {
			Log.e("ApiHttpConnector", url, e);
			return null;
		} finally {
			// Runs on every path, the early null return included.
			if (connection != null) connection.disconnect();
		}
	}

	private static void addField(StringBuilder form, String name, String value) throws Exception {
		if (form.length() > 0) form.append('&');
		// A null value is sent as an empty one, e.g. name=.
		form.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	public synchronized void FlushCache() {
		cache.clear();
	}
}
