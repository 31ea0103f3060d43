package mobi.quavavo.ad;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener{

	private final String xRequestId;
	
	BackKeyListener(ShowAdRunnable src, String xRequestId)
	{
		this.xRequestId = xRequestId;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		MobileAd.postStatus(false, xRequestId);
		return true;
	}

}
