/*
 * Robolectric tests for InterstitialAds and the AdsActivity that its show() starts. A load is sent
 * to the stub server and finished by hand with Host.loadPage. show() only fires an intent, which
 * the test builds into a live AdsActivity. The tests then drive the activity's back key, link
 * handling, label bar, configuration change and video or plain-web modes. The recorder's events
 * (loaded, opened, closed, left, failed …) show what the activity reports back to the ad's
 * listener. A shared AdsRequest lets a test set extra parameters before loaded() sends it.
 */
package mobi.quavavo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import mobi.quavavo.ad.utils.StringUtils;
import mobi.quavavo.stub.Host;
import mobi.quavavo.ui.AdFlexLabelBar;
import mobi.quavavo.ui.AdFlexVideoWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private Activity host;
    private final Host.Recorder recorder = new Host.Recorder();
    /**
     * Sent by loaded(), so a test can set extra parameters on it first.
     */
    private final AdsRequest request = new AdsRequest();

    @Before
    public void setUp() throws Exception {
        host = Host.start();
    }

    /**
     * Runs the whole load path: loadAds, a successful page load, then the loaded event. isReady
     * must be true, or show() would start nothing (see loadFailures).
     */
    private InterstitialAds loaded() throws Exception {
        InterstitialAds ads = new InterstitialAds(host);
        ads.setAdsListener(recorder);
        ads.loadAds(request);
        Host.loadPage(ads.webView, true);
        recorder.await("loaded");
        assertTrue(ads.isReady());
        return ads;
    }

    /**
     * Robolectric does not launch started activities. The intent is taken from the host, checked
     * to target AdsActivity, and built into a running activity through setup().
     */
    private ActivityController<AdsActivity> show(InterstitialAds ads) {
        ads.show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdsActivity.class, intent).setup();
    }

    @Test
    public void loadShowAndCloseWithBack() throws Exception {
        InterstitialAds ads = loaded();
        // The load request sent to the server carries ads_type=fullscreen.
        assertTrue(Host.log().contains("ads_type=fullscreen"));
        ActivityController<AdsActivity> controller = show(ads);
        AdsActivity activity = controller.get();
        // The activity is given an impression URL of the fullscreen type. Once shown it sends that
        // impression and reports opened.
        assertTrue(activity.impressionUrl.contains("/impression?ads_type=fullscreen"));
        Host.awaitRequest("/impression");
        recorder.await("opened");
        assertNotNull(activity.webView);

        // Back closes the ad: closed reaches the listener and the activity finishes.
        activity.onBackPressed();
        recorder.await("closed");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingForTheBrowserIsReported() throws Exception {
        ActivityController<AdsActivity> controller = show(loaded());
        AdsActivity activity = controller.get();
        // A plain link opens the browser (no stock browser here: a browsable activity).
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, Host.server().base() + "/click"));
        // The click goes to an external activity with the URL as data. The left event is awaited
        // after the ad activity is paused.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Host.server().base() + "/click", browser.getDataString());
        controller.pause();
        recorder.await("left");
    }

    @Test
    public void closeLinkFinishesActivity() throws Exception {
        AdsActivity activity = show(loaded()).get();
        // The restore link is consumed but keeps the activity open; only the close link finishes
        // it.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "adflex://restore"));
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "adflex://close"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadFailures() throws Exception {
        // With no ref code on the host, loadAds fails synchronously with INTERNAL_ERROR, so the
        // first event is checked without waiting.
        Host.setRefCode(host, null);
        InterstitialAds ads = new InterstitialAds(host);
        ads.setAdsListener(recorder);
        ads.loadAds(new AdsRequest());
        assertEquals("failed INTERNAL_ERROR", recorder.events.get(0));

        Host.setRefCode(host, "PUB-1");
        // With the ref code back, a failed page load for this ad is reported as INVALID_REQUEST.
        ReflectionHelpers.setField(ads.webView, "timeoutMillis", 2000);
        ads.loadAds(new AdsRequest());
        Host.loadPage(ads.webView, false);
        recorder.await("failed INVALID_REQUEST");
        assertFalse(ads.isReady());
        // show() on an ad that is not ready starts no activity.
        ads.show();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void labelBarShowsAndHidesLabel() throws Exception {
        AdsActivity activity = show(loaded()).get();
        // The label bar is the second child of the web view's parent. The label and its toggle are
        // found by the ids 111 and 222.
        AdFlexLabelBar bar = (AdFlexLabelBar) ((android.view.ViewGroup) activity.webView.getParent()).getChildAt(1);
        TextView label = bar.findViewById(111);
        bar.findViewById(222).performClick();
        assertEquals(View.VISIBLE, label.getVisibility());
        // The second click hides the label through an animation, which Robolectric does not run.
        // The animation's private listener is read and onAnimationEnd is called by hand; only then
        // is the label GONE.
        bar.findViewById(222).performClick();
        android.view.animation.Animation animation = bar.getAnimation();
        ((android.view.animation.Animation.AnimationListener) ReflectionHelpers.getField(animation, "mListener")).onAnimationEnd(animation);
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void rotationReloadsWithNewSize() throws Exception {
        // The value holds non-ASCII letters and the characters &, = and %. It checks that encoding
        // survives the round trip through the data parameter.
        request.setExtParams("city", "Đà Nẵng & B=C 100%");
        ActivityController<AdsActivity> controller = show(loaded());
        AdsActivity activity = controller.get();
        // The decoded data of the original ADS_URL extra is the baseline to compare against.
        String before = StringUtils.decodeUrlParam(Uri.parse(activity.getIntent().getStringExtra("ADS_URL")).getQueryParameter("data"));
        // A copy of the current configuration is enough to make the activity reload its page.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        Uri reloaded = Uri.parse(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("ANDROID_SDK", reloaded.getQueryParameter("sdk"));
        Uri query = Uri.parse("http://x/?" + StringUtils.decodeUrlParam(reloaded.getQueryParameter("data")));
        // The reloaded query keeps the whole original query as its prefix. Its width equals the
        // current screen width in pixels, and it carries a height.
        assertTrue(query.getQuery().startsWith(Uri.parse("http://x/?" + before).getQuery()));
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), query.getQueryParameter("width"));
        assertNotNull(query.getQueryParameter("height"));
        assertEquals("Đà Nẵng & B=C 100%", query.getQueryParameter("city"));
    }

    @Test
    public void videoWebAdAndOpenWeb() throws Exception {
        // An ads_url extra is the page the interstitial loads and shows.
        String adsUrl = Host.server().base() + "/ads?ads_type=fullscreen&host=tmp.sampleads.example";
        request.setExtParams("ads_url", adsUrl);
        AdsActivity activity = show(loaded()).get();
        // A request with an ads_url is shown as VIDEO_ADS in the activity's videoWebView. That
        // view loads the given URL unchanged and sends an impression.
        assertEquals("VIDEO_ADS", activity.getIntent().getStringExtra("ADS_TYPE"));
        AdFlexVideoWebView view = activity.videoWebView;
        assertEquals(adsUrl, shadowOf(view).getLastLoadedUrl());
        Host.await(() -> Host.count("/impression") >= 1);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "adflex://close"));
        assertTrue(activity.isFinishing());

        // OPEN_WEB pages are not ads: no id needed, no broadcast.
        recorder.events.clear();
        // The intent is built by hand with only ADS_TYPE and ADS_URL, without show() or an ad id.
        // The activity opens, back finishes it, and the listener hears nothing.
        Intent web = new Intent(host, AdsActivity.class).putExtra("ADS_TYPE", "OPEN_WEB").putExtra("ADS_URL", Host.server().base() + "/site");
        AdsActivity page = Robolectric.buildActivity(AdsActivity.class, web).setup().get();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(recorder.events.isEmpty());
    }
}
