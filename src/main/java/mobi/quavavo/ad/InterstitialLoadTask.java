/*
 * Runnable that loads the interstitial's adsUrl into its web view with an
 * InterstitialLoadListener; a null URL does nothing and exceptions are logged.
 */
package mobi.quavavo.ad;

import mobi.quavavo.utils.AdFlexUtils;

class InterstitialLoadTask implements Runnable {

	InterstitialAds ads;
	
	InterstitialLoadTask(InterstitialAds ads)
	{
		this.ads = ads;
	}
	
	@Override
	public void run() 
	{
		try 
		{
			if (ads.adsUrl == null) return;
			ads.webView.loadUrl(ads.adsUrl, new InterstitialLoadListener(this));
		} 
		catch (Exception e) 
		{
			AdFlexUtils.loge(e);
		}
	}

}
