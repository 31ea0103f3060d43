/*
 * Keeps one process-wide set of registered receivers that all instances share, while each instance
 * registers on its own context.
 */
package mobi.quavavo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers receivers on one context and remembers which are registered, so none is registered
 * twice or unregistered when it is not.
 */
public final class ReceiverRegistry {

	/**
	 * Static and synchronized, so a receiver registered through one instance counts as registered
	 * for every instance and every thread.
	 */
	private static final Set<BroadcastReceiver> registered = Collections.synchronizedSet(new HashSet<BroadcastReceiver>());
	private final Context context;

	public ReceiverRegistry(Context context) {
		this.context = context;
	}

	public static boolean isReceiverRegistered(BroadcastReceiver receiver) {
		return registered.contains(receiver);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// add returns false for a receiver already in the set, so a second registration is
		// ignored, even with a different filter.
		if (registered.add(receiver)) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Null is ignored. remove returns false for a receiver that is not in the set, so the
		// platform's unregisterReceiver, which throws for an unregistered receiver, is never
		// reached.
		if (receiver != null && registered.remove(receiver)) {
			context.unregisterReceiver(receiver);
		}
	}
}
