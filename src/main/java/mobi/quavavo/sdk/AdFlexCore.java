/*
 * Small static helpers: recording the screen size into the Session, and the wall-clock time.
 */
package mobi.quavavo.sdk;

import android.content.Context;

import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.model.AdConfig;
import mobi.quavavo.session.Session;

public final class AdFlexCore {

	/**
	 * Stores the current screen size in the Session config, so a reload asks for an ad of that size.
	 */
	public static void logScreenSize(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo(context);
		Session.getInstance().setConfig(new AdConfig(deviceInfo.getScreenWidth(), deviceInfo.getScreenHeight()));
	}

	/**
	 * Milliseconds since the epoch from the system clock, so the value can jump when the device
	 * time is changed.
	 */
	public static long currentTimestamp() {
		return System.currentTimeMillis();
	}

	private AdFlexCore() {
	}
}
