package mobi.quavavo.ad;

import android.view.View;
import android.view.ViewGroup;

import mobi.quavavo.utils.AdFlexUtils;

final class RemoveAdViewsRunnable implements Runnable 
{
	/** Các tham số hàm khởi tạo */
	private final ViewGroup container;

	/**
	 * Hàm tạo
	 * 
	 * @param container view chứa quảng cáo
	 */
	RemoveAdViewsRunnable(ViewGroup container)
	{
		this.container = container;
	}
	
	@Override
	public void run()
	{
		try
		{
			MobileAd.giftImage.setVisibility(View.GONE);
			container.removeView(MobileAd.giftImage);
			container.removeView(MobileAd.adWebView);
		}
		catch(Exception ex)
		{
			AdFlexUtils.loge(ex);
		}
	}
}
