/*
 * Builds the request URLs for interstitial and banner ads by passing a screen name and a parameter
 * map to AdFlexSession.buildAdsUrl. Either method can swap the built URL for an override and set
 * the view's auto-resize flag. The interstitial override is the request's ads_url extra, and the
 * banner override is the session property banner_ads_url.
 */
package mobi.quavavo.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mobi.quavavo.ui.AdFlexWebView;
import mobi.quavavo.utils.AdFlexSession;
import mobi.quavavo.utils.AdFlexUtils;

public class AdsUrlUtils {

    public static String getInterstitialAdsUrl(Context context,
            AdsRequest adsRequest, AdFlexWebView adFlexView) {
        AdFlexUtils.log("Request InterstitialAds => PublisherID="
                + AdFlexSession.loadRefCode(context));

        String screen = "app";
        String adsUrl = null;
        Map requestMap = new HashMap();
        // With a null request, only the default screen "app" and an empty map reach buildAdsUrl.
        if (adsRequest != null) {
            requestMap.put("age", adsRequest.getAge().toString());
            requestMap.put("gender", adsRequest.getGender().toString());
            String adsType = adsRequest.getAdsType();
            String appKey = adsRequest.getAppKey();
            // Extras go in after age and gender, so an extra with either key replaces them, but
            // app_key or ads_type set below replaces an extra of that name.
            requestMap.putAll(adsRequest.getExtParams());
            
            if (adsRequest.getExtParams().containsKey("screen")) {
                screen = (String)adsRequest.getExtParams().get("screen");
            }
            
            // An ads_url extra replaces the built URL and turns on auto-resize, and adFlexView must
            // not be null in that case.
            if (adsRequest.getExtParams().containsKey("ads_url")) {
                adsUrl = (String) adsRequest.getExtParams().get("ads_url");
                adFlexView.setAutoResize(true);
            }

            // Exactly one of app_key or ads_type is sent, and a non-empty app key wins. For
            // example, app key "" with type "video" sends ads_type=video, and both empty send
            // ads_type=fullscreen.
            if (!"".equals(appKey)) {
                requestMap.put("app_key", appKey);
            } else if (!"".equals(adsType)) {
                requestMap.put("ads_type", adsType);
            } else {
                requestMap.put("ads_type", "fullscreen");
            }
        }
        
        String url = AdFlexSession.getInstance(context).buildAdsUrl(screen, requestMap, true);
        // buildAdsUrl still runs when an override exists; its result is simply dropped.
        return adsUrl != null ? adsUrl : url;
    }

    /**
     * Unlike the interstitial method, this one needs a non-null request. Any exception is logged
     * and the method returns "" or the URL built so far.
     */
    public static String LoadBannerAds(Context context, AdsRequest adsRequest,
            AdFlexWebView adFlexView) {
        String url = "";
        try {
            AdFlexUtils.log("Request BannerAds => PublisherID="
                    + AdFlexSession.loadRefCode(context));

            String screen = "app";
            Map param = new HashMap();
            param.put("ads_type", "banner");
            // build ads request
            param.put("age", adsRequest.getAge().toString());
            param.put("gender", adsRequest.getGender().toString());
            // Extras are added after ads_type, so an ads_type extra replaces "banner".
            param.putAll(adsRequest.getExtParams());

            url = AdFlexSession.getInstance(context).buildAdsUrl(screen, param, true);
            
            // The property override applies whatever the request holds and turns auto-resize off.
            if (AdFlexSession.getProperties().containsKey("banner_ads_url")) {
                url = AdFlexSession.getProperties().getProperty("banner_ads_url");
                adFlexView.setAutoResize(false);
            }
        } catch (Exception ex) {
            AdFlexUtils.loge(ex);
        }
        return url;
    }
}
