/*
 * Starts a video ad load: loadAds stores the callback and runs a FetchVideoTask, which asks for
 * the "app" ads URL with ads_type set to video.
 */
package mobi.quavavo.video;

import android.content.Context;

import java.util.HashMap;

import mobi.quavavo.utils.AdFlexSession;

public final class 	VideoAdLoader {

	/**
	 * Static, so each new loader replaces the context used by later URL builds.
	 */
	static Context context = null;
	VideoAdCallback listener = null;
	
	public VideoAdLoader(Context ctx) {
		context = ctx;
	}
	
	static String buildAppUrl() {
		HashMap params = new HashMap();
		params.put("ads_type", "video");
		return AdFlexSession.getInstance(context).buildAdsUrl("app", params, false);
	}

	public final void loadAds(VideoAdCallback listener) {
		this.listener = listener;
		new FetchVideoTask(this).execute();
	}
}
