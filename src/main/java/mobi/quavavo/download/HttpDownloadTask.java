/*
 * Downloads the package directly over HttpURLConnection, on the thread started by start(). run
 * connects to the url. If the response's content type is exactly the package-archive type, it
 * streams the body to a file. Otherwise it reads the body as a page, finds a meta refresh tag
 * pointing at an .apk and downloads that link. Progress goes into the shared notification and
 * success ends in installApk. Any exception from either path is stored in error and passed to
 * reportError.
 */
package mobi.quavavo.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.AndroidUtils;

/**
 * Task download app by standard HTTP
 *
 */
public final class HttpDownloadTask extends DownloadTask {

    /**
     * Constructor
     *
     * @param url url to download
     * @param appName app name
     * @param packageName package name
     * @param context context
     */
    public HttpDownloadTask(String url, String appName, String packageName, Context context) {
        super(url, appName, packageName, context);
    }

    /**
     * Update notification
     *
     * @param title notification title
     * @param text notification text
     */
    private void showProgressNotification(String title, String text) {
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Uses the notification built in showStartNotification, so run must follow start() or this
        // hits a null notification.
        notification.setLatestEventInfo(context, "Đang tải " + title, text, contentIntent);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public final void run() {
        try {
            // setFollowRedirects is static, so this applies to every HttpURLConnection in the
            // process.
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.addRequestProperty("User-Agent", System.getProperty("http.agent"));
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            // This is an exact string match. A value with parameters, such as the archive type
            // followed by "; charset=...", takes the page path instead.
            if ("application/vnd.android.package-archive".equals(connection.getContentType())) {
                downloadApk(connection);
            } else {
                readRedirectPage(connection);
            }
        } catch (Exception e) {
            error = e;
            reportError();
        }
    }

    /**
     * Read link download from refresh page
     *
     * @param connection http connection
     * @throws Exception
     */
    private void readRedirectPage(HttpURLConnection connection) throws Exception {
        InputStream input = null;
        StringBuilder builder = new StringBuilder();
        try {
            input = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\r\n");
            }

            // Parse refresh tag
            Pattern pattern = Pattern.compile("<meta.*?http-equiv=\"refresh\".*?/>");
            // '.' does not match line breaks, so the refresh tag must sit on one line and end with
            // "/>". The first such tag wins.
            Matcher matcher = pattern.matcher(builder.toString());
            if (!matcher.find()) {
                // Open web site
                AndroidUtils.openUrl(context, url);
                return;
            }

            // Parse url
            pattern = Pattern.compile("url=(.*[.]apk)\"", Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(matcher.group(0));
            if (!matcher.find()) {
                // Open web site
                AndroidUtils.openUrl(context, url);
                return;
            }
            // The second connection uses the same timeouts and agent. Its content type is not
            // checked before it is downloaded.
            HttpURLConnection connection2 = (HttpURLConnection) new URL(matcher.group(1)).openConnection();
            connection2.setConnectTimeout(60000);
            connection2.setReadTimeout(60000);
            connection2.addRequestProperty("User-Agent", System.getProperty("http.agent"));
            connection2.setRequestMethod("GET");
            connection2.setDoOutput(false);
            connection2.connect();
            downloadApk(connection2);

        } finally {
            try {
                // Only the page stream is closed here; downloadApk closes the second connection's
                // stream.
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                AdFlexUtils.loge(e);
            }
        }
    }

    /**
     * Download apk
     *
     * @param connection http connection
     * @throws Exception
     */
    private void downloadApk(HttpURLConnection connection) throws Exception {
        InputStream input = null;
        OutputStream output = null;
        try {
            // The file name comes from appName, not from the URL, so two downloads with the same
            // app name go to the same path.
            String fileName = toSafeFileName(appName) + ".apk";

            long mDownloadTotal = 0, mDownloadCurrent = 0;
            // getContentLength returns -1 when the size is unknown. Such responses throw here and
            // end in reportError.
            mDownloadTotal = connection.getContentLength();
            if (mDownloadTotal <= 0) {
                throw new Exception("ContentLength <=0");
            }

            // Get save dir
            File dirFile = new File(DOWNLOAD_DIR);
            if (!dirFile.exists()) {
                try {
                    dirFile.mkdirs();
                } catch (Exception e) {
                }
            }
            if (dirFile.exists()) {
                apkFile = new File(dirFile, fileName);
            } else {
                // Strips the four-character ".apk" suffix to get the prefix. File.createTempFile
                // rejects prefixes shorter than three characters.
                apkFile = File.createTempFile(fileName.substring(0, fileName.length() - 4), ".apk", context.getCacheDir());
            }

            if (apkFile.exists()) {
                apkFile.delete();
            }

            // Progress is posted each time at least 3% of the total has arrived since the last
            // post. Example: with 1,000,000 bytes the step is 30,000 bytes, and 450,000 received
            // shows "45%". For totals of 33 bytes or fewer the step is 0, so every read posts.
            byte[] buffer = new byte[4096];
            long mDownloadPercent = 0;
            int len1 = 0;
            input = connection.getInputStream();
            output = new FileOutputStream(apkFile);
            while ((len1 = input.read(buffer)) != -1) {
                mDownloadCurrent += len1;
                output.write(buffer, 0, len1);
                // Update progress every 3%
                if (mDownloadCurrent - mDownloadPercent >= ((mDownloadTotal * 3) / 100)) {
                    mDownloadPercent = mDownloadCurrent;
                    long percent = (mDownloadCurrent * 100) / mDownloadTotal;
                    showProgressNotification(appName, percent + "%");
                }
            }
            installApk();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                AdFlexUtils.loge(e);
            }
        }
    }
}
