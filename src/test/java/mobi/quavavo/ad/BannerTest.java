/*
 * Robolectric tests for the banner view AdsView, run against an activity from the stub Host. Each
 * test builds a view, either in code or from the attributes of an XML layout. It then checks the
 * URL the inner web view was told to load, the view's visibility, listener events and impression
 * requests. Targeting is read back by decoding the data parameter of the last loaded URL. Loading
 * is asynchronous, so tests wait with Host.await or Host.awaitRequest before asserting.
 */
package mobi.quavavo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import mobi.quavavo.ad.utils.StringUtils;
import mobi.quavavo.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private Activity host;
    /**
     * Records each listener callback as a string such as "loaded" or "failed NO_FILL". Tests
     * assert on its events list or wait for one of these strings.
     */
    private final Host.Recorder recorder = new Host.Recorder();

    @Before
    public void setUp() throws Exception {
        host = Host.start();
    }

    /**
     * Rebuilds a load's targeting. The data parameter of the last loaded URL is decoded and put
     * behind a dummy http URL, so Uri can read it as a plain query string. Callers must first wait
     * until a URL has been loaded.
     */
    private static Uri query(AdsView view) throws Exception {
        Uri url = Uri.parse(shadowOf(view.webView).getLastLoadedUrl());
        return Uri.parse("http://x/?" + StringUtils.decodeUrlParam(url.getQueryParameter("data")));
    }

    /**
     * Positions a parser at the first start tag of the named XML resource. The AdsView constructor
     * then gets that element's attributes as an AttributeSet, as it would during layout inflation.
     */
    private AdsView fromLayout(String name) throws Exception {
        XmlResourceParser parser = host.getResources().getXml(host.getResources().getIdentifier(name, "xml", host.getPackageName()));
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return new AdsView(host, Xml.asAttributeSet(parser));
    }

    @Test
    public void layoutAttributesStartTheLoad() throws Exception {
        AdsView view = fromLayout("banner");
        // The load starts asynchronously from the layout attributes alone. Wait for the URL before
        // decoding it.
        Host.await(() -> shadowOf(view.webView).getLastLoadedUrl() != null);
        Uri query = query(view);
        assertEquals("banner", query.getQueryParameter("ads_type"));
        assertEquals("25", query.getQueryParameter("age"));
        assertEquals("FEMALE", query.getQueryParameter("gender"));
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void madeInCodeLoadsShowsAndCountsOneImpression() throws Exception {
        AdsView view = new AdsView(host);
        view.setAdsListener(recorder);
        // With setXable(true) this view ends up VISIBLE. The code-made view in the gravity test
        // never gets this call and goes GONE.
        view.setXable(true);
        AdsRequest request = new AdsRequest();
        request.setGender(Gender.MALE);
        view.loadAds(request);
        // A second loadAds while the first is still loading is ignored, so the query must still
        // say MALE.
        AdsRequest ignored = new AdsRequest();
        ignored.setGender(Gender.FEMALE);
        view.loadAds(ignored);
        Host.await(() -> shadowOf(view.webView).getLastLoadedUrl() != null);
        assertEquals("MALE", query(view).getQueryParameter("gender"));
        // A successful page load (true) must fire the loaded event.
        Host.loadPage(view.webView, true);
        recorder.await("loaded");
        assertTrue(view.isReady());
        Host.awaitRequest("/impression {ads_type=banner");
        // The pause gives a duplicate impression time to arrive before counting; exactly one must
        // have been sent.
        Thread.sleep(300);
        assertEquals(1, Host.count("/impression {ads_type=banner"));
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void failedLoadAllowsNewLoad() throws Exception {
        AdsView view = new AdsView(host);
        view.setAdsListener(recorder);
        // The private timeoutMillis field is set to 2000 by reflection before the load, which
        // keeps any timeout-driven wait on the failed load short.
        org.robolectric.util.ReflectionHelpers.setField(view.webView, "timeoutMillis", 2000);
        view.loadAds(new AdsRequest());
        Host.loadPage(view.webView, false);
        recorder.await("failed NO_FILL");
        assertFalse(view.isReady());
        // The failure must clear the loading flag. Otherwise the next loadAds would be dropped
        // like the duplicate above; here it sets the flag again.
        assertFalse(view.loading);
        view.loadAds(new AdsRequest());
        assertTrue(view.loading);
    }

    @Test
    public void shownOnlyWhenEnabledAndPlacedByGravity() throws Exception {
        AdsView hidden = new AdsView(host);
        Host.await(() -> hidden.getVisibility() == View.GONE);
        // This layout must not start a load: after the looper idles, no URL has been loaded and
        // the view is GONE.
        AdsView noLoad = fromLayout("banner_mixed_case");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(noLoad.webView).getLastLoadedUrl());
        assertEquals(View.GONE, noLoad.getVisibility());

        // Placement is held in the gravity of the first child's LinearLayout params, CENTER by
        // default. The same params object is read after every call, so setGravityAdsView changes
        // it in place. TOP and BOTTOM are ORed with CENTER, an unknown value such as 7 keeps the
        // last setting, and DEFAULT goes back to CENTER.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hidden.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.CENTER, params.gravity);
        hidden.setGravityAdsView(BannerPosition.TOP);
        assertEquals(Gravity.CENTER | Gravity.TOP, params.gravity);
        hidden.setGravityAdsView(BannerPosition.BOTTOM);
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, params.gravity);
        hidden.setGravityAdsView(7);
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, params.gravity);
        hidden.setGravityAdsView(BannerPosition.DEFAULT);
        assertEquals(Gravity.CENTER, params.gravity);
    }

    @Test
    public void clicksCloseOrLeave() throws Exception {
        AdsView view = new AdsView(host);
        view.setAdsListener(recorder);
        view.setXable(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The WebViewClient is called directly, as the web view would call it on navigation. A
        // true result means the view handled the URL itself.
        android.webkit.WebViewClient client = shadowOf(view.webView).getWebViewClient();
        // A click link goes to an external activity with the same URL as data, and the listener
        // gets exactly one left event.
        assertTrue(client.shouldOverrideUrlLoading(view.webView, Host.server().base() + "/click?ads_type=banner"));
        assertEquals(Host.server().base() + "/click?ads_type=banner", shadowOf(host).getNextStartedActivity().getDataString());
        assertEquals("[left]", recorder.events.toString());
        // The close link hides the banner and adds no listener event.
        assertTrue(client.shouldOverrideUrlLoading(view.webView, "adflex://close"));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("[left]", recorder.events.toString());
    }
}
