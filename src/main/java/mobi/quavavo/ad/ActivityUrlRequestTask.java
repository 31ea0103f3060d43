/*
 * Runnable that sends one GET to the activity's impressionUrl as read when the task runs, not when
 * it is built; null or empty URLs are skipped and request exceptions swallowed.
 */
package mobi.quavavo.ad;

import mobi.quavavo.utils.HttpUtils;

final class ActivityUrlRequestTask implements Runnable {

	private AdsActivity activity;

	ActivityUrlRequestTask(AdsActivity context) {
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

			String url = activity.impressionUrl;
		    HttpUtils.requestJson("GET", url, null);
			
		} 
		catch (Exception e) 
		{
			// request failures are ignored
		}
		
	}

}
