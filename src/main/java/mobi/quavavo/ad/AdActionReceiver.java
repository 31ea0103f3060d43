package mobi.quavavo.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.quavavo.utils.AdFlexUtils;

final class AdActionReceiver extends BroadcastReceiver
{
	// Attribute
	// ------------------------------
	/** Quảng cáo thực hiện đăng kí nhận gọi lại */
	private InterstitialAds interstitialAds;

	// Constructor
	// ------------------------------
	/**
	 * Hàm tạo
	 * 
	 * @param interstitialAds Quảng cáo thực hiện đăng kí nhận gọi lại
	 */
	AdActionReceiver(InterstitialAds interstitialAds)
	{
		this.interstitialAds = interstitialAds;
	}

	// Override
	// ------------------------------
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String adsAction = "vn.adflex.ads.listener." + interstitialAds.adsId;

		AdFlexUtils.log("=========> adsAction: " + adsAction);

		if(adsAction.equals(intent.getAction()))
		{
			String actionName = intent.getExtras().getString("action");

			// Đóng quảng cáo
			if("onAdsClosed".equals(actionName) && interstitialAds.listener != null)
			{
				interstitialAds.listener.onAdsClosed(interstitialAds);
				interstitialAds.unregisterReceiver();
			}

			// Quảng cáo được gọi
			if("onAdsOpened".equals(actionName) && interstitialAds.listener != null)
			{
				interstitialAds.listener.onAdsOpened(interstitialAds);
			}

			// Chuyển sang ứng dụng khác
			if("onLeaveApplication".equals(actionName) && interstitialAds.listener != null)
			{
				interstitialAds.listener.onLeaveApplication(interstitialAds);
			}
		}
	}
}
