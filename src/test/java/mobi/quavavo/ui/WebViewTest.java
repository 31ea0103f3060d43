/*
 * Robolectric tests of AdFlexWebView: how it reads a page that is reported to its WebChromeClient
 * as a JS alert, and what its loadUrl reports to an OnLoadUrlListener. alert() calls the view's
 * own chrome client directly. waitThreadOutcomes uses Host.loadPage for the first load only.
 */
package mobi.quavavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.webkit.JsResult;

import java.util.ArrayList;
import java.util.List;

import mobi.quavavo.ad.ErrorCode;
import mobi.quavavo.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void alert(AdFlexWebView view, String message) {
        shadowOf(view).getWebChromeClient().onJsAlert(view, "http://x", message, new JsResult(result -> { }));
    }

    @Test
    public void alertReportsPageOnlyWithCloseMarkerWhenAutoResizing() {
        AdFlexWebView view = new AdFlexWebView(app);
        // The script's "300x250" is split into a width of 300 and a height of 250. With auto
        // resize on and no close link, the ad is not yet counted as received.
        alert(view, "<html><script>var impression_url = \"http://h/imp?a=1\"; var ad_size = \"300x250\";</script></html>");
        assertFalse(view.isAdReceived());
        assertEquals("http://h/imp?a=1", view.getImpressionUrl());
        assertEquals(300, view.getAdWidth());
        assertEquals(250, view.getAdHeight());
        alert(view, "<a href=\"adflex://close\">x</a>");
        assertTrue(view.isAdReceived());

        AdFlexWebView fixed = new AdFlexWebView(app);
        fixed.setAutoResize(false);
        // With auto resize off, any page counts as received, and the size stays 0.
        alert(fixed, "<html></html>");
        assertTrue(fixed.isAdReceived());
        assertEquals(0, fixed.getAdWidth());
    }

    @Test
    public void waitThreadOutcomes() throws Exception {
        final List<String> results = new ArrayList<String>();
        OnLoadUrlListener listener = new OnLoadUrlListener() {
            public void onDone() { results.add("done"); }

            public void onFail(ErrorCode errorCode) { results.add(errorCode.name()); }
        };
        AdFlexWebView view = new AdFlexWebView(app);
        // A timeout of 2000 ms keeps the loads below short.
        view.timeoutMillis = 2000;
        String url = Host.server().base() + "/ads?ads_type=banner";
        view.loadUrl(url, listener);
        // The page loads, but alert false means it never reports itself, so this load ends in
        // NO_FILL.
        Host.loadPage(view, false);
        Host.await(() -> results.size() == 1);
        // No page load is replayed this time, and the outcome is NETWORK_ERROR.
        view.loadUrl(url, listener);
        Host.await(() -> results.size() == 2);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no active network, the third load also ends in NETWORK_ERROR.
        shadowOf(cm).setActiveNetworkInfo(null);
        view.loadUrl(url, listener);
        Host.await(() -> results.size() == 3);
        assertEquals("[NO_FILL, NETWORK_ERROR, NETWORK_ERROR]", results.toString());
        assertEquals(url, view.getAdUrl());
    }
}
