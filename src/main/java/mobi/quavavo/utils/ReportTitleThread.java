/*
 * Sends a title and message report as an HTTP GET on its own thread, like the download report but
 * with no detail, url or action parameters. A non-200 status is logged with its code. A 200 body
 * that is not JSON logs only the parse message, and every other exception is caught and logged.
 */
package mobi.quavavo.utils;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class ReportTitleThread extends Thread {
	private final String title;
	private final String message;
	private AdFlexSession session;

	ReportTitleThread(AdFlexSession session, String title, String message) {
		this.session = session;
		this.title = title;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			// buildParams returns a raw map, and the two entries are added to it before the
			// session builds the URL.
			Map map = session.buildParams();
			map.put("title", title);
			map.put("msg", message);
			String reportUrl = session.buildReportUrl(map);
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
				AdFlexUtils.loge(e.getMessage());
			}

		} catch (Exception e2) {
			AdFlexUtils.loge(e2);
		}
	}
}
