/*
 * Receives the download broadcast that AdFlexClickHandler sends for .apk links, reads the url, app
 * name and package extras, picks a download task by storage state and starts it. The extras are
 * passed on as they arrive, null included; the package extra is null when the link had no package
 * parameter.
 */
package mobi.quavavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import mobi.quavavo.download.DownloadTask;
import mobi.quavavo.download.HttpDownloadTask;
import mobi.quavavo.download.ManagerDownloadTask;

/**
 * Downloads the app a broadcast "&lt;package&gt;.adflex.vn.download" asks for. DownloadManager
 * saves only to shared storage, so without it mounted the app is fetched over plain HTTP into the
 * app's cache.
 */
public final class DownloadReceiver extends BroadcastReceiver {

	public static final String ACTION_SUFFIX = ".adflex.vn.download";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_APP_NAME = "app_name";
	public static final String EXTRA_PACKAGE = "package_name";

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra(EXTRA_URL);
		String appName = intent.getStringExtra(EXTRA_APP_NAME);
		String packageName = intent.getStringExtra(EXTRA_PACKAGE);
		DownloadTask task;
		// MEDIA_MOUNTED means shared storage is present and writable; storage that is read-only or
		// missing takes the HTTP path.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			task = new ManagerDownloadTask(url, appName, packageName, context);
		} else {
			task = new HttpDownloadTask(url, appName, packageName, context);
		}
		task.start();
	}
}
