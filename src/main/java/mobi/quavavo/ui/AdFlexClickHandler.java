/*
 * Base link router for ad web views; subclasses override only the close and restore hooks, and
 * handle is the single entry point the web view calls.
 */
package mobi.quavavo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mobi.quavavo.receiver.DownloadReceiver;
import mobi.quavavo.utils.AndroidUtils;

/**
 * Decides what a link clicked in an ad page does: adflex://close and adflex://restore go to the
 * subclass, a link to an .apk asks AdsService to download the app, any other link opens in the
 * browser. Returning true keeps the web view from loading the link itself.
 */
public class AdFlexClickHandler {

	public static final String CLOSE_URL = "adflex://close";
	public static final String RESTORE_URL = "adflex://restore";

	protected Context context;

	/**
	 * Must be called before handle reaches a download or browser link, because both use context;
	 * AdFlexVideoWebView calls it from setClickHandler.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	public boolean handle(String url) {
		// startsWith lets close and restore links carry extra path or query parts.
		if (url.startsWith(CLOSE_URL)) {
			return handleCloseAction();
		}
		if (url.startsWith(RESTORE_URL)) {
			return handleRestoreViewAction();
		}
		Uri uri = Uri.parse(url);
		// Opaque links such as mailto: have no path, so they go to the browser branch.
		if (uri.getPath() != null && uri.getPath().endsWith(".apk")) {
			// The app's name and package ride on the link as its "name" and "package" parameters.
			Intent intent = new Intent(context.getPackageName() + DownloadReceiver.ACTION_SUFFIX);
			intent.putExtra(DownloadReceiver.EXTRA_URL, url);
			String name = uri.getQueryParameter("name");
			// Without a name parameter, the last path segment is used: a link ending in
			// files/game.apk gives game.apk. The package extra stays null when that parameter is
			// absent.
			intent.putExtra(DownloadReceiver.EXTRA_APP_NAME, name != null ? name : uri.getLastPathSegment());
			intent.putExtra(DownloadReceiver.EXTRA_PACKAGE, uri.getQueryParameter("package"));
			context.sendBroadcast(intent);
			return true;
		}
		AndroidUtils.openUrl(context, url);
		return true;
	}

	/**
	 * The defaults claim the link and do nothing, so an unhandled close or restore link is never
	 * loaded in the view.
	 */
	protected boolean handleCloseAction() {
		return true;
	}

	protected boolean handleRestoreViewAction() {
		return true;
	}
}
