/*
 * Background thread that checks every 500 ms whether this app's package is the top task. When it
 * is, the thread calls the listener once on itself and stops; otherwise it gives up silently once
 * the counted sleep time reaches the timeout.
 */
package mobi.quavavo.utils;

import android.content.Context;

public final class ForegroundWaiter extends Thread {
	private final long timeoutMillis;
	private final Context context;
	private final OnForegroundListener listener;

	public ForegroundWaiter(long timeoutMillis, Context context,
			OnForegroundListener listener) {
		this.timeoutMillis = timeoutMillis;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void run() {
		long current = 0L;
		for (;;) {
			try {
				sleep(500L);
			} catch (InterruptedException e) {
				// an interrupt does not stop the wait
			}
			// Counts sleep time only, not check time; e.g. a timeout of 500 ends the loop before
			// any check is made.
			current += 500L;
			if (current >= timeoutMillis) {
				break;
			}
			String topPackage = AndroidUtils.getTopPackageName(context);

			boolean foreground = topPackage.equals(context
					.getPackageName());

			if (foreground) {
				this.listener.onForeground();
				break;
			}
		}
	}
}
