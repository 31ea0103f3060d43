/*
 * Shared contract of the ad kinds; AdsView is one of them, since BannerClickHandler hands it to
 * onLeaveApplication.
 */
package mobi.quavavo.ad;

/**
 * What every ad kind offers its host: a listener, a load with targeting, a readiness check and a
 * way to stop loading.
 */
public interface Ads {
    public abstract boolean isReady();

    public abstract void loadAds(AdsRequest request);

    public abstract void setAdsListener(AdsListener listener);

    public abstract void stopLoading();
}
