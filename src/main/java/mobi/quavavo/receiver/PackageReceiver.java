/*
 * Forwards package change broadcasts to the session, to be sent in the background.
 */
package mobi.quavavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.quavavo.utils.AdFlexSession;

/**
 * Reports each package added, removed or replaced on the device: the action as title, the package
 * name as message.
 */
public final class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Package broadcasts carry a package: URI whose scheme-specific part is the package name;
		// with no data, the message is empty.
		String packageName = intent.getData() == null ? "" : intent.getData().getSchemeSpecificPart();
		AdFlexSession.getInstance(context).sendInBackground(intent.getAction(), packageName);
	}
}
