package mobi.quavavo.ad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import mobi.quavavo.utils.AdFlexUtils;

final class DragTouchListener implements View.OnTouchListener
{
	/** Các giá trị trong việc tính toán quá trình drag and drop */
	private int lastX, downX, lastY, downY;
	private final int threshold;
	private final ViewGroup container;
	private boolean dragging;

	DragTouchListener(int threshold, ViewGroup container)
	{
		this.threshold = threshold;
		this.container = container;
	}

	public boolean onTouch(View view, MotionEvent event)
	{
		try
		{
			switch(event.getAction())
			{

				case MotionEvent.ACTION_OUTSIDE:
					return true;

				default:
					int diffX = lastX - downX;
					int diffY = lastY - downY;

					switch(event.getAction())
					{
						// Bắt đầu chạm
						case MotionEvent.ACTION_DOWN:
							MobileAd.giftImage.setVisibility(View.GONE);
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
							downX = lastX;
							downY = lastY;

							// Cho phép view con xử lý tiếp
							return false;

						// Thả ra
						case MotionEvent.ACTION_UP:

							// Nếu đang kéo (drag)
							if(dragging)
							{
								MobileAd.giftImage.setVisibility(View.GONE);
								if(MobileAd.adWebView.getY() >= threshold)
								{
									MobileAd.stopGiftLoading(container);
								}

								// Nghỉ kéo
								dragging = false;

								// Dừng sự kiện của view con
								return true;
							}
							else
							{
								// Cho phép view con xử lý tiếp
								return false;
							}

						// Kéo
						case MotionEvent.ACTION_MOVE:
							MobileAd.giftImage.setVisibility(View.VISIBLE);
							// Tính toán sự di chuyển của ngón tay 
							int deltaX = (int) event.getRawX() - lastX;
							int deltaY = (int) event.getRawY() - lastY;
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();

							// Bỏ qua di chuyển nhỏ hơn 10x, 10y khi chưa kéo
							if(dragging || Math.abs(diffX) >= 10 || Math.abs(diffY) >= 10)
							{
								// Đang kéo (drag)
								dragging = true;

								//Kéo AdWebView
								if(event.getPointerCount() == 1)
								{
									MobileAd.adWebView.setX(MobileAd.adWebView.getX() + deltaX);
									MobileAd.adWebView.setY(MobileAd.adWebView.getY() + deltaY);
									
									MobileAd.giftImage.setX(MobileAd.adWebView.getX() + deltaX);
									if(MobileAd.adWebView.getY() >= threshold)
									{
										MobileAd.giftImage.setY(MobileAd.adWebView.getY() + deltaY);
									}else
									{
										MobileAd.giftImage.setY(threshold);
									}
								}
							}

							// Dừng sự kiện của view con
							return true;
					}
			}

			// Dừng sự kiện của view con
			return true;
		}
		catch(Exception ex)
		{
			AdFlexUtils.loge(ex);
			return true;
		}
	}
}
