/*
 * A banner ad view: a centered LinearLayout that holds a 320x50 dp web view, wrapped in a relative
 * layout inside a frame layout, and loads the banner address from AdsUrlUtils into it. In the
 * layout editor it shows a black placeholder box with a label and builds no web view. When
 * inflated from XML, attributes in the ADFLEX_NS namespace set enabled and, for a banner type,
 * fill in an age and gender request that is loaded at once. After the layout is built, init posts
 * AdsViewInitRunnable to the handler.
 */
package mobi.quavavo.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.quavavo.ui.AdFlexWebView;
import mobi.quavavo.utils.AdFlexUtils;

public class AdsView extends LinearLayout implements Ads {

    /**
     * Set through setAdsListener and may be null.
     */
    AdsListener listener;
    /**
     * Set by loadAds. While it is true, further loadAds calls return at once, and this class never
     * clears it.
     */
    boolean loading = false;

    private String adsUrl;
    AdFlexWebView webView;
    private LinearLayout.LayoutParams adsLayoutParams;
    /**
     * Returned by isReady and not assigned inside this class.
     */
    boolean ready;
    /**
     * Set from the x_able attribute (default false) or through setXable, and not read inside this
     * class.
     */
    Boolean enabled = false; //defaut disable Banner ADs

    /**
     * Created on the constructing thread's Looper, so work posted in init runs after construction
     * has returned.
     */
    Handler handler = new Handler();

    public void setXable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Only this constructor asks for the advertising ID. The XML constructor does not.
     */
    public AdsView(Activity context) {
        super(context);
        init(context, null);
        AdFlexUtils.getAdvertisingID(context);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Screen density used to turn dp into pixels. It falls back to 1 if the resources cannot be
     * read.
     */
    private float getScale() {
        float scale = 1;
        try {
            scale = getContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
        return scale;
    }

    /*
     * remove ADs
     */
    public void removeBannerAds() {
        // GONE hides the view and frees its space in the layout. The web view is neither stopped
        // nor released.
        setVisibility(View.GONE);
    }

    private void init(Context context, AttributeSet attrs) {
        try {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
            float scale = getScale();
            // In the editor the return skips the web view and all loading, so webView stays null.
            if (isInEditMode()) {
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                        (int) (320f * scale + 0.5f),
                        (int) (50f * scale + 0.5f));
                rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeLayout.setBackgroundColor(Color.BLACK);
                TextView textView = new TextView(getContext());
                textView.setText("Ads by SampleAds");
                textView.setGravity(Gravity.CENTER);
                relativeLayout.addView(textView, rp);
                addView(relativeLayout, rp);
                return;
            }
            webView = new AdFlexWebView(context);
            webView.setClickHandler(new BannerClickHandler(this));
            // With LOAD_NO_CACHE each banner load goes to the network instead of the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            FrameLayout frameLayout = new FrameLayout(getContext());
            // Adding 0.5 rounds to the nearest pixel before the int cast. At density 1.5 this
            // gives 480.5 -> 480 by 75.5 -> 75 px, and at 2.0 it gives 640 by 100 px.
            adsLayoutParams = new LinearLayout.LayoutParams(
                (int) (320f * scale + 0.5f),
                (int) (50f * scale + 0.5f));

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            // The same params object is used for all three nested views, so setGravityAdsView
            // changes all of them.
            relativeLayout.addView(webView, adsLayoutParams);

            // This must come after adsLayoutParams is created, because setGravityAdsView only logs
            // when they are null.
            setGravityAdsView(BannerPosition.DEFAULT);
            frameLayout.addView(relativeLayout, adsLayoutParams);
            addView(frameLayout, adsLayoutParams);

            // Only a type of exactly banner or BANNER starts a load. x_age defaults to 0, and any
            // gender other than male or female in lower or upper case leaves the request's gender
            // unset.
            if (attrs != null) {
                String type = attrs.getAttributeValue(Constants.ADFLEX_NS,
                        "x_type");
                enabled = attrs.getAttributeBooleanValue(Constants.ADFLEX_NS,
                        "x_able", false);
                if ("banner".equals(type) || "BANNER".equals(type)) {
                    AdsRequest adsRequest = new AdsRequest();
                    adsRequest.setAge(attrs.getAttributeIntValue(
                            Constants.ADFLEX_NS, "x_age", 0));
                    String gender = attrs.getAttributeValue(
                            Constants.ADFLEX_NS, "x_gender");
                    if ("male".equals(gender) || "MALE".equals(gender)) {
                        adsRequest.setGender(Gender.MALE);
                    }
                    if ("female".equals(gender) || "FEMALE".equals(gender)) {
                        adsRequest.setGender(Gender.FEMALE);
                    }
                    loadAds(adsRequest);
                }
            }
            // This is posted whether or not attributes were given.
            handler.post(new AdsViewInitRunnable(this));
        } catch (Exception e) {
            // Any failure is logged, and construction ends with a partly built view.
            AdFlexUtils.loge(e);
        }
    }

    /**
     * DEFAULT gives CENTER. TOP adds Gravity.TOP, and any other value, BOTTOM included, adds
     * Gravity.BOTTOM. The params are changed in place, and no new layout pass is requested here.
     */
    public void setGravityAdsView(int bannerPosition) {
        try {
            if (adsLayoutParams != null) {
                if (bannerPosition == BannerPosition.DEFAULT) {
                    adsLayoutParams.gravity = Gravity.CENTER;
                } else { // reset layout params
                    adsLayoutParams.gravity = Gravity.CENTER
                            | (bannerPosition == BannerPosition.TOP ? Gravity.TOP
                                    : Gravity.BOTTOM);
                }
            } else {
                AdFlexUtils.loge("===> adsLayoutParams is null!");
            }
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAds(AdsRequest request) {
        try {
            if (loading) {
                return;
            }
            loading = true;
            // AdsUrlUtils builds the banner address from the request and the web view. The load
            // listener gets this view so it can report the result.
            adsUrl = AdsUrlUtils.LoadBannerAds(getContext(), request, webView);
            AdFlexUtils.log("Banner " + adsUrl);
            webView.loadUrl(adsUrl, new AdsViewLoadListener(this));
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }

    @Override
    public void setAdsListener(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void stopLoading() {
        try {
            // webView is null in the layout editor, where init returns before creating it.
            if (webView == null) return;
            webView.stopLoading();
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }
}
