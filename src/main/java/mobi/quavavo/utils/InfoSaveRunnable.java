package mobi.quavavo.utils;

import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.session.Session;

final class InfoSaveRunnable implements Runnable {
	private final DeviceInfo infoSource;

	InfoSaveRunnable(DeviceInfo paramSource) {
		this.infoSource = paramSource;
	}

	@Override
	public final void run() {
		Session localSession = Session.getInstance();
		// The advertising ID ends up in the Session singleton, null included.
		String str = infoSource.getAdvertisingId();
		String pref_user_id = str;
		localSession.advertisingId = pref_user_id;
	}
}
