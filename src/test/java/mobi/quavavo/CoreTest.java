/*
 * Robolectric tests that run the SDK against a local test host. Host.start provides the
 * application before each test, plus a local server that records requests, and the tests read that
 * record. They cover ads URLs with and without encryption, targeting parameters, the manifest ref
 * code, device and network info, app and package queries, intents, AES round trips, and Base64
 * output compared with the platform codec. The session and its settings are process-wide, so a
 * setting one test changes stays visible to later tests unless that test removes it.
 */
package mobi.quavavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.quavavo.ad.AdsRequest;
import mobi.quavavo.ad.AdsUrlUtils;
import mobi.quavavo.ad.Gender;
import mobi.quavavo.ad.utils.AesCipher;
import mobi.quavavo.ad.utils.Base64Coder;
import mobi.quavavo.ad.utils.StringUtils;
import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.sdk.AdFlexCore;
import mobi.quavavo.session.Session;
import mobi.quavavo.stub.Host;
import mobi.quavavo.ui.AdFlexWebView;
import mobi.quavavo.ui.AdIcon;
import mobi.quavavo.utils.AdFlexSession;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.AndroidUtils;
import mobi.quavavo.utils.Base64Codec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Host.start sets up the host app, including the manifest ref code PUB-1 that later
        // assertions expect.
        app = Host.start().getApplication();
    }

    private static Uri decryptedQuery(String url) throws Exception {
        // Takes the data parameter from an encrypted ads URL, decodes it with
        // StringUtils.decodeUrlParam and parses the plain query under a dummy host, so
        // getQueryParameter can read its pairs.
        return Uri.parse("http://x/?" + StringUtils.decodeUrlParam(Uri.parse(url).getQueryParameter("data")));
    }

    @Test
    public void adsUrlCarriesEncryptedQuery() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ads_type", "banner");
        String url = AdFlexSession.getInstance(app).buildAdsUrl("app", params, true);
        Uri uri = Uri.parse(url);
        // In the test settings the ads endpoint key resolves to the local server's /ads path, and
        // everything before the ? must match it.
        assertEquals("http://127.0.0.1:" + Uri.parse(Host.server().base()).getPort() + "/ads", url.substring(0, url.indexOf('?')));
        assertEquals("ANDROID_SDK", uri.getQueryParameter("sdk"));
        assertEquals("2.2", uri.getQueryParameter("v"));
        Uri query = decryptedQuery(url);
        assertEquals("banner", query.getQueryParameter("ads_type"));
        // ref_code comes from the host manifest through buildParams, and package comes from
        // DeviceInfo.
        assertEquals("PUB-1", query.getQueryParameter("ref_code"));
        assertEquals(app.getPackageName(), query.getQueryParameter("package"));
        assertEquals("app", query.getQueryParameter("screen"));
        // t is only checked for presence, because it is the current time.
        assertNotNull(query.getQueryParameter("t"));

        // With encrypt false the same pairs sit directly in the query, and there is no data
        // parameter.
        Uri plain = Uri.parse(AdFlexSession.getInstance(app).buildAdsUrl("app", params, false));
        assertNull(plain.getQueryParameter("data"));
        assertEquals("banner", plain.getQueryParameter("ads_type"));
    }

    @Test
    public void targetingGoesIntoInterstitialAndBannerUrls() throws Exception {
        AdsRequest request = new AdsRequest();
        request.setAge(30);
        request.setGender(Gender.FEMALE);
        request.setExtParams("screen", "home");
        request.setExtParams("k", "v");
        // Age, gender and the extras all reach the decrypted query; the extra named screen becomes
        // the screen parameter.
        Uri query = decryptedQuery(AdsUrlUtils.getInterstitialAdsUrl(app, request, null));
        assertEquals("30", query.getQueryParameter("age"));
        assertEquals("FEMALE", query.getQueryParameter("gender"));
        assertEquals("v", query.getQueryParameter("k"));
        assertEquals("home", query.getQueryParameter("screen"));
        // Without an app key, the interstitial URL names its type as fullscreen.
        assertEquals("fullscreen", query.getQueryParameter("ads_type"));

        request.setAppKey("KEY");
        // Once an app key is set, it is sent as app_key and ads_type is left out.
        query = decryptedQuery(AdsUrlUtils.getInterstitialAdsUrl(app, request, null));
        assertEquals("KEY", query.getQueryParameter("app_key"));
        assertNull(query.getQueryParameter("ads_type"));

        AdFlexWebView view = new AdFlexWebView(app);
        // A banner request with default targeting is typed banner.
        assertEquals("banner", decryptedQuery(AdsUrlUtils.LoadBannerAds(app, new AdsRequest(), view)).getQueryParameter("ads_type"));
        // A banner_ads_url setting replaces the built URL entirely. The finally block removes it,
        // so later tests see the shared settings as before.
        AdFlexSession.getProperties().setProperty("banner_ads_url", "http://127.0.0.1:1/fixed");
        try {
            assertEquals("http://127.0.0.1:1/fixed", AdsUrlUtils.LoadBannerAds(app, new AdsRequest(), view));
        } finally {
            AdFlexSession.getProperties().remove("banner_ads_url");
        }
        // A null request gives an empty string, not an exception.
        assertEquals("", AdsUrlUtils.LoadBannerAds(app, null, view));
    }

    @Test
    public void refCodeComesFromHostManifest() {
        assertEquals("PUB-1", AdFlexSession.loadRefCode(app));
        // After the manifest value is cleared, loadRefCode returns null.
        Host.setRefCode(app, null);
        assertNull(AdFlexSession.loadRefCode(app));
    }

    @Test
    public void reportsReachReportEndpoint() throws Exception {
        AdFlexSession session = AdFlexSession.getInstance(app);
        // The report runs on a background thread, so the test waits for the server to log a
        // /report request before it checks the query.
        session.sendInBackground("report_title", "hello");
        String entry = Host.awaitRequest("/report {sdk=ANDROID_SDK");
        // The logged entry is the failure message, so a mismatch shows the whole request.
        assertTrue(entry, entry.contains("title=report_title") && entry.contains("msg=hello") && entry.contains("ref_code=PUB-1"));

        session.sendInBackground("dl_title", "m", "detail", "http://a/b.apk");
        // The download report has its own thread too, so the test waits until two /report requests
        // are logged.
        Host.await(() -> Host.count("/report") >= 2);
        assertTrue(Host.log().contains("action=download_report"));

        // sendDownloadEvent blocks until the server answers, so its event is in the log right
        // after the call.
        session.sendDownloadEvent("start", "http://a/b.apk");
        assertTrue(Host.log().contains("event=start"));
    }

    @Test
    public void deviceInfoAndSession() throws Exception {
        DeviceInfo info = new DeviceInfo(app);
        assertEquals(app.getPackageName(), info.packageName());
        // Screen size is the width, an x, then the height, so 480 and 800 give 480x800.
        assertEquals(info.getScreenWidth() + "x" + info.getScreenHeight(), info.getScreenSize());
        assertEquals(java.util.Locale.getDefault().toLanguageTag(), info.getLocale());
        // With no account on the device, the name is empty, not null.
        assertEquals("", info.getAccountName());
        // After the shadow account manager gets an account, that account's name is returned.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        assertEquals("user@example.com", info.getAccountName());

        String id = info.getAdvertisingId();
        assertNotNull(id);
        // Two reads give the same ID, so it can be compared with the copy the Session holds.
        assertEquals(id, info.getAdvertisingId());
        AdFlexUtils.getAdvertisingID(app);
        // getAdvertisingID fills the Session on a background thread, and Host.await polls until
        // the value matches.
        Host.await(() -> id.equals(Session.getInstance().getAdvertisingId()));

        // logScreenSize writes the screen width and height into the Session config.
        AdFlexCore.logScreenSize(app);
        assertEquals(info.getScreenWidth(), Session.getInstance().getConfig().width);
        assertEquals(info.getScreenHeight(), Session.getInstance().getConfig().height);
    }

    @Test
    public void networkTypeBranches() {
        DeviceInfo info = new DeviceInfo(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each case swaps the active network in the shadow connectivity manager and checks the
        // name that getNetworkType derives.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", info.getNetworkType());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED);
        // Subtype 13 is given the name LTE, and a mobile network reports its subtype name.
        mobile.setSubtype(13, "LTE");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals("LTE", info.getNetworkType());
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection; for a network that is neither Wi-Fi nor mobile,
        // getNetworkType returns that name.
        ReflectionHelpers.setField(ethernet, "mTypeName", "ETHERNET");
        shadowOf(cm).setActiveNetworkInfo(ethernet);
        assertEquals("ETHERNET", info.getNetworkType());
        // No active network gives UNKNOWN.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("UNKNOWN", info.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With the network-state permission denied, the same Wi-Fi network also reads as UNKNOWN.
        shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
        assertEquals("UNKNOWN", info.getNetworkType());
    }

    @Test
    public void appQueries() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running tasks, the top package is empty and the app does not count as on top.
        assertEquals("", AndroidUtils.getTopPackageName(app));
        assertFalse(AndroidUtils.isTopAppSelf(app));
        final AtomicBoolean late = new AtomicBoolean();
        final AtomicBoolean foreground = new AtomicBoolean();
        // The first watcher has a one-second timeout, and the two-second sleep lets it expire
        // before any task is set.
        AndroidUtils.startForegroundWatch(app, 1000L, () -> late.set(true));
        Thread.sleep(2000L);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "Main");
        // A task whose top activity is in this package makes the app count as on top.
        shadowOf(am).setTasks(Collections.singletonList(task));
        assertTrue(AndroidUtils.isTopAppSelf(app));
        AndroidUtils.startForegroundWatch(app, 60000L, () -> foreground.set(true));
        // The second watcher has a long timeout and fires once the app is on top.
        Host.await(foreground::get);
        // The pause gives the expired first watcher time to make any late call before the check.
        Thread.sleep(600L);
        // the first waiter gave up at its timeout, before the app came to the foreground
        assertFalse(late.get());

        // Where the package manager has no answer, with no launch activity or no installer, the
        // result is an empty string.
        assertEquals("", AndroidUtils.getLaunchClassName(app));
        assertEquals("", AndroidUtils.getInstallerPackage(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // The installer name is read back from the package manager.
        assertEquals("com.android.vending", AndroidUtils.getInstallerPackage(app));
        // isMarketInstalled turns true only after a package with that name is installed in the
        // shadow package manager.
        assertFalse(AndroidUtils.isMarketInstalled(app));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(market);
        assertTrue(AndroidUtils.isMarketInstalled(app));
        // The test app's signature does not pass isSignatureValid.
        assertFalse(AndroidUtils.isSignatureValid(app));
        assertFalse(AndroidUtils.isUnknownSourcesEnabled(app));
        // The unknown-sources check reads the install_non_market_apps secure setting, and 1 turns
        // it on.
        Settings.Secure.putInt(app.getContentResolver(), "install_non_market_apps", 1);
        assertTrue(AndroidUtils.isUnknownSourcesEnabled(app));
    }

    @Test
    public void intents() {
        // A real activity is needed, because the helpers start activities from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUtils.shareText(activity, "Share", "Subject", "Text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // shareText wraps an ACTION_SEND intent in a chooser, and the inner intent is the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));

        // No stock browser: any browsable activity, once.
        AndroidUtils.openUrl(activity, "http://example.com/a");
        Intent browsable = shadowOf(activity).getNextStartedActivity();
        assertTrue(browsable.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Nothing handles it: the chooser.
        shadowOf(app).checkActivities(true);
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new android.content.pm.ActivityInfo();
        resolveInfo.activityInfo.packageName = "android";
        resolveInfo.activityInfo.name = "Chooser";
        // While activity checking is on, the chooser is the only registered target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(chooserIntent, resolveInfo);
        AndroidUtils.openUrl(activity, "http://example.com/b");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Activity checking is turned off again, so later starts are not checked.
        shadowOf(app).checkActivities(false);

        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.browser";
        shadowOf(app.getPackageManager()).installPackage(browser);
        // Once a package with the stock browser name exists, openUrl targets its BrowserActivity
        // directly, with the URL as data.
        AndroidUtils.openUrl(activity, "http://example.com/c");
        Intent stock = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.browser.BrowserActivity", stock.getComponent().getClassName());
        assertEquals("http://example.com/c", stock.getDataString());

        // installApk sends a file URI with the package-archive MIME type and no explicit
        // component, so the system picks the handler.
        AndroidUtils.installApk(activity, new File("/sdcard/Download/a.apk"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/Download/a.apk", install.getDataString());
        assertNull(install.getComponent());
    }

    @Test
    public void aesRoundTrip() throws Exception {
        AesCipher cipher = new AesCipher();
        String text = "ref_code=PUB-1&screen=app&t=123456789";
        // The ciphertext must not contain the plain text.
        String encrypted = cipher.encrypt(text);
        assertFalse(encrypted.contains("screen"));
        assertEquals(text, cipher.decrypt(encrypted));
        // encryptUrlData and decodeUrlParam undo each other on the same text, the pair that
        // decryptedQuery relies on.
        assertEquals(text, StringUtils.decodeUrlParam(StringUtils.encryptUrlData(text)));
        try {
            // Encrypting an empty string must throw, and any exception type is accepted.
            cipher.encrypt("");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void base64MatchesAndroidForEveryFlag() {
        // The fixed seed 7 makes the random data the same on every run.
        Random random = new Random(7);
        // These are android.util.Base64 flag bits, alone and combined; for example, 2 | 8 is 10.
        int[] flags = {0, 1, 2, 4, 8, 1 | 2, 2 | 8, 1 | 8, 4 | 1, 1 | 2 | 8};
        for (int flag : flags) {
            // Lengths cover empty input, each remainder modulo 3, and sizes around the line wrap:
            // 57 bytes fill exactly one 76-character line, and 114 fill two.
            for (int len : new int[] {0, 1, 2, 3, 56, 57, 58, 114, 200}) {
                byte[] data = new byte[len];
                random.nextBytes(data);
                String expected = Base64.encodeToString(data, flag);
                // Base64Coder must produce the platform's exact text and decode that text back to
                // the same bytes.
                assertEquals("flag " + flag + " len " + len, expected, Base64Coder.encodeToString(data, flag));
                assertArrayEquals(data, Base64Coder.decode(expected, flag));
                // Base64Codec is checked only on flags without 8.
                if ((flag & 8) == 0) {
                    assertArrayEquals(data, Base64Codec.decodeString(expected, flag));
                }
            }
        }
        // Malformed inputs are a lone character, short padding, padding in front, data after
        // padding, and a character after a single =. Both decoders must throw
        // IllegalArgumentException for each.
        for (String bad : new String[] {"Q", "QQ=", "=QQQ", "QQ==Q", "QQ=A"}) {
            try {
                Base64.decode(bad, 0);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
            try {
                Base64Coder.decode(bad, 0);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        // Input with whitespace and a character outside the alphabet must decode to the same bytes
        // as the platform decoder gives.
        assertArrayEquals(Base64.decode("Q Q\n!Q=", 0), Base64Coder.decode("Q Q\n!Q=", 0));
        for (AdIcon icon : AdIcon.values()) {
            // Every icon must decode to an image; a null from decodeBase64Image would fail at
            // getWidth.
            Bitmap bitmap = AdFlexUtils.decodeBase64Image(icon.getBase64());
            assertEquals(32, bitmap.getWidth());
        }
        // Pins the constant order, so code that relies on ordinals or on values() keeps its
        // meaning.
        assertEquals(Arrays.asList("MUTE", "UNMUTE", "PLAY_ICON", "REPLAY"), Arrays.asList(Arrays.stream(AdIcon.values()).map(Enum::name).toArray()));
    }
}
