/*
 * Process-wide session that turns device facts, the host app's manifest ref code and the SDK
 * settings into request URLs and background reports. getInstance builds the single instance on its
 * first call and keeps the application context. getProperties reads the classpath settings once,
 * and EncryptedStrings resolves the endpoint keys through them. buildParams gathers the common
 * parameters, and buildAdsUrl and buildReportUrl put them into a URL. The send methods either
 * start report threads or send a download event on the caller's thread.
 */
package mobi.quavavo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import mobi.quavavo.ad.utils.StringUtils;
import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.session.Session;

/**
 * Builds ad request and report URLs from the settings file, the device and the host app's ref code.
 */
public final class AdFlexSession {

	/** Settings file of the SDK, on the class path. */
	private static final String SETTINGS = "/adflex.properties";
	/** Name of the host app's manifest meta-data that holds its publisher ref code. */
	private static final String REF_CODE_KEY = "ADFLEX_REF_CODE";
	/**
	 * These are keys into the settings file, not addresses. EncryptedStrings.decrypt resolves them
	 * and gives an empty base when the settings lack the key.
	 */
	private static final String ADS_ENDPOINT = "MooVSq0CS9TOCHspVNw7EZQGB5IdiLBD-MO9x3YPT94%3D%0A";
	private static final String REPORT_ENDPOINT = "Cz05UQlQo7B9lFGzuqYSEtj3Zq9AfQm7Gz8lGQOZotU%3D%0A";

	/**
	 * Created once by getInstance; later calls ignore their context argument, so the first
	 * caller's context is the one kept.
	 */
	private static AdFlexSession instance;
	/**
	 * Shared and mutable: a key set or removed at runtime is seen by the next decrypt, which the
	 * banner test relies on.
	 */
	private static Properties properties;
	private final Context context;
	private final DeviceInfo deviceInfo;

	private AdFlexSession(Context context) {
		// The application context is kept where there is one, so a session that lives for the
		// whole process does not keep an Activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.deviceInfo = new DeviceInfo(this.context);
	}

	/**
	 * Synchronized on the class, so two threads cannot both see null and build two sessions.
	 */
	public static synchronized AdFlexSession getInstance(Context context) {
		if (instance == null) {
			instance = new AdFlexSession(context);
		}
		return instance;
	}

	/**
	 * The host app's ref code from its manifest meta-data, or null when it sets none.
	 */
	public static String loadRefCode(Context context) {
		// Any failure, such as a package-manager lookup error, is logged and treated the same as
		// having no ref code.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			return info.metaData == null ? null : info.metaData.getString(REF_CODE_KEY);
		} catch (Exception e) {
			AdFlexUtils.loge(e);
			return null;
		}
	}

	/**
	 * The settings file, read once; empty when it is missing.
	 */
	public static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				// The leading slash makes the lookup relative to the classpath root, not to this
				// class's package.
				InputStream in = AdFlexSession.class.getResourceAsStream(SETTINGS);
				if (in != null) {
					properties.load(in);
					in.close();
				}
			} catch (IOException e) {
				// A read error is only logged. properties is already non-null, so a failed read is
				// never retried, and any keys read before the error stay.
				AdFlexUtils.loge(e);
			}
		}
		return properties;
	}

	/**
	 * Device and session values sent with every request; a new map on each call.
	 */
	public Map<String, String> buildParams() {
		// A HashMap, so the order of the pairs in a built URL follows hashing, not the order of
		// the put calls.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ref_code", loadRefCode(context));
		params.put("package", deviceInfo.packageName());
		params.put("android_id", deviceInfo.getAndroidId());
		params.put("network", deviceInfo.getNetworkType());
		params.put("screen_size", deviceInfo.getScreenSize());
		params.put("account", deviceInfo.getAccountName());
		params.put("locale", deviceInfo.getLocale());
		// This is null until something fills the Session, for example the background thread of
		// AdFlexUtils.getAdvertisingID. The loop below then turns it into an empty string.
		params.put("advertising_id", Session.getInstance().getAdvertisingId());
		// Null values become "", so every key is still sent; with no ref code in the manifest the
		// query carries ref_code= with nothing after it.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				entry.setValue("");
			}
		}
		return params;
	}

	/**
	 * Ad endpoint + "?" + the query of buildParams(), params, screen and t. With encrypt the query is
	 * carried AES-encrypted: data=&lt;encrypted&gt;&amp;sdk=ANDROID_SDK&amp;v=2.2.
	 */
	public String buildAdsUrl(String screen, Map params, boolean encrypt) {
		Map query = buildParams();
		// Caller params are added after the common ones and replace them when a key is the same.
		// screen and t are set last and replace both.
		query.putAll(params);
		query.put("screen", screen);
		// The current time in milliseconds makes every URL different.
		query.put("t", String.valueOf(System.currentTimeMillis()));
		StringBuilder data = new StringBuilder();
		for (Iterator iterator = query.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Keys are appended raw and values go through Uri.encode, so a screen of "home page"
			// becomes screen=home%20page. String.valueOf turns a null caller value into the text
			// "null".
			data.append(data.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
					.append(Uri.encode(String.valueOf(entry.getValue())));
		}
		// When the endpoint key is missing, the URL is just "?" followed by the query.
		String url = EncryptedStrings.decrypt(ADS_ENDPOINT) + "?";
		if (!encrypt) {
			return url + data;
		}
		try {
			// With encryption the whole joined query becomes the single data parameter, and sdk
			// and v stay in plain text beside it.
			return url + "data=" + StringUtils.encryptUrlData(data) + "&sdk=ANDROID_SDK&v=2.2";
		} catch (Exception e) {
			// An encryption failure is rethrown unchecked, so the caller gets no URL at all rather
			// than a plain-text one.
			throw new IllegalStateException(e);
		}
	}

	public void sendInBackground(String title, String message) {
		// Both overloads return as soon as their thread starts; the four-argument one uses a
		// separate download-report thread.
		new ReportTitleThread(this, title, message).start();
	}

	public void sendInBackground(String title, String message, String detail, String url) {
		new ReportDownloadThread(this, title, message, detail, url).start();
	}

	/**
	 * Reports a download event ("start", "finish") of the app at url; runs on the caller's thread.
	 */
	public void sendDownloadEvent(String event, String url) throws IOException {
		// Unlike sendInBackground, this blocks on network I/O and throws IOException, so it cannot
		// run on the main thread.
		Map<String, String> params = buildParams();
		params.put("action", "download_event");
		params.put("event", event);
		params.put("url", url);
		// The JSON answer is thrown away, but a status other than 200 or a body that is not JSON
		// still throws from requestJson.
		HttpUtils.requestJson("GET", buildReportUrl(params), null);
	}

	/**
	 * The report endpoint with "&amp;key=value" for each param; only values pass through Uri.encode,
	 * keys are appended as they are.
	 */
	String buildReportUrl(Map<String, String> params) {
		// Every pair is prefixed with &, so the configured endpoint must already contain a ? for
		// the first pair to be read as a query parameter.
		StringBuilder reportUrl = new StringBuilder(EncryptedStrings.decrypt(REPORT_ENDPOINT));
		for (Map.Entry<String, String> entry : params.entrySet()) {
			reportUrl.append("&").append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
		}
		return reportUrl.toString();
	}
}
