/*
 * Sample host screen for the ad SDK. onCreate starts AdsService, begins loading an interstitial
 * and a video ad, attaches a listener to the banner declared in the layout, and places a floating
 * ad in the center of a container. One listener class is built once per ad with a label; it prints
 * every callback, and when the interstitial or the video reports loaded it shows that ad on the
 * main thread. ExampleRun reads the ad objects and the container through these public fields.
 */
package mobi.quavavo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import mobi.quavavo.ad.Ads;
import mobi.quavavo.ad.AdsListener;
import mobi.quavavo.ad.AdsRequest;
import mobi.quavavo.ad.AdsService;
import mobi.quavavo.ad.AdsView;
import mobi.quavavo.ad.ErrorCode;
import mobi.quavavo.ad.InterstitialAds;
import mobi.quavavo.ad.MobileAd;
import mobi.quavavo.ad.VideoAds;

/**
 * Example host app: starts the ad service, shows an interstitial and a video ad once loaded, a
 * banner from its layout and a floating ad in the center, and prints every listener callback.
 */
public class ExampleActivity extends Activity {

    public InterstitialAds interstitial;
    public VideoAds video;
    public AdsView banner;
    public ViewGroup floatingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time, so the layout must be named
        // example and must declare views with the ids banner and floating_container.
        setContentView(getResources().getIdentifier("example", "layout", getPackageName()));
        startService(new Intent(this, AdsService.class));

        interstitial = new InterstitialAds(this);
        interstitial.setAdsListener(new PrintingListener("interstitial"));
        interstitial.loadAds(new AdsRequest());

        banner = findViewById(getResources().getIdentifier("banner", "id", getPackageName()));
        banner.setAdsListener(new PrintingListener("banner"));

        video = new VideoAds(this);
        video.setAdsListener(new PrintingListener("video"));
        video.loadAds(new AdsRequest());

        floatingContainer = findViewById(getResources().getIdentifier("floating_container", "id", getPackageName()));
        // Position 9 is the center, the last of the nine positions MobileAd.showAds accepts.
        MobileAd.showAds(this, 9, floatingContainer);
    }

    /** Prints each callback and shows a full-screen ad as soon as it has loaded. */
    private final class PrintingListener implements AdsListener {
        private final String kind;

        PrintingListener(String kind) {
            this.kind = kind;
        }

        private void print(String event) {
            System.out.println("[example] " + kind + ": " + event);
        }

        /**
         * The interstitial and the video are told apart by identity against the activity's fields,
         * so the banner's load event is only printed.
         */
        public void onAdsLoaded(Ads ads) {
            print("onAdsLoaded");
            // Callbacks may come on a worker thread; the ad is shown from the main thread.
            if (ads == interstitial) {
                runOnUiThread(() -> interstitial.show());
            } else if (ads == video) {
                runOnUiThread(() -> video.show());
            }
        }

        public void onAdsFailedToLoad(Ads ads, ErrorCode errorCode) {
            print("onAdsFailedToLoad " + errorCode);
        }

        public void onAdsOpened(Ads ads) {
            print("onAdsOpened");
        }

        public void onAdsClosed(Ads ads) {
            print("onAdsClosed");
        }

        public void onLeaveApplication(Ads ads) {
            print("onLeaveApplication");
        }
    }
}
