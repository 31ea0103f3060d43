/*
 * Routes the loader's result to the static VideoAds listener. On success it sends the fullscreen
 * tracking request, stores the AdInfo with VideoAds.setAdData and reports onAdsLoaded. On failure
 * it reports NO_FILL and closes the ad.
 */
package mobi.quavavo.video;

import mobi.quavavo.ad.ErrorCode;
import mobi.quavavo.ad.VideoAds;
import mobi.quavavo.model.AdInfo;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.HttpUtils;

public class VideoAdCallback {

	public final VideoAds ads;

	public VideoAdCallback(VideoAds ads) {
		this.ads = ads;
	}

	public void onLoadResult(boolean loadResult, AdInfo videoAds) {
		if (loadResult) {
			// A true result with null data is handled the same way as a failure.
			if (videoAds == null) {
				AdFlexUtils.log("Get ads failed! Finish activity! 1");
				if (VideoAds.listener != null) {
					VideoAds.listener.onAdsFailedToLoad(ads, ErrorCode.NO_FILL);
				}
				ads.closeAd();
			} else {
				AdFlexUtils.log("Get ads successfully!");

				AdFlexUtils.log("=======> tracking: fullscreen event");
				HttpUtils.executeGet(videoAds.details.fullscreenUrl);
				
				VideoAds.setAdData(videoAds);
				
				if (VideoAds.listener != null) {
					VideoAds.listener.onAdsLoaded(ads);
				}
			}
		} else {
			AdFlexUtils.log("Get ads failed! Finish activity! 2");
			if (VideoAds.listener != null) {
				VideoAds.listener.onAdsFailedToLoad(ads, ErrorCode.NO_FILL);
			}
			ads.closeAd();
		}
	}

}
