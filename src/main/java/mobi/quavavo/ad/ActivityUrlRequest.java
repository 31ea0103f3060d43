/*
 * Runnable that sends one GET to the activity's impressionUrl, returning early when the URL is
 * null or empty and swallowing any exception the request throws.
 */
package mobi.quavavo.ad;

import mobi.quavavo.utils.HttpUtils;

final class ActivityUrlRequest implements Runnable {

	private AdsActivity activity;

	ActivityUrlRequest(AdsActivity context) {
		this.activity = context;
	}
	
	@Override
	public void run() 
	{
		try 
		{	
			if (activity.impressionUrl == null || "".equals(activity.impressionUrl))
			{
				return;
			}

			HttpUtils.requestJson("GET", activity.impressionUrl, null);
		} 
		catch (Exception e) 
		{
			// request failures are ignored
		}
		
	}

}
