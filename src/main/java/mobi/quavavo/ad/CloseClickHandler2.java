package mobi.quavavo.ad;

import android.app.Activity;

import mobi.quavavo.ui.AdFlexClickHandler;
import mobi.quavavo.utils.AdFlexUtils;

final class CloseClickHandler2 extends AdFlexClickHandler
{
	private final Activity activity;
	
	CloseClickHandler2(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean handleCloseAction()
	{
		try
		{
			MobileAd.adWebView.stopLoading();
		}
		catch(Exception ex)
		{
			AdFlexUtils.loge(ex);
		}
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
