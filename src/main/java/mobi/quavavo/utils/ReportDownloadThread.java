/*
 * Sends one download report as an HTTP GET on its own thread. It takes the session's base
 * parameters, adds title, msg, detail, url and action download_report, and has the session build
 * the URL. A non-200 status is logged with its code. A 200 body is parsed as JSON only to log a
 * parse error. Every failure is caught and logged, so nothing reaches the caller.
 */
package mobi.quavavo.utils;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class ReportDownloadThread extends Thread {
	private final String title;
	private final String message;
	private final String detail;
	private AdFlexSession session;
	private final String url;

	ReportDownloadThread(AdFlexSession session, String title,
			String message, String detail, String url) {
		this.session = session;
		this.title = title;
		this.message = message;
		this.detail = detail;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			// buildParams must return a mutable map, since five entries are put into it.
			Map<String, String> parameters = session.buildParams();
			parameters.put("title", title);
			parameters.put("msg", message);
			parameters.put("detail", detail);
			parameters.put("action", "download_report");
			parameters.put("url", url);
			String reportUrl = session.buildReportUrl(parameters);
			HttpGet getReportUrl = new HttpGet(reportUrl);
			DefaultHttpClient httpClient = HttpUtils.createHttpClient();
			HttpResponse httpResponse = httpClient.execute(getReportUrl);
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				StringBuilder logMsg = new StringBuilder();
				logMsg.append("Report AdFlex fail (status code = ");
				logMsg.append(httpResponse.getStatusLine().getStatusCode());
				logMsg.append(")");
				AdFlexUtils.log(logMsg.toString());
				return;
			}

			String responseBody = EntityUtils.toString(httpResponse.getEntity());
			try {
				new JSONObject(responseBody);
			} catch (JSONException e) {
				AdFlexUtils.loge(e);
			}

		} catch (Exception e2) {
			AdFlexUtils.loge(e2);
		}
	}
}
