package mobi.quavavo.ad;

import android.view.ViewGroup;

import mobi.quavavo.ui.AdFlexClickHandler;

/**
 * Lớp xử lý sự kiện click đóng quảng cáo
 */
final class ViewCloseClickHandler extends AdFlexClickHandler
{
	private final ViewGroup container;
	
	ViewCloseClickHandler(ViewGroup container)
	{
		this.container = container;
	}

	@Override
	public boolean handleCloseAction()
	{
		MobileAd.stopGiftLoading(container);

		return true;
	}

	@Override
	public boolean handleRestoreViewAction()
	{
		// Do nothing
		return true;
	}
}
