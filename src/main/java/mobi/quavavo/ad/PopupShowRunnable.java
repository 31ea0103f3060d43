/*
 * Places the shared ad web view as the only child of a layout and shows the popup window anchored
 * at its bottom-left corner.
 */
package mobi.quavavo.ad;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class PopupShowRunnable implements Runnable{
	
	private final LinearLayout layout;
	
	PopupShowRunnable(LinearLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void run()
	{
		try
		{
			if(MobileAd.popupWindow == null)
			{
				return;
			}

			// Clearing the layout first means a repeated run replaces the child rather than
			// stacking a second one.
			layout.removeAllViews();

			layout.addView(MobileAd.adWebView, new ViewGroup.LayoutParams(MobileAd.adWebView.getAdWidth(), MobileAd.adWebView.getAdHeight()));

			MobileAd.popupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		}
		catch(Exception ex)
		{
			// Ignored
		}
	}
}
