/*
 * Hands the download to the system DownloadManager. run first resolves redirects and checks a
 * cache in shared preferences. A successful download recorded within six hours whose file still
 * exists is installed at once. Otherwise it registers a DownloadCompleteReceiver and enqueues the
 * URL directly if it ends in ".apk". If not, it fetches the URL and, by content type, enqueues it,
 * parses a meta refresh page for the real link, or opens the page in a browser. The receiver
 * finishes the work once the system reports completion.
 */
package mobi.quavavo.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.AndroidUtils;
import mobi.quavavo.utils.HttpUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Task download app by Android DownloadManager
 *
 */
public final class ManagerDownloadTask extends DownloadTask {

    /**
     * DownloadManager
     */
    DownloadManager downloadManager;
    /**
     * Download id
     */
    Long downloadId = -1L;
    /**
     * Complete receiver
     */
    final BroadcastReceiver completeReceiver;
    /**
     * Shared preferences
     */
    SharedPreferences prefs;
    /**
     * Shared preferences file name
     */
    private static String PREFS_NAME = "adflex_data";

    /**
     * Constructor
     *
     * @param url url to download
     * @param appName app name
     * @param packageName package name
     * @param context context
     */
    public ManagerDownloadTask(String url, String appName, String packageName, Context context) {
        super(url, appName, packageName, context);
        // The same prefs object is read in run and written by DownloadCompleteReceiver, both under
        // the key "adflex_download_data".
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver gets this task so that it can read downloadId, set error and unregister
        // completeReceiver.
        completeReceiver = new DownloadCompleteReceiver(this, context);
    }

    @Override
    public final void run() {
        // Errors in the cache lookup, such as malformed JSON or a missing field, are swallowed by
        // the empty catch below, and the download goes ahead.
        try {
            directUrl = resolveRedirect(url);
            // The cache key is the decimal hashCode of the resolved URL. For example, "a" has
            // hashCode 97, giving the key "97".
            String cachedName = Integer.toString(directUrl.hashCode());
            JSONObject jData = new JSONObject(prefs.getString("adflex_download_data", "{}"));
            // isNull is also true for a missing key, so an uncached URL skips this block.
            if (!jData.isNull(cachedName)) {
                // Get saved info
                JSONObject jData2 = new JSONObject(jData.getString(cachedName));
                // The window is 6 × 60 × 60 × 1000 = 21,600,000 ms. An older entry, a false status
                // or a missing file falls through to a fresh download.
                boolean status = jData2.getBoolean("status");
                Long last = jData2.getLong("last_download");
                // Cache 6h
                if (status && ((last + (6 * 60 * 60 * 1000)) > System.currentTimeMillis())) {
                    apkFile = new File(jData2.getString("file_path"));
                    if (apkFile.exists()) {
                        // Returns before the receiver is registered, so there is nothing to
                        // unregister on this path.
                        installApk();
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Register download complete
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The receiver was registered before enqueueing. It ignores broadcasts whose id differs
        // from downloadId, which stays -1 until enqueue returns.
        try {
            // Direct apk link
            if (directUrl.endsWith(".apk")) {
                enqueueDownload(directUrl);
            } else {
                // Check content type
                HttpClient httpClient = HttpUtils.createHttpClient();
                // The content-type probe requests the original url, not directUrl.
                HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
                Header contentTypeHeader = httpResponse.getEntity().getContentType();
                // When the header is missing, the page is opened in a browser. The archive check
                // that follows uses contains, so a value with parameters still counts, unlike the
                // exact match in HttpDownloadTask.
                String contentType = contentTypeHeader == null ? null : contentTypeHeader.getValue();
                if (contentType == null) {
                    // Open web site
                    AndroidUtils.openUrl(context, url);
                } else if (contentType.contains("application/vnd.android.package-archive")) {
                    // file apk
                    enqueueDownload(url);
                } else {
                    // file html
                    parseRefreshPage(httpResponse);
                }
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            error = e;
            reportError();
        }
    }

    /**
     * Get real url from refresh page
     *
     * @param httpResponse http response
     * @throws IOException
     */
    private void parseRefreshPage(HttpResponse httpResponse) throws IOException {
        // Uses the same two-pattern search as HttpDownloadTask.readRedirectPage, but the link it
        // finds is enqueued rather than downloaded here.
        InputStream input = null;
        StringBuilder builder = new StringBuilder();
        try {
            input = httpResponse.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\r\n");
            }

            // Parse refresh tag
            Pattern pattern = Pattern.compile("<meta.*?http-equiv=\"refresh\".*?/>");
            Matcher matcher = pattern.matcher(builder.toString());
            if (!matcher.find()) {
                // Open web site
                AndroidUtils.openUrl(context, url);
                return;
            }

            // Parse download url
            pattern = Pattern.compile("url=(.*[.]apk)\"", Pattern.CASE_INSENSITIVE);
            // Only the matched tag is searched, case-insensitively. The greedy group reaches the
            // last ".apk\"" in the tag.
            matcher = pattern.matcher(matcher.group(0));
            if (!matcher.find()) {
                // Open web site
                AndroidUtils.openUrl(context, url);
                return;
            }
            enqueueDownload(matcher.group(1));
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                AdFlexUtils.loge(e);
            }
        }
    }

    /**
     * Start download of the apk by DownloadManager
     *
     * @param url url to download
     * @throws IOException
     */
    private void enqueueDownload(String url) throws IOException {
        // Guess file name
        String fName = toSafeFileName(appName) + ".apk";
        // Get dir
        File dirFile = new File(DOWNLOAD_DIR);
        if (!dirFile.exists()) {
            try {
                dirFile.mkdirs();
            } catch (Exception e) {
            }
        }
        // Same placement rule as HttpDownloadTask: the public download directory when it exists,
        // otherwise a temp file in the cache directory.
        if (dirFile.exists()) {
            apkFile = new File(DOWNLOAD_DIR, fName);
        } else {
            apkFile = File.createTempFile(fName.substring(0, fName.length() - 4), ".apk", context.getCacheDir());
        }
        // Delete if exist
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // start download
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setDescription(appName).setDestinationUri(Uri.parse("file://" + apkFile.toString()));
        // downloadId is assigned only here, so the receiver matches nothing before this point. The
        // request allows Wi-Fi or mobile networks but not roaming.
        downloadId = downloadManager.enqueue(request);
    }
}
