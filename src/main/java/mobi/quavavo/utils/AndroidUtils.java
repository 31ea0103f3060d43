/*
 * Static helpers around Android platform calls. They launch intents to share text, open URLs,
 * install APKs, send SMS, place calls and add shortcuts. They query the package manager for the
 * installer, install time, launcher class, store presence and signing certificate. They also read
 * device state: the top running task, build fields, airplane mode, SIM, network and the
 * unknown-sources setting. The class holds no state between calls, and several lookups catch
 * exceptions and fall back to an empty string, 0 or false. startForegroundWatch hands polling to a
 * ForegroundWaiter thread, which calls getTopPackageName until this app is on top or time runs
 * out.
 */
package mobi.quavavo.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AndroidUtils {

	/**
	 * Wraps a plain-text SEND intent in a chooser titled dialogTitle. No NEW_TASK flag is set, so
	 * callers pass an Activity context; from other contexts the platform requires that flag.
	 */
	public static void shareText(Context paramContext, String dialogTitle,
			String subject, String text) {
		Intent shareIntent = new Intent("android.intent.action.SEND");
		shareIntent.setType("text/plain");
		shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
		shareIntent.putExtra("android.intent.extra.TEXT", text);
		paramContext.startActivity(Intent.createChooser(shareIntent,
				dialogTitle));
	}

	/**
	 * Starts a VIEW intent typed for the SMS/MMS directory, with the message text in the sms_body
	 * extra.
	 */
	@SuppressWarnings("unused")
	private static void sendSms(Context paramContext, String phoneNumber,
			String msg) {
		StringBuilder phoneNumberUri = new StringBuilder("tel:");

		phoneNumberUri.append(phoneNumber);
		Intent sendIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(phoneNumberUri.toString()));
		sendIntent.putExtra("sms_body", msg);
		sendIntent.setType("vnd.android-dir/mms-sms");
		paramContext.startActivity(sendIntent);
	}

	/**
	 * ACTION_CALL dials at once instead of showing the dialer, so the app needs the CALL_PHONE
	 * permission or startActivity throws a SecurityException.
	 */
	@SuppressWarnings("unused")
	private static void callNumber(Context paramContext, String phoneNumber) {
		StringBuilder phoneNumberUri = new StringBuilder("tel:");
		phoneNumberUri.append(phoneNumber);
		Intent callNumberIntent = new Intent(Intent.ACTION_CALL);
		callNumberIntent.setData(Uri.parse(phoneNumberUri.toString()));
		paramContext.startActivity(callNumberIntent);
	}

	/**
	 * Asks the launcher by broadcast to add a home-screen shortcut with this name and icon that
	 * opens url through a VIEW intent. The duplicate extra set to false asks for no second
	 * shortcut with the same name.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private static void addShortcut(Context context, String name, String url,
			Bitmap icon) {
		Intent addIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

		Intent showIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, showIntent);
		addIntent.putExtra("duplicate", false);
		context.getApplicationContext().sendBroadcast(addIntent);
	}

	/**
	 * Tries three ways to open url in turn: the stock browser activity by explicit class, then any
	 * BROWSABLE VIEW handler, then a system chooser.
	 */
	public static void openUrl(Context paramContext, String url) {
		Intent openUrlIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		// NEW_TASK is needed when paramContext is not an Activity.
		openUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// The call only tests presence and throws NameNotFoundException when the stock
			// browser is absent.
			paramContext.getPackageManager().getPackageInfo("com.android.browser",
					PackageManager.GET_ACTIVITIES);
			openUrlIntent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			// Only NameNotFoundException is caught here. If the stock package exists but this
			// startActivity throws, the exception goes to the caller instead of to the fallbacks.
			paramContext.startActivity(openUrlIntent);
		} catch (PackageManager.NameNotFoundException e) {

			try {

				// Without the stock browser, any BROWSABLE activity is tried; if that throws, the
				// chooser is shown. Both need NEW_TASK too when paramContext is not an Activity.
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				browserIntent.setData(Uri.parse(url));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				paramContext.startActivity(browserIntent);
			} catch (Exception e1) {
				AdFlexUtils.loge(e1);
				openInChooser(paramContext, url);
			}
			// Logged after the fallback has run, so the entry appears whether or not the page was
			// opened.
			AdFlexUtils.loge(e);
		}
	}

	/**
	 * Last resort. NEW_TASK goes on the chooser intent, not the inner one, because the chooser is
	 * what gets started. Any failure is only logged.
	 */
	private static void openInChooser(Context paramContext, String url) {
		try {
			AdFlexUtils.loge("=============>  show choose browser");
			Intent openChooserIntent = new Intent("android.intent.action.VIEW");

			openChooserIntent.setData(Uri.parse(url));

			paramContext.startActivity(Intent.createChooser(openChooserIntent,
					"Browser Chooser").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
	}

	@SuppressWarnings("unused")
	private static void openUcBrowser(Context paramContext, String url) {
		Intent ucIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		ucIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// This only checks that UC Browser is installed before targeting it.
			paramContext.getPackageManager().getPackageInfo(
					"com.UCMobile.intl", PackageManager.GET_ACTIVITIES);
			ucIntent.setClassName("com.UCMobile.intl",
					"com.UCMobile.main.UCMobile");
		} catch (PackageManager.NameNotFoundException e) {
			// UC Browser missing: let the system pick a handler
		}
		// Runs in both branches: targeted at that browser when it is installed, otherwise an
		// implicit VIEW intent. If no handler is found, the exception reaches the caller.
		paramContext.startActivity(ucIntent);
	}

	/**
	 * Opens the APK with its MIME type, targeting the system package installer activity when that
	 * package exists and leaving the choice to the system otherwise.
	 */
	public static void installApk(Context context, File file) {
		Intent installIntent = new Intent("android.intent.action.VIEW");
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.putExtra("test", file.getName());
		installIntent.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		try {
			context.getPackageManager().getPackageInfo(
					"com.android.packageinstaller", PackageManager.GET_ACTIVITIES);
			installIntent.setClassName("com.android.packageinstaller",
					"com.android.packageinstaller.PackageInstallerActivity");
		} catch (PackageManager.NameNotFoundException e) {
			// package installer missing: let the system pick a handler
		}
		context.startActivity(installIntent);
	}

	@SuppressWarnings({ "deprecation", "unused" })
	private static void showNotification(Context paramContext, String title,
			String message, String url) {
		// Looks up the launcher icon by resource name, first ic_launcher and then icon.
		// getIdentifier returns 0 when a name is missing, and with neither icon no notification is
		// posted.
		int icon = paramContext.getResources().getIdentifier("ic_launcher",
				"drawable", paramContext.getPackageName());
		if (icon == 0) {
			icon = paramContext.getResources().getIdentifier("icon", "drawable",
					paramContext.getPackageName());
		}
		if (icon == 0) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) paramContext
				.getSystemService("notification");

		Notification notification = new Notification(icon, title,
				System.currentTimeMillis());
		Uri notificationUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		notification.sound = notificationUri;

		Intent notifyIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendNotifyIntent = PendingIntent.getActivity(
				paramContext, 0, notifyIntent, 0);

		notification.setLatestEventInfo(paramContext, title, message,
				pendNotifyIntent);
		// A tap removes the notification.
		notification.flags = (notification.flags | Notification.FLAG_AUTO_CANCEL);

		// The id is fixed at 0, so each call replaces the previous notification from this helper
		// instead of adding another.
		notificationManager.notify(0, notification);
	}

	/**
	 * Reads the package of the top activity in the most recent running task. Any failure, such as
	 * an empty task list, a missing permission or a null field, yields an empty string, so callers
	 * can call equals without a null check.
	 */
	public static String getTopPackageName(Context paramContext) {
		try {
			ActivityManager am = (ActivityManager) paramContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List taskList = am.getRunningTasks(1);
			ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) taskList
					.get(0);
			return runningTaskInfo.topActivity.getPackageName();
		} catch (Exception e) {
		}
		return "";
	}

	public static boolean isTopAppSelf(Context paramContext) {
		String packageName = getTopPackageName(paramContext);
		// An empty string from getTopPackageName never equals a real package name, so failures
		// read as not on top.
		return packageName.equals(paramContext.getPackageName());
	}

	@SuppressWarnings("unused")
	private static boolean isHomeForeground(Context paramContext) {
		Intent homeIntent = new Intent("android.intent.action.MAIN");
		homeIntent.addCategory("android.intent.category.HOME");
		List homeInfoList = paramContext.getPackageManager()
				.queryIntentActivities(homeIntent, 0);
		List<String> homePackageList = new ArrayList<String>(
				homeInfoList.size());
		for (int i = 0; i < homeInfoList.size(); ++i) {
			ResolveInfo homeInfo = ((ResolveInfo) homeInfoList.get(i));
			homePackageList.add(homeInfo.activityInfo.packageName);
		}
		ActivityManager am = (ActivityManager) paramContext
				.getSystemService("activity");
		String topPackage = am.getRunningTasks(1).get(0).topActivity
				.getPackageName();

		return homePackageList.contains(topPackage);
	}

	/**
	 * Returns at once. The listener runs on the waiter's background thread, so UI work inside it
	 * must be posted to the main thread.
	 */
	public static void startForegroundWatch(Context paramContext, long timeout,
			OnForegroundListener listener) {
		ForegroundWaiter waiter = new ForegroundWaiter(timeout, paramContext,
				listener);
		waiter.start();
	}

	/**
	 * Returns the fully qualified class name of the app's launcher activity, or an empty string
	 * when the app declares none.
	 */
	public static String getLaunchClassName(Context context) {
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager
				.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return "";
		}
		return intent.getComponent().getClassName();
	}

	@SuppressWarnings("unused")
	private static boolean isAirplaneOrNoSim(Context paramContext) {
		ContentResolver contentResolver = paramContext.getContentResolver();
		String airplaneMode = "airplane_mode_on";
		// Read with default 0, so a missing setting counts as airplane mode off.
		int airplaneSetting = Settings.System.getInt(contentResolver,
				airplaneMode, 0);
		boolean airplaneOn = airplaneSetting != 0;

		TelephonyManager tm = (TelephonyManager) paramContext
				.getSystemService("phone");
		// Every state other than ready, absent included, counts as no SIM.
		boolean simReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;

		return (airplaneOn) || (!simReady);
	}

	/**
	 * Reports which package installed this app, turning the platform's null (installer not
	 * recorded) into an empty string.
	 */
	public static String getInstallerPackage(Context paramContext) {
		PackageManager packageManager = paramContext.getPackageManager();
		String packageName = paramContext.getPackageName();
		String installerPackage = packageManager
				.getInstallerPackageName(packageName);
		return installerPackage == null ? "" : installerPackage;
	}

	/**
	 * Same lookup for any package. For a package that is not installed, getInstallerPackageName
	 * throws IllegalArgumentException, which is not caught here.
	 */
	public static String getInstallerPackageFor(Context paramContext,
			String packageName) {
		PackageManager packageManager = paramContext.getPackageManager();
		String installerPackage = packageManager
				.getInstallerPackageName(packageName);
		return installerPackage == null ? "" : installerPackage;
	}

	/**
	 * Returns epoch milliseconds of the first install. The result is 0 before Gingerbread, where
	 * the field does not exist, or when the lookup fails.
	 */
	public static Long getFirstInstallTime(Context paramContext) {
		long firstInstallTime = 0L;
		try {
			PackageManager packageManager = paramContext.getPackageManager();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						paramContext.getPackageName(), 0);
				firstInstallTime = packageInfo.firstInstallTime;
			}
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		return firstInstallTime;
	}

	@SuppressWarnings("unused")
	private static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			result = false;
		} else if (networkInfo.isAvailable() && networkInfo.isConnected()) {
			return true;
		}
		return result;
	}

	/**
	 * Checks substrings of build fields: sdk or vbox86 in product or model, or generic in brand;
	 * e.g. a product of sdk_phone_x86 matches.
	 */
	public static Boolean isEmulator() {
		String product = Build.PRODUCT;
		String brand = Build.BRAND;
		String model = Build.MODEL;

		// Null build fields become empty strings, so the contains calls below cannot throw.
		product = product == null ? "" : product;
		model = model == null ? "" : model;
		brand = brand == null ? "" : brand;

		return (product.contains("sdk")) || (model.contains("sdk"))
				|| (product.contains("vbox86")) || (model.contains("vbox86"))
				|| (brand.contains("generic"));
	}

	public static Boolean isMarketInstalled(Context context) {
		String marketName = "com.google.market";
		String marketNameNew = "com.android.vending";
		PackageManager packageManager = context.getPackageManager();
		// Removed apps whose data was kept still match. Both the old and the current Play Store
		// package names count.
		List installedPackages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Walks every installed package until a match, so the cost grows with the number of
		// packages.
		for (Iterator iterator = installedPackages.iterator(); iterator
				.hasNext();) {
			PackageInfo packageInfo = (PackageInfo) iterator.next();
			if (packageInfo.packageName.equals(marketName)
					|| packageInfo.packageName.equals(marketNameNew)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares each of this app's signing certificates, as the hex string from toCharsString, with
	 * the embedded certificate text. Any exact match returns true.
	 */
	public static boolean isSignatureValid(Context paramContext) {
		boolean isSignValid = false;
		String realSign = "308202013082016a02090089b873f91884107c300d06092a864886f70d01010505003045310b3009060355040613024155311330110603550408130a536f6d652d53746174653121301f060355040a1318496e7465726e6574205769646769747320507479204c7464301e170d3132303632313033323335375a170d3339313130363033323335375a3045310b3009060355040613024155311330110603550408130a536f6d652d53746174653121301f060355040a1318496e7465726e6574205769646769747320507479204c746430819f300d06092a864886f70d010101050003818d0030818902818100a56fe4718356a4535747609c217938833d4569dd994d41ad7d7938fa8d522dac0fc3a2598e6336617f97bee02b04cee158758f00de1132194250b85c013f6a74d441b8ef047a5fedbe59127f5338834a8e0aa0fb9543ad36b026997e80998813d94fbf93b6ff976534d1a20c8141f9e81cb9269d3c60e9fa3edc123c5d6c26eb0203010001300d06092a864886f70d010105050003818100566ae88a7a1c6cc7d26ce0f9683fd8ab148bba547bfe9bf326db28bf812f7155a5bd917fb108ec891e3cbabb6801ce5901393ce45535fafdb32ff1e29712a201003399ee1fe85413af6ef75de25eda68922dacb9efd8efc4b9aed05ae1d260e5e772254231562484fc246d8a13cf1f96ff8a8e9b3199d2c7537adb2bb25738a8";
		try {
			PackageManager pm = paramContext.getPackageManager();
			String packageName = paramContext.getPackageName();
			int flags = 64;
			PackageInfo packageInfo = pm
					.getPackageInfo(packageName, flags);
			Signature[] signs = packageInfo.signatures;
			// If signatures is null, the loop throws NullPointerException, and the catch turns
			// that into false.
			for (Signature sign : signs) {
				if (realSign.equals(sign.toCharsString())) {
					return true;
				}
			}
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		return isSignValid;
	}

	public static Boolean isUnknownSourcesEnabled(Context context) {
		try {
			ContentResolver contentResolver = context
					.getContentResolver();
			// Settings.Secure.getInt without a default throws SettingNotFoundException when the
			// setting is absent. The catch turns that into false, as it does any value other than
			// 1.
			return Settings.Secure.getInt(contentResolver, "install_non_market_apps") == 1;
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}

		return false;
	}

}
