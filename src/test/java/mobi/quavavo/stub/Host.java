/*
 * Test helpers: one server per JVM, started on first use, and a mark into its request log so that
 * log, count and awaitRequest see only a test's own requests. await pumps the main looper while
 * polling, so that broadcasts and callbacks posted there actually run. loadPage replays a page
 * load to a WebView's clients. start() should come first in a test, because it sets the mark.
 */
package mobi.quavavo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.quavavo.ad.Ads;
import mobi.quavavo.ad.AdsListener;
import mobi.quavavo.ad.ErrorCode;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the host's part that Robolectric does not: the ad server, the ref code in the manifest, the
 * WebView engine loading a page, and waiting for the SDK's background threads.
 */
public final class Host {

    /**
     * Static and never stopped here, so all tests in the JVM share this server, its port and its
     * growing log.
     */
    private static AdServer server;
    /**
     * Index into the server's log: entries before this index belong to earlier tests.
     */
    private static int mark;

    /**
     * synchronized, so concurrent first calls cannot try to start two servers on the same port.
     */
    public static synchronized AdServer server() throws IOException {
        if (server == null) {
            server = new AdServer().start();
        }
        return server;
    }

    /**
     * A host activity, as the tests' app: network-state permission granted, ref code PUB-1, and the
     * request checks below counting from here.
     */
    public static Activity start() throws IOException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        setRefCode(host, "PUB-1");
        mark();
        return host;
    }

    /** From now on the request checks below see only requests made after this call. */
    public static void mark() throws IOException {
        mark = server().requests().size();
    }

    /** The requests since mark(), as one string. */
    public static String log() throws IOException {
        List<String> all = server().requests();
        // Returns the list's string form, "[entry, entry]", so contains() matches text from any
        // entry; for example "msg=1008" matches a logged query map {..., msg=1008}.
        return all.subList(mark, all.size()).toString();
    }

    /**
     * The whole metaData bundle is replaced; with a null refCode it is empty, so the app has no
     * ref code at all.
     */
    public static void setRefCode(Context context, String refCode) {
        Bundle metaData = new Bundle();
        if (refCode != null) {
            metaData.putString("ADFLEX_REF_CODE", refCode);
        }
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20,000 ms from the call; once it passes, the next false check throws.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs work posted to the main thread, such as broadcasts and callbacks, then sleeps
            // 20 ms so that background threads can progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle after success runs anything posted along with the change that made the
        // condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a request to the stand-in server whose log entry starts with prefix. */
    public static String awaitRequest(final String prefix) throws Exception {
        // A one-element array lets the lambda hand its result out. The loop keeps the last match,
        // so the newest matching entry is returned.
        final String[] found = new String[1];
        await(() -> {
            List<String> all = server().requests();
            for (String entry : all.subList(mark, all.size())) {
                if (entry.startsWith(prefix)) {
                    found[0] = entry;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Counts without waiting: it reads only what has already been logged since mark().
     */
    public static int count(String prefix) throws IOException {
        int n = 0;
        List<String> all = server().requests();
        for (String entry : all.subList(mark, all.size())) {
            n += entry.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * The engine's part of a page load: waits until the view was asked to load a page, fetches it
     * and calls the view's own clients as a WebView does (started, finished, the page's alert).
     * alert false leaves out the alert, as a page that never reports itself.
     */
    public static String loadPage(final WebView view, boolean alert) throws Exception {
        final ShadowWebView shadow = shadowOf(view);
        // Loads whose URL does not start with "http" are skipped, and the call waits for one that
        // does.
        await(() -> shadow.getLastLoadedUrl() != null && shadow.getLastLoadedUrl().startsWith("http"));
        String url = shadow.getLastLoadedUrl();
        // The page is fetched by plain Java networking, not by the WebView.
        String html = fetch(url);
        shadow.getWebViewClient().onPageStarted(view, url, null);
        shadow.getWebViewClient().onPageFinished(view, url);
        if (alert) {
            // The whole page HTML is passed as the alert message; WebViewTest shows the view
            // reading the impression URL, the size and the close link from such a message. The
            // JsResult's listener does nothing.
            shadow.getWebChromeClient().onJsAlert(view, url, html, new JsResult(result -> { }));
        }
        return url;
    }

    /** Records each callback as a word, such as "loaded" or "failed NO_FILL". */
    public static final class Recorder implements AdsListener {
        /**
         * A synchronized list, so that adds made outside the test thread and the contains() check
         * in await each take the list's lock.
         */
        public final List<String> events = java.util.Collections.synchronizedList(new ArrayList<String>());

        public void onAdsClosed(Ads ads) { events.add("closed"); }

        public void onAdsFailedToLoad(Ads ads, ErrorCode errorCode) { events.add("failed " + errorCode); }

        public void onAdsOpened(Ads ads) { events.add("opened"); }

        public void onAdsLoaded(Ads ads) { events.add("loaded"); }

        public void onLeaveApplication(Ads ads) { events.add("left"); }

        /**
         * Matches the whole event word, for example "failed NO_FILL", and does not match a prefix.
         */
        public void await(final String event) throws Exception {
            Host.await(() -> events.contains(event));
        }
    }

    private Host() {
    }
}
