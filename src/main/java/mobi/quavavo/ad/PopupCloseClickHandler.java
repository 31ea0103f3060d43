/*
 * Popup close rule: it stops the floating ad and hands the gift loading to the UI thread.
 */
package mobi.quavavo.ad;

import android.app.Activity;

import mobi.quavavo.ui.AdFlexClickHandler;
import mobi.quavavo.utils.AdFlexUtils;

/**
 * Close link of the floating ad in its popup: stops the ad and starts the gift loading.
 */
final class PopupCloseClickHandler extends AdFlexClickHandler
{
	private final Activity activity;
	
	PopupCloseClickHandler(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean handleCloseAction()
	{
		// A failure to stop is only logged, so the gift loading still starts.
		try
		{
			MobileAd.adWebView.stopLoading();
		}
		catch(Exception ex)
		{
			AdFlexUtils.loge(ex);
		}
		// startGiftLoading builds views and dismisses the popup, so it must run on the UI thread;
		// runOnUiThread runs it at once when the caller is already there.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MobileAd.startGiftLoading();
			}
		});
		
		return true;
	}

	@Override
	public boolean handleRestoreViewAction()
	{
		// Do nothing
		return true;
	}
}
