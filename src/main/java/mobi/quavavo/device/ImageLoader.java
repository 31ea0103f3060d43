/*
 * Fetches an image URL over HttpURLConnection on the calling thread, decodes it with BitmapFactory
 * and keeps the result in a HashMap keyed by URL string. The cache has no size limit and lasts as
 * long as the loader.
 */
package mobi.quavavo.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import mobi.quavavo.utils.AdFlexUtils;

/**
 * Downloads images and keeps each one in memory, so asking again for the same URL costs nothing.
 */
public final class ImageLoader {

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * Images are fetched over HTTP, so the caller's context is not kept.
	 */
	public ImageLoader(Context context) {
	}

	/**
	 * Returns null when the URL is empty, cannot be fetched or is not an image.
	 */
	public Bitmap getBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// containsKey is used rather than a null check because failures are cached as null too: a
		// URL that failed once returns null without another fetch.
		if (cache.containsKey(url)) {
			return cache.get(url);
		}
		Bitmap bitmap = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// 30 second connect and read timeouts bound how long one call can block.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			StreamUtils.copy(input, bytes);
			input.close();
			bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		cache.put(url, bitmap);
		return bitmap;
	}
}
