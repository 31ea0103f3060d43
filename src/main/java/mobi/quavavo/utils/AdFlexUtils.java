/*
 * Static helpers with no shared state: tagged logging, one broadcast per ad event, Base64 image
 * decoding, a background read of the advertising ID, toasts and a rounded-rectangle drawable. Each
 * method stands alone, so they can be called in any order.
 */
package mobi.quavavo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.Toast;

import mobi.quavavo.device.DeviceInfo;

/**
 * Logging, broadcasts and small view helpers shared by the whole SDK.
 */
public final class AdFlexUtils {

	private static final String TAG = "AdFlex";

	public static void log(String message) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(TAG, String.valueOf(message));
	}

	public static void loge(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void loge(Throwable e) {
		// Many exceptions have no message, so valueOf is needed here too; the stack trace is
		// logged with it.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	/**
	 * Tells the ad's receiver about one event ("onAdsOpened", "onAdsClosed", "onLeaveApplication").
	 * Pages that are not ads (OPEN_WEB) report nothing.
	 */
	public static void sendBroadcastAction(boolean isAds, Context context, String action, String adsId) {
		if (!isAds) {
			return;
		}
		// The action name ends with the ad's ID, so only a receiver that listens for that ad's
		// action gets the broadcast. The event name goes in the "action" extra.
		Intent intent = new Intent("vn.adflex.ads.listener." + adsId);
		intent.putExtra("action", action);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns null when the data is not Base64 or not an image.
	 */
	public static Bitmap decodeBase64Image(String base64) {
		try {
			byte[] bytes = Base64Codec.decodeString(base64, 0);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			loge(e);
			return null;
		}
	}

	/**
	 * Reads the advertising ID on a background thread and keeps it in the Session.
	 */
	public static void getAdvertisingID(Context context) {
		// Uses a new DeviceInfo on every call and returns at once. The Session holds the ID only
		// after the thread finishes, which is why the test polls for it.
		new Thread(new InfoSaveRunnable(new DeviceInfo(context))).start();
	}

	public static void showToast(Context context, String message) {
		// Toasts need a thread with a Looper, normally the main thread.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * A rounded rectangle in the given #AARRGGBB colour.
	 */
	public static Drawable createRoundedDrawable(String color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
		// GradientDrawable takes the radius in pixels.
		drawable.setColor(Color.parseColor(color));
		drawable.setCornerRadius(radius);
		return drawable;
	}

	private AdFlexUtils() {
	}
}
