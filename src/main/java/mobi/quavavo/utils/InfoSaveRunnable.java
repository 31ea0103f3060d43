package mobi.quavavo.utils;

import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.session.Session;

final class InfoSaveRunnable implements Runnable {
	private final DeviceInfo infoSource;

	InfoSaveRunnable(DeviceInfo infoSource) {
		this.infoSource = infoSource;
	}

	@Override
	public final void run() {
		// The advertising ID ends up in the Session singleton, null included.
		Session.getInstance().advertisingId = infoSource.getAdvertisingId();
	}
}
