/*
 * Four failure causes, passed to listeners as they are and printed by name.
 */
package mobi.quavavo.ad;

/**
 * Why a load failed, as handed to AdsListener.onAdsFailedToLoad.
 */
public enum ErrorCode {
    NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST, NO_FILL
}
