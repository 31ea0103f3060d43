/*
 * Sets the banner's visibility from its enabled flag when run; GONE, unlike INVISIBLE, also frees
 * the banner's space in the layout.
 */
package mobi.quavavo.ad;

import android.view.View;

/**
 * Runs after AdsView is built: shows the banner only when it is enabled (x_able or setXable).
 */
final class AdsViewInitRunnable implements Runnable {

	private AdsView adsView;

	AdsViewInitRunnable(AdsView adsView) {
		this.adsView = adsView;
	}

	@Override
	public void run() {
		adsView.setVisibility(adsView.enabled ? View.VISIBLE : View.GONE);
	}
}
