/*
 * Base class for tasks that fetch an app package and hand it to the system installer. A caller
 * builds a subclass and calls start. That posts a start toast, sends a start event on its own
 * thread and creates the notification object, then runs the subclass's run method on a new thread.
 * The subclass sets apkFile and calls installApk when the file is ready. On failure it sets error
 * and calls reportError, which also opens the original url in a browser. Static helpers resolve
 * redirects and turn an app name into an ASCII-only file name.
 */
package mobi.quavavo.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.webkit.URLUtil;

import java.io.File;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.regex.Pattern;

import mobi.quavavo.utils.AdFlexSession;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.AndroidUtils;
import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.utils.HttpUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Task download & install app
 *
 */
public abstract class DownloadTask implements Runnable {

    /**
     * Download dir
     */
    public static final String DOWNLOAD_DIR = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).append(File.separator).toString();
    /**
     * Notification id
     */
    protected final Integer notificationId = 1;
    /**
     * App name
     */
    protected String appName;
    /**
     * Url to download
     */
    protected String url;
    /**
     * direct link
     */
    protected String directUrl;
    /**
     * Downloaded file
     */
    protected File apkFile;
    /**
     * context
     */
    protected Context context;
    /**
     * Notification manager
     */
    protected final NotificationManager notificationManager;
    /**
     * Notification
     */
    protected Notification notification;
    /**
     * Session logging util
     */
    protected AdFlexSession stats;
    /**
     * Device info
     */
    protected DeviceInfo deviceInfo;
    /**
     * Handler
     */
    private Handler handler = new Handler();
    /**
     * Exception
     */
    protected Exception error;

    /**
     * Constructor
     *
     * @param url url to download
     * @param appName app name
     * @param packageName app package name
     * @param context context
     */
    public DownloadTask(String url, String appName, String packageName, Context context) {
        this.url = url;
        this.appName = appName;
        this.context = context;
        this.stats = AdFlexSession.getInstance(context);
        this.deviceInfo = new DeviceInfo(context);
        // installApk and HttpDownloadTask's progress updates all post with the same
        // notificationId, so each notification replaces the previous one.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Show notification & toast
     */
    private void showStartNotification() {
        // The start event is sent on a separate thread so its network call does not block the
        // caller. StartReporter catches its own IOException.
        Thread t = new Thread(new StartReporter(this));
        t.start();
        // The Handler field was created on the thread that constructed the task, so the toast runs
        // on that thread's looper. Constructing a task on a thread without a looper makes new
        // Handler() throw.
        handler.post(new StartToast(this));

        // The notification is only built here, not posted. HttpDownloadTask posts it with progress
        // text, and installApk replaces it.
        notification = new Notification(android.R.drawable.stat_sys_download, appName, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * Install APK file
     */
    protected final void installApk() {
        // installApk may be called from a download thread or from DownloadCompleteReceiver. In
        // both cases the finish event is sent on its own thread.
        Thread t1 = new Thread(new FinishReporter(this));
        t1.start();

        // Intent opening the apk
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

        // Show notification install
        notification = new Notification(android.R.drawable.stat_sys_download_done, appName, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, "T\u00e1\u00ba\u00a3i xong " + appName, "B\u00e1\u00ba\u00a5m v\u00c3\u00a0o \u00c4\u2018\u00c3\u00a2y \u00c4\u2018\u00e1\u00bb\u0192 c\u00c3\u00a0i \u00c4\u2018\u00e1\u00ba\u00b7t", pi);
        // Reuses notificationId, so the install notification replaces any progress notification.
        notificationManager.notify(notificationId, notification);

        // Vibrate
        try {
            // Any exception from the vibrator is swallowed, so the install screen still opens.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000); // One sec
        } catch (Exception e2) {
        }

        // Chuyen sang man hinh install
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.putExtra("test", apkFile.getName());
        installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        // Prefer the system package installer when present
        try {
            // getPackageInfo throws NameNotFoundException when that package is absent. The intent
            // then stays implicit, and the system picks the handler for the package-archive type.
            context.getPackageManager().getPackageInfo("com.android.packageinstaller", PackageManager.GET_ACTIVITIES);
            installIntent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        } catch (PackageManager.NameNotFoundException e) {
        }
        // FLAG_ACTIVITY_NEW_TASK is set because context need not be an Activity. The toast that
        // follows goes through the handler because this method can run off the handler's thread.
        context.startActivity(installIntent);

        // Show toast
        handler.post(new InstallToast(this));
    }

    /**
     * Report error (if have) & open url in browser
     */
    protected final void reportError() {
        // With an error set, its message and stack trace go out with the url. Without one, a fixed
        // message and an empty trace are sent instead.
        if (error != null) {
            stats.sendInBackground("download_task_error", error.getMessage(), Arrays.toString(error.getStackTrace()), url);
        } else {
            stats.sendInBackground("download_task_error", "L\u00e1\u00bb\u2014i kh\u00c3\u00b4ng x\u00c3\u00a1c \u00c4\u2018\u00e1\u00bb\u2039nh!", "", url);
        }
        // Backup: open link site
        AndroidUtils.openUrl(context, url);
    }

    /**
     * Show start notification and run the download on a new thread
     */
    public final void start() {
        // Show slight notification
        showStartNotification();

        // Start download on thread
        (new Thread(this)).start();
    }

    /**
     * Guess apk file name from url
     *
     * @param url Url to download
     * @return file name
     */
    private static String guessApkFileName(String url) {
        // Tries the platform guess first, then parses the URL itself. Any exception along the way
        // yields a timestamp name such as "1700000000000.apk".
        String fileName = "";
        try {
            try {
                // Any exception here leaves fileName empty, which falls through to the manual
                // parsing below.
                fileName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
            } catch (Exception ex) {
            }
            if (fileName != null && !"".equals(fileName.trim())) {
                return fileName;
            }

            int endPos = url.lastIndexOf('?');
            if (endPos > 1) {
                fileName = url.substring(url.lastIndexOf('/') + 1, endPos);
            } else {
                fileName = url.substring(url.lastIndexOf('/') + 1);
            }

            // fix no name
            if (fileName == null || "".equals(fileName.trim())) {
                // An empty segment, as for a URL ending in '/', becomes "<current millis>.apk".
                fileName = System.currentTimeMillis() + ".apk";
            }

            // extension
            if (!fileName.endsWith(".apk")) {
                // Example: "game" becomes "game.apk". The test is case-sensitive, so "Game.APK"
                // becomes "Game.APK.apk".
                fileName += ".apk";
            }
            return fileName;
        } catch (Exception e) {
            return System.currentTimeMillis() + ".apk";
        }
    }

    /**
     * Get direct link
     *
     * @param url source link
     * @return direct link
     */
    protected static String resolveRedirect(String url) {
        // Runs a full GET and relies on the client's redirect handling. It then reads the last
        // request and target host that the client stored in the HttpContext. On a non-200 status
        // or any exception it returns the input url unchanged.
        try {
            HttpClient mHttpClient = HttpUtils.createHttpClient();
            HttpGet httpRequest = new HttpGet(url);
            HttpContext context = new BasicHttpContext();
            HttpResponse response = mHttpClient.execute(httpRequest, context);
            // The connection manager is shut down right after execute. After that only the status
            // line and the context attributes are read, never the body.
            mHttpClient.getConnectionManager().shutdown();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return url;
            }

            HttpUriRequest mostRecentRequest = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            String currentUrl = (mostRecentRequest.getURI().isAbsolute()) ? mostRecentRequest.getURI().toString() : (currentHost.toURI() + mostRecentRequest.getURI());

            return currentUrl;
        } catch (Exception e) {
            AdFlexUtils.loge(e);
            return url;
        }
    }

    /**
     * Remove diacritics
     *
     * @param string source
     * @return text without diacritics
     */
    private static String removeDiacritics(String string) {
        // NFD splits an accented letter into a base letter plus combining marks, and the pattern
        // strips those marks, so "é" becomes "e".
        String dec = Normalizer.normalize(string, Normalizer.Form.NFD);
        dec = DIACRITICS_PATTERN.matcher(dec).replaceAll("");
        // đ and Đ have no NFD decomposition, so they are mapped to d and D by hand.
        dec = dec.replace('\u0111', 'd');
        dec = dec.replace('\u0110', 'D');
        return dec;
    }

    /**
     * Utf8 to ascii
     */
    private static Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Remove non-ascii character
     *
     * @param in source
     * @return safe file name
     */
    public final String toSafeFileName(String in) {
        in = removeDiacritics(in);
        in = in.replaceAll(" ", "_");
        // After diacritics are removed and spaces become underscores, every character outside a-z,
        // A-Z, 0-9 and '.' becomes '_'. Example: "Cờ Tướng 2!" becomes "Co_Tuong_2_". An empty
        // input returns an empty string.
        StringBuilder safe = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char character = in.charAt(i);
            // ascii char
            if (('a' <= character && character <= 'z') || ('A' <= character && character <= 'Z') || ('.' == character) || ('0' <= character && character <= '9')) {
                safe.append(character);
            } else {
                safe.append("_");
            }
        }
        return safe.toString();
    }
}
