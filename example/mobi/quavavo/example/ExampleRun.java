/*
 * Drives ExampleActivity end to end under Robolectric. It starts the activity and the service
 * intent that onCreate sent, feeds the three web ad pages through Host, and waits for the floating
 * ad to sit in its container. It then collects the two AdsActivity starts and plays each one
 * through to back. It ends by tapping the floating ad's close link and printing every request the
 * AdServer from Host recorded. Each step waits through Host for the condition it needs before
 * going on.
 */
package mobi.quavavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import mobi.quavavo.ad.AdsActivity;
import mobi.quavavo.ad.AdsService;
import mobi.quavavo.stub.AdServer;
import mobi.quavavo.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs ExampleActivity under Robolectric, its host here, against the stand-in ad server. It plays
 * only what Robolectric does not: the WebView engine loading each ad page, the video player, and the
 * user pressing back. Everything else runs through the example and the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static void step(String text) {
        System.out.println("\n[host] " + text);
    }

    @Test
    public void run() throws Exception {
        AdServer server = Host.server();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission is already in place when
        // onCreate and the service run.
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");

        step("start ExampleActivity");
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Robolectric records startService instead of running it, so the intent sent in onCreate
        // is taken here, and AdsService is created and started by hand with start id 1.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AdsService.class, serviceIntent).create().startCommand(0, 1);
        step("AdsService started: " + serviceIntent.getComponent().getClassName());

        step("the engine loads the ad pages of the interstitial, the banner and the floating ad");
        // The floating ad's view is the static MobileAd.adWebView, read by reflection because the
        // field is not public; the interstitial's and the banner's views come the same way from
        // their private webView fields.
        WebView floating = ReflectionHelpers.getStaticField(Class.forName("mobi.quavavo.ad.MobileAd"), "adWebView");
        Host.loadPage((WebView) ReflectionHelpers.getField(example.interstitial, "webView"), true);
        Host.loadPage((WebView) ReflectionHelpers.getField(example.banner, "webView"), true);
        Host.loadPage(floating, true);
        // The banner's impression request shows its page was taken as loaded; the floating ad
        // counts as placed once its parent is the activity's container.
        Host.awaitRequest("/impression {ads_type=banner");
        Host.await(() -> floating.getParent() == example.floatingContainer);
        System.out.println("[example] floating ad placed at x=" + floating.getX() + " y=" + floating.getY());

        // The interstitial and the video ad show themselves once loaded: two AdsActivity starts.
        final List<Intent> started = new ArrayList<Intent>();
        // Both starts may not be recorded yet, so each poll drains every new intent into started
        // until two have arrived; their order is not fixed, which is why each one is told apart by
        // its ADS_TYPE extra below.
        Host.await(() -> {
            for (Intent next; (next = shadowOf(example).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.size() == 2;
        });
        for (Intent intent : started) {
            if ("VIDEO_PRE_MID_POST_ADS".equals(intent.getStringExtra("ADS_TYPE"))) {
                step("video ad shown; the player plays it to the end");
                ActivityController<AdsActivity> video = Robolectric.buildActivity(AdsActivity.class, intent).setup();
                Object videoAds = ReflectionHelpers.getField(video.get(), "videoAds");
                ShadowVideoView player = shadowOf((VideoView) ReflectionHelpers.getField(videoAds, "videoView"));
                // A 15000 ms duration gives the player a 15 second clip; onPrepared then starts
                // playback, which leads to the video impression.
                player.setDuration(15000);
                player.getOnPreparedListener().onPrepared(new MediaPlayer());
                Host.awaitRequest("/impression {ads_type=video");
                // Completion with a null player ends the clip; the finish tracking event for the
                // publisher ref code must arrive before back is pressed.
                player.getOnCompletionListener().onCompletion(null);
                Host.awaitRequest("/track {ref_code=EXAMPLE-PUB, event=finish}");
                step("the user presses back on the video ad");
                video.get().onBackPressed();
                Host.await(() -> video.get().isFinishing());
            } else {
                step("interstitial shown");
                ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class, intent).setup();
                Host.awaitRequest("/impression {ads_type=fullscreen");
                step("the user presses back on the interstitial");
                controller.get().onBackPressed();
                Host.await(() -> controller.get().isFinishing());
            }
        }

        step("the user taps the floating ad's close link");
        // The close link is fed straight to the floating ad's WebViewClient, as the engine would
        // do on a tap; the ad counts as gone once it has no parent.
        shadowOf(floating).getWebViewClient().shouldOverrideUrlLoading(floating, "adflex://close");
        Host.await(() -> floating.getParent() == null);
        System.out.println("[example] floating ad removed");

        List<String> requests = server.requests();
        step("the stand-in ad server received " + requests.size() + " requests:");
        for (String request : requests) {
            System.out.println("  " + request);
        }
        server.stop();
    }
}
