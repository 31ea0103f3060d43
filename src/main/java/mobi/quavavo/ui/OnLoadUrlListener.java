/*
 * Two-way outcome of a page load: onDone on success, onFail with an ErrorCode otherwise.
 */
package mobi.quavavo.ui;

import mobi.quavavo.ad.ErrorCode;

/**
 * Result of loading an ad page; called on the wait thread, not on the main thread.
 */
public interface OnLoadUrlListener {
    public abstract void onDone();

    public abstract void onFail(ErrorCode errorCode);
}
