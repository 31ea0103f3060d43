/*
 * Link rules for a banner's web page, built around one AdsView.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.AdFlexClickHandler;

/**
 * Banner clicks: the close link hides the banner; any other link leaves the app for the browser.
 */
final class BannerClickHandler extends AdFlexClickHandler {

	private AdsView adsView;

	BannerClickHandler(AdsView adsView) {
		this.adsView = adsView;
	}

	@Override
	public boolean handle(String url) {
		// Every link outside adflex counts as leaving the app, .apk download links included, and
		// is reported before the base class opens or downloads it.
		if (!url.startsWith("adflex://") && adsView.listener != null) {
			adsView.listener.onLeaveApplication(adsView);
		}
		return super.handle(url);
	}

	/**
	 * Returning true keeps the web view from loading the close link itself.
	 */
	@Override
	public boolean handleCloseAction() {
		adsView.removeBannerAds();
		return true;
	}
}
