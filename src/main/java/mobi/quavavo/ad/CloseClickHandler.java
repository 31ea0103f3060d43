/*
 * Click handler for the ad activity: a close action tries to stop the web view's loading, logging
 * any error, then always finishes the activity; both actions return true to report they were
 * handled.
 */
package mobi.quavavo.ad;

import mobi.quavavo.ui.AdFlexClickHandler;
import mobi.quavavo.utils.AdFlexUtils;

final class CloseClickHandler extends AdFlexClickHandler {
	
	private AdsActivity activity;
	
	CloseClickHandler(AdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleCloseAction() {
		
		try 
		{
			activity.webView.stopLoading();
		} 
		catch (Exception e) 
		{
			AdFlexUtils.loge(e);
		}
		
		activity.finish();
		return true;
	}

	@Override
	public boolean handleRestoreViewAction() {
		return true;
	}

}
