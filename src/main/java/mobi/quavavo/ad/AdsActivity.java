/*
 * Shows a full-screen ad in one of three modes picked by the ADS_TYPE extra.
 * "VIDEO_PRE_MID_POST_ADS" hosts a VideoAds view in reverse landscape. "VIDEO_ADS" hosts an
 * AdFlexVideoWebView. Any other type hosts an AdFlexWebView with an AdFlexLabelBar. onCreate reads
 * the extras and builds the view for the chosen mode, and the lifecycle callbacks then pause,
 * resume, stop or close that view. Open, close and leave-application events go out through
 * AdFlexUtils.sendBroadcastAction keyed by adsId, or, for pre/mid/post video, through the static
 * VideoAds.listener.
 */
package mobi.quavavo.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import mobi.quavavo.ad.utils.StringUtils;
import mobi.quavavo.sdk.AdFlexCore;
import mobi.quavavo.session.Session;
import mobi.quavavo.ui.AdFlexLabelBar;
import mobi.quavavo.ui.AdFlexWebView;
import mobi.quavavo.ui.AdFlexVideoWebView;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.EncryptedStrings;

public class AdsActivity extends Activity {
    /**
     * adsType, adsUrl and adsId are read once from the launching intent in onCreate, and every
     * later branch in the activity depends on them.
     */
    private String adsType;
    private String adsUrl;
    private String adsId;
    /**
     * videoAds exists only in VIDEO_PRE_MID_POST_ADS mode and stays null otherwise, so each
     * videoAds call here is reached only inside a branch that checked isVideoPreMidPostAds().
     */
    private VideoAds videoAds = null;
    private AdFlexLabelBar adsBanner;
    /**
     * webView is assigned only by initWebViewUI, which only plain web mode runs; videoWebView is
     * assigned only in VIDEO_ADS mode.
     */
    AdFlexWebView webView;
    AdFlexVideoWebView videoWebView;
    String impressionUrl;

    /**
     * Returns false only when adsType is "OPEN_WEB". For example, "OPEN_WEB" gives false, while
     * null or "VIDEO_ADS" gives true. The result is the first argument of every broadcast and
     * decides whether an empty adsId ends the activity.
     */
    private boolean isAds() {
        return !(adsType != null && "OPEN_WEB".equals(adsType)
                && !isVideoPreMidPostAds());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdFlexUtils
                .log("AdsActivity starting new new new...0.6.3");

        Intent intent = getIntent();
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // these calls would throw.
        this.adsType = intent.getExtras().getString("ADS_TYPE");
        this.adsUrl = intent.getExtras().getString("ADS_URL");
        this.adsId = intent.getExtras().getString("ADS_ID");
        impressionUrl = intent.getExtras().getString("IMPRESSION_URL");

        AdFlexUtils.log("Ads type: " + adsType);
        AdFlexUtils.log("adsUrl: " + adsUrl);
        AdFlexUtils.log("impressionUrl: " + impressionUrl);

        // The orientation is requested before the video view is created and set as content.
        if (isVideoPreMidPostAds()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            videoAds = new VideoAds(this);
        }

        // The other modes need a non-empty ADS_URL, and every type except OPEN_WEB also needs
        // ADS_ID. finish() only schedules the close, so onCreate still runs on below.
        if (!isVideoPreMidPostAds()) {
            if (adsUrl == null || "".equals(adsUrl))
                finish();
            if ((adsId == null || "".equals(adsId)) && isAds()) {
                finish();
            }
        }

        if (isVideoPreMidPostAds()) {
            videoAds.setBackgroundColor(Color.BLACK);
            videoAds.initAdViews();

            RelativeLayout.LayoutParams videoAdsLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoAdsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoAdsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoAdsLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoAdsLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            setContentView(videoAds, videoAdsLayout);
            videoAds.setBackgroundColor(Color.BLACK);
            // listener is a static field on VideoAds, shared by every instance, and may be unset.
            if (VideoAds.listener != null) {
                VideoAds.listener.onAdsOpened(videoAds.asAds());
            }
        } else {
            // VIDEO_ADS returns early, so it skips both initWebViewUI and the onAdsOpened
            // broadcast below, and its URL request runs on its own thread.
            if ("VIDEO_ADS".equals(adsType)) {
                videoWebView = new AdFlexVideoWebView(this);
                videoWebView.setClickHandler(new VideoClickHandler(this));
                videoWebView.loadUrl(adsUrl);
                setContentView(videoWebView.getRootContainer());

                new Thread(new ActivityUrlRequest(this)).start();
                return;
            }

            initWebViewUI();
        }
        // Reached in pre/mid/post video and plain web modes; for pre/mid/post video, isAds() is
        // true here.
        AdFlexUtils.sendBroadcastAction(isAds(), this,
                "onAdsOpened", adsId);
    }

