/*
 * Reports Back key presses on an ad view to MobileAd.postStatus for one request.
 */
package mobi.quavavo.ad;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener{

	private final String xRequestId;
	
	BackKeyListener(String xRequestId)
	{
		this.xRequestId = xRequestId;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Reporting only on ACTION_DOWN sends one report per press, while returning true for both
		// down and up stops Back reaching the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			MobileAd.postStatus(false, xRequestId);
		}
		return true;
	}

}
