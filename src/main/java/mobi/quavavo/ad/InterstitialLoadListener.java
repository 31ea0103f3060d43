/*
 * Load callback for an interstitial: success marks the ads ready and notifies its listener if set;
 * failure marks them not ready and calls requestUrlFailedHandler with ErrorCode.INVALID_REQUEST
 * rather than the received code.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.OnLoadUrlListener;

class InterstitialLoadListener implements OnLoadUrlListener {

	private InterstitialLoadTask loadTask;
	
	InterstitialLoadListener(InterstitialLoadTask task)
	{
		this.loadTask = task;
	}
	
	@Override
	public void onDone() 
	{
		loadTask.ads.ready = true;
		if (loadTask.ads.listener != null)
		{
			loadTask.ads.listener.onAdsLoaded(loadTask.ads);
		}
	}

	@Override
	public void onFail(ErrorCode errorCode) 
	{
		loadTask.ads.ready = false;
		loadTask.ads.requestUrlFailedHandler(ErrorCode.INVALID_REQUEST);
	}

}
