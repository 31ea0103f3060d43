/*
 * Callbacks for an ad's life: loaded, failed with an ErrorCode, opened, closed, and leaving the
 * application.
 */
package mobi.quavavo.ad;

public interface AdsListener {
    public abstract void onAdsClosed(Ads ads);
    public abstract void onAdsFailedToLoad(Ads ads, ErrorCode errorCode);

    public abstract void onAdsOpened(Ads ads);

    public abstract void onAdsLoaded(Ads ads);

    public abstract void onLeaveApplication(Ads ads);
}
