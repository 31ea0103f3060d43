/*
 * Single-method callback; the test fires it through AndroidUtils.startForegroundWatch.
 */
package mobi.quavavo.utils;

/**
 * Called once by ForegroundWaiter when this app comes to the foreground.
 */
public interface OnForegroundListener {
	public abstract void onForeground();
}
