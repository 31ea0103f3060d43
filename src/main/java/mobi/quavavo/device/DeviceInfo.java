/*
 * Reads device and environment facts from a Context: package name, Android ID, network type,
 * screen size, the first Google account name, locale and advertising ID. Each getter reads the
 * platform on every call and keeps no cached state. Every getter except packageName and getLocale
 * catches exceptions and returns a fixed fallback instead of throwing: "", "UNKNOWN", 1 or null.
 * The context must be set, through the one-argument constructor or the public field, before
 * calling the getters that need it; the no-argument constructor leaves it null.
 */
package mobi.quavavo.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings.Secure;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Locale;

import mobi.quavavo.utils.AdFlexUtils;

public class DeviceInfo {

	/**
	 * Public and non-final, so callers may replace it at any time; null until set.
	 */
	public Context context;
	/**
	 * Package-private, and otherwise set only through the private setter.
	 */
	ImageView image;
	ProgressBar progressBar;

	public final ImageView getImage() {
		return image;
	}

	private void setImage(ImageView image) {
		this.image = image;
	}

	public final ProgressBar getProgressBar() {
		return progressBar;
	}

	private void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public DeviceInfo() {
	}

	public DeviceInfo(Context context) {
		this.context = context;
	}
	
	public String packageName() {
		return context.getPackageName();
	}

	/**
	 * Returns "" both when the setting is null and when the lookup throws, so callers never
	 * receive null.
	 */
	public String getAndroidId() {
		try {
			String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			if (androidId == null) {
				androidId = "";
			}
			return androidId;
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		return "";
	}
	
	/**
	 * Gives "WIFI", the mobile subtype name, or the type name of any other network. It stays
	 * "UNKNOWN" without ACCESS_NETWORK_STATE, with no connected or connecting network, or when the
	 * outer lookup throws. It becomes "" when reading the network info throws.
	 */
	public String getNetworkType() {
		String netType = "UNKNOWN";
		try {
			// Checking the permission first means the connectivity lookup runs only when access to
			// network state has been granted.
			int result = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
			if (result == PackageManager.PERMISSION_GRANTED) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				try {
					if (info != null && info.isConnectedOrConnecting()) {
						if (info.getType() == ConnectivityManager.TYPE_WIFI) {
							netType = "WIFI";
						} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
							ConnectivityManager cm2 = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo info2 = cm2.getActiveNetworkInfo();
							// The subtype comes from a second lookup of the active network, not
							// from info.
							netType = info2.getSubtypeName();
						} else {
							netType = info.getTypeName();
						}
					}
				} catch (Exception e) {
					netType = "";
				}
			}
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		return netType;
	}

	/**
	 * Pixel width and height of the default display joined with "x", for example 1080 and 1920
	 * give "1080x1920"; returns "" on failure.
	 */
	public String getScreenSize() {
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			return w + "x" + h;
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		return "";
	}

	public int getScreenWidth() {
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			return display.getWidth();
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		// Falls back to 1 rather than 0 when the display lookup throws.
		return 1;
	}

	public int getScreenHeight() {
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			return display.getHeight();
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		return 1;
	}

	/**
	 * Takes the first account of type "com.google" and returns its name. Returns "" when there is
	 * no such account or when the lookup throws, for example if account access is not granted.
	 * Unlike the other getters, it does not pass the exception to loge.
	 */
	public String getAccountName() {
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account account = null;
			Account[] accountsByType = accountManager.getAccountsByType("com.google");
			if (accountsByType.length > 0) {
				account = accountsByType[0];
			}
			if (account == null) {
				return "";
			}
			return account.name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The default locale as language tag, for example "vi-VN".
	 */
	public String getLocale() {
		return Locale.getDefault().toLanguageTag();
	}

	/**
	 * Asks Google Play services' AdvertisingIdClient, when the host app has it, for the advertising
	 * ID; null when it is missing or fails.
	 */
	public String getAdvertisingId() {
		try {
			// The class is looked up by name at run time, so a host app without Play services
			// reaches the catch and gets null.
			Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
			return (String) info.getClass().getMethod("getId").invoke(info);
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		return null;
	}

}
