package mobi.quavavo.ad;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.quavavo.ui.OnLoadUrlListener;

/**
 * Lớp xử lý sự kiện khi tải xong nội dung của quảng cáo
 */
final class AdLoadListener implements OnLoadUrlListener
{
	private final Activity activity;
	private final int position;
	private final ViewGroup container;

	AdLoadListener(Activity activity, int position, ViewGroup container)
	{
		this.activity = activity;
		this.position = position;
		this.container = container;
	}

	@Override
	public void onDone()
	{
		MobileAd.handler.post(new AdPositionRunnable(activity, position, container));
	}

	@Override
	public void onFail(ErrorCode errorCode)
	{
		// Nothing to do
		// Bỏ qua thất bại
	}
}
