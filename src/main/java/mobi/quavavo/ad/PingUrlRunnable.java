/*
 * Sends a GET request to the interstitial ad's URL, off the UI thread, as ShowAdRunnable starts it
 * on a new Thread.
 */
package mobi.quavavo.ad;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import mobi.quavavo.utils.HttpUtils;

final class PingUrlRunnable implements Runnable{

	@Override
	public void run()
	{
		try
		{
			// A null or empty URL means there is nothing to ping, so no request is made.
			if(MobileAd.interstitialWebView.getAdUrl() == null || "".equals(MobileAd.interstitialWebView.getAdUrl()))
			{
				return;
			}

			HttpUtils.requestJson("GET", MobileAd.interstitialWebView.getAdUrl(), null);

		}
		catch(IOException ex)
		{
			Logger.getLogger(MobileAd.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
