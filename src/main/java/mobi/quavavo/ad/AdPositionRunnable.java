package mobi.quavavo.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.device.DeviceInfo;

final class AdPositionRunnable implements Runnable
{
	/** Các tham số hàm khởi tạo */
	private final Activity activity;
	private final int position;
	private final ViewGroup container;

	/**
	 * Hàm tạo
	 * 
	 * @param activity activity chứa quảng cáo
	 * @param position vị trí hiển thị quảng cáo
	 * @param container view chứa quảng cáo
	 */
	AdPositionRunnable(Activity activity, int position, ViewGroup container)
	{
		this.activity = activity;
		this.position = position;
		this.container = container;
	}

	@Override
	public void run()
	{
		try
		{
			DeviceInfo deviceInfo = new DeviceInfo(activity);
			final float scale = activity.getResources().getDisplayMetrics().density;

			// Vị trí AdView theo quảng cáo
			int adWidth = (int) (MobileAd.adWebView.getAdWidth() * scale + 0.5f);
			int adHeight = (int) (MobileAd.adWebView.getAdHeight() * scale + 0.5f);
			LayoutParams params = new LayoutParams(adWidth, adHeight);

			switch(position)
			{
				// Bottom left
				case 1:
					MobileAd.adWebView.setX(0);
					MobileAd.adWebView.setY(deviceInfo.getScreenHeight() - adHeight);
					break;

				// Bottom right
				case 2:
					MobileAd.adWebView.setX(deviceInfo.getScreenWidth() - adWidth);
					MobileAd.adWebView.setY(deviceInfo.getScreenHeight() - adHeight);
					break;

				// Bottom center
				case 3:
					MobileAd.adWebView.setX((deviceInfo.getScreenWidth() - adWidth) / 2);
					MobileAd.adWebView.setY(deviceInfo.getScreenHeight() - adHeight);
					break;

				// Top left
				case 4:
					MobileAd.adWebView.setTranslationX(0);
					MobileAd.adWebView.setTranslationY(20);
					break;

				// Top right
				case 5:
					MobileAd.adWebView.setX((deviceInfo.getScreenWidth() - adWidth));
					MobileAd.adWebView.setY(20);
					break;

				// Top center
				case 6:
					MobileAd.adWebView.setX((deviceInfo.getScreenWidth() - adWidth) / 2);
					MobileAd.adWebView.setY(20);
					break;

				// Center left
				case 7:
					MobileAd.adWebView.setX(0);
					MobileAd.adWebView.setY((deviceInfo.getScreenHeight() - adHeight) / 2);
					break;

				// Center right
				case 8:
					MobileAd.adWebView.setX(deviceInfo.getScreenWidth() - adWidth);
					MobileAd.adWebView.setY((deviceInfo.getScreenHeight() - adHeight) / 2);
					break;

				// Center
				case 9:
					MobileAd.adWebView.setX((deviceInfo.getScreenWidth() - adWidth) / 2);
					MobileAd.adWebView.setY((deviceInfo.getScreenHeight() - adHeight) / 2);
					break;

				// Mặc định góc trái bên dưới
				default:
					MobileAd.adWebView.setX(0);
					MobileAd.adWebView.setY(deviceInfo.getScreenHeight() - adHeight);
					break;
			}
			try
			{
				container.removeView(MobileAd.adWebView);
				container.removeView(MobileAd.giftImage);

			}
			catch(Exception ex)
			{

			}

			container.addView(MobileAd.adWebView, params);
			container.addView(MobileAd.giftImage, params);

		}
		catch(Exception ex)
		{
			AdFlexUtils.loge(ex);
		}
	}
}
