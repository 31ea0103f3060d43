/*
 * Integer codes passed to AdsView.setGravityAdsView to place the banner.
 */
package mobi.quavavo.ad;

/**
 * Banner position
 * 
 */
public class BannerPosition {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int DEFAULT = 2;
}
