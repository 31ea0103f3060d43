/*
 * Runnable meant to be posted with a delay; when it runs it calls videoAds.closeAd.
 */
package mobi.quavavo.ad;

/**
 * Closes the video ad once its delay has passed.
 */
final class DelayedCloseTask implements Runnable {

	private VideoAds videoAds;

	DelayedCloseTask(VideoAds videoAds) {
		this.videoAds = videoAds;
	}

	@Override
	public void run() {
		videoAds.closeAd();
	}
}