    @Override
    protected void onStop() {
        if (isVideoPreMidPostAds()) {
            videoAds.onStop();
        }
        super.onStop();
    }

    /**
     * requestWindowFeature must run before setContentView, which initLayout calls, or Android
     * throws.
     */
    private void initWebViewUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        webView = new AdFlexWebView(this);
        webView.setClickHandler(new CloseClickHandler(this));
        initLayout();
    }

    /**
     * Builds a RelativeLayout holding the web view and the label bar and makes it the content. It
     * then loads adsUrl and starts ActivityUrlRequestTask on a background thread.
     */
    public void initLayout() {
        RelativeLayout rlayout = new RelativeLayout(this);
        rlayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        rlayout.addView(this.webView);

        // initial banner
        this.adsBanner = new AdFlexLabelBar(getApplicationContext());

        RelativeLayout.LayoutParams adsBannerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        adsBannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, this.webView.getId());
        rlayout.addView(adsBanner, adsBannerLayout);

        setContentView(rlayout);
        webView.loadUrl(adsUrl, new WebLoadListener(this));

        new Thread(new ActivityUrlRequestTask(this)).start();
    }

    // for handle orientation change event
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        AdFlexUtils.log("====> onConfigurationChanged");

        // Only plain web mode sets webView, so VIDEO_ADS and pre/mid/post video reach the "is
        // null" log. A null adsType still reloads.
        if (this.webView != null) {
            if (this.adsType != null) {
                if (!adsType.equals("VIDEO_ADS")
                        && !this.isVideoPreMidPostAds()) {
                    this.configChangeHandler();
                } else {
                    AdFlexUtils.log("==========this is video ads!");
                }
            } else {
                this.configChangeHandler();
            }
        } else {
            AdFlexUtils.log("adFlexWebView is null");
        }
        super.onConfigurationChanged(newConfig);
    }

    // reloads the ad with the current screen size
    public void configChangeHandler() {
        try {
            if (this.isVideoPreMidPostAds()) {
                return;
            }

            AdFlexCore.logScreenSize(getApplicationContext());

            String adUrl = new StringBuilder(
                    EncryptedStrings.decrypt("MooVSq0CS9TOCHspVNw7EZQGB5IdiLBD-MO9x3YPT94%3D%0A"))
                    .append("?").toString();
            String oldDataEncrypt = Uri.parse(
                    adUrl
                            + StringUtils.decodeUrlParam(getDataQuery(this.adsUrl)))
                    .buildUpon()
                    .appendQueryParameter("width",
                            String.valueOf(Session.getInstance().config.width))
                    .appendQueryParameter(
                            "height",
                            String.valueOf(Session.getInstance().config.height))
                    .appendQueryParameter(
                            "t",
                            String.valueOf(AdFlexCore.currentTimestamp()))
                    .toString();

            String encryptedData = StringUtils
                    .encryptUrlData(Uri.parse(oldDataEncrypt).getEncodedQuery());

            String newUrl = adUrl + "data=" + encryptedData + "&sdk=ANDROID_SDK&v=2.2";

            this.webView.loadUrl(newUrl);
        } catch (Exception ex) {
            AdFlexUtils.loge(ex);
        }
    }

    /**
     * getQueryParameter returns the decoded value, or null when adsUrl has no "data" parameter.
     */
    private String getDataQuery(String oldUrl) {
        Uri uri = Uri.parse(oldUrl);
        return uri.getQueryParameter("data");
    }

    @Override
    public void onBackPressed() {
        AdFlexUtils.log("onBackPressed");
        // onAdsClosed is broadcast before the mode check, so it goes out even when a non-skipable
        // video then ignores the press.
        AdFlexUtils.sendBroadcastAction(isAds(), this,
                "onAdsClosed", adsId);

        if (!isVideoPreMidPostAds()) {
            try {
                // Each web view loads about:blank before finish() so its page stops playing; a
                // view that is null in this mode is skipped.
                if (videoWebView != null) {
                    videoWebView.loadUrl("about:blank");
                    videoWebView.stopLoading();
                }

                if (webView != null) {
                    webView.loadUrl("about:blank");
                    webView.stopLoading();
                }

                finish();
            } catch (Exception ex) {
                AdFlexUtils.loge(ex);
            }
        } else {
            // Back is ignored until the ad is skipable or the video has finished.
            if (!VideoAds.getAdData().skipable && !videoAds.isVideoFinished()) {
                AdFlexUtils.log("======> no");
                return;
            }
            // handleBackPress runs first, then the listener gets onAdsClosed and the ad closes,
            // then the video is marked finished. super.onBackPressed() finishes the activity last.
            videoAds.handleBackPress();
            finishVideoAdsActivity();
            videoAds.setVideoFinished(true);
            super.onBackPressed();
        }

    }

    private boolean isVideoPreMidPostAds() {
        return "VIDEO_PRE_MID_POST_ADS".equals(this.adsType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.isVideoPreMidPostAds()) {
            try {
                // In VIDEO_ADS mode webView is null, and the exception this throws is caught and
                // ignored.
                this.webView.onResume();
            } catch (Exception ex) {
            }
        } else {
            videoAds.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.isVideoPreMidPostAds()) {
            AdFlexUtils.log("onPause");
            // Only plain web mode has a webView, so VIDEO_ADS gets neither a pause nor a broadcast
            // here.
            if (this.webView != null) {
                try {
                    this.webView.onPause();
                } catch (Exception ex) {
                    AdFlexUtils.loge(ex);
                }

                try {
                    // WebView.onPause is reached by reflection on each view; invoking it on a null
                    // view throws, and that exception is swallowed.
                    Class.forName("android.webkit.WebView")
                            .getMethod("onPause", null).invoke(videoWebView, null);
                } catch (Exception ignored) {
                }

                try {
                    Class.forName("android.webkit.WebView")
                            .getMethod("onPause", null).invoke(webView, null);
                } catch (Exception ignored) {
                }

                // A finishing activity reports onAdsClosed. If it is only being covered, for
                // instance by another app opened from the ad, it reports onLeaveApplication.
                if (isFinishing()) {
                    AdFlexUtils.sendBroadcastAction(isAds(),
                            this, "onAdsClosed", adsId);
                } else {
                    AdFlexUtils.sendBroadcastAction(isAds(),
                            this, "onLeaveApplication", adsId);
                }
            }
        } else {
            videoAds.pauseVideo();
        }
    }

    /**
     * Needs videoAds, so it is only valid in VIDEO_PRE_MID_POST_ADS mode. It tells the static
     * listener, if set, that the ad closed, and then closes the ad.
     */
    public void finishVideoAdsActivity() {
        AdFlexUtils.log("finishVideoAdsActivity");
        if (VideoAds.listener != null) {
            VideoAds.listener.onAdsClosed(videoAds.asAds());
        } else {
            AdFlexUtils.log("adsListener null");
        }
        videoAds.closeAd();
    }
}
