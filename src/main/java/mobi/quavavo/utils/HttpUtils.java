/*
 * HTTP through the Apache client, always created by createHttpClient, so every request gets the
 * same timeouts. executeGet starts its own thread and swallows every error. requestJson runs on
 * the caller's thread, adds params to the query, and turns a bad status or a bad body into
 * IOException. isNetworkConnected reports whether an active network is connected.
 */
package mobi.quavavo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP helpers: tracking GETs, JSON requests and the shared client settings.
 */
public final class HttpUtils {

	/**
	 * Used for both the connect timeout and the socket read timeout, so each of those phases can
	 * take up to 30 seconds before it fails.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Sends a GET on a new thread and drops the answer; a null or empty URL sends nothing.
	 */
	public static void executeGet(final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = createHttpClient().execute(new HttpGet(url));
					// The body is read and discarded, which consumes the response entity.
					EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					// Errors only reach the log; the caller never learns whether the GET went out.
					AdFlexUtils.loge(e);
				}
			}
		}).start();
	}

	/**
	 * Requests the URL ("GET" or "POST", with params added to the query) and parses the answer as a
	 * JSON object. A status other than 200 or an answer that is not JSON throws IOException.
	 */
	public static JSONObject requestJson(String method, String url, Map params) throws IOException {
		if (params != null) {
			// Params go into the query even for POST; no request body is ever sent.
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Object key : params.keySet()) {
				builder.appendQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
			}
			url = builder.toString();
		}
		// Any method other than exactly "POST", including "post" or null, becomes a GET.
		HttpRequestBase request = "POST".equals(method) ? new HttpPost(url) : new HttpGet(url);
		HttpResponse response = createHttpClient().execute(request);
		// The body is read before the status check, so it is consumed on error answers too.
		String body = EntityUtils.toString(response.getEntity());
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " from " + url);
		}
		try {
			// A top-level JSON array or a bare value also fails here, because JSONObject accepts
			// only an object.
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new IOException("Not JSON from " + url + ": " + e.getMessage());
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, and that counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A new client is built on every call, so connections are never reused between requests.
	 */
	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		return new DefaultHttpClient(params);
	}

	private HttpUtils() {
	}
}
