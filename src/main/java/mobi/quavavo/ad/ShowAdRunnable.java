/*
 * Shows or hides the interstitial gift layout: showing pings the ad URL on a new thread, hooks
 * Back to report this request, and re-attaches the interstitial web view before making the layout
 * visible.
 */
package mobi.quavavo.ad;

import android.view.View;

import mobi.quavavo.utils.AdFlexUtils;

final class ShowAdRunnable implements Runnable
{
	private final boolean visible;
	private final String xRequestId;
	
	ShowAdRunnable(boolean visible, String xRequestId)
	{
		this.visible = visible;
		this.xRequestId = xRequestId;
	}

	@Override
	public void run()
	{
		if(visible)
		{
			try
			{
				new Thread(new PingUrlRunnable()).start();
				MobileAd.interstitialWebView.setOnKeyListener(new BackKeyListener(xRequestId));
				try
				{
					// Detaching first keeps the later addView from hitting a web view that is
					// already a child here; a failure is only logged.
					MobileAd.giftLayout.removeView(MobileAd.interstitialWebView);
				}
				catch(Exception e)
				{
					AdFlexUtils.loge(e);
				}
				
				MobileAd.giftLayout.addView(MobileAd.interstitialWebView);

				MobileAd.giftLayout.setVisibility(View.VISIBLE);

			}
			catch(Exception ex)
			{
				AdFlexUtils.loge(ex);
			}
		}
		else
		{
			try
			{
				MobileAd.giftLayout.setVisibility(View.GONE);
			}
			catch(Exception ex)
			{
				AdFlexUtils.loge(ex);
			}
		}
	}
}
