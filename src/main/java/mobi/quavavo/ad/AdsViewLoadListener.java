/*
 * Load callback for an AdsView: on success it posts an ImpressionTask to the view's handler, marks
 * the view ready and no longer loading, then notifies the listener if one is set; on failure it
 * clears loading and passes the error code on.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.OnLoadUrlListener;
import mobi.quavavo.utils.AdFlexUtils;

final class AdsViewLoadListener implements OnLoadUrlListener {
	
	AdsView adsView;
	
	AdsViewLoadListener(AdsView adsView){
		this.adsView = adsView;
	}

	@Override
	public void onDone() 
	{
		try 
		{
			adsView.handler.post(new ImpressionTask(this));

			adsView.ready = true;
			adsView.loading = false;
			
			if (adsView.listener == null) return;
			AdFlexUtils.log("=====> send event");
			adsView.listener.onAdsLoaded(adsView);
		} 
		catch (Exception e) 
		{
			AdFlexUtils.loge(e);
		}
	}

	@Override
	public void onFail(ErrorCode errorCode) 
	{
		adsView.loading = false;
		if (adsView.listener != null)
		{
			adsView.listener.onAdsFailedToLoad(adsView, errorCode);
		}
	}

}
