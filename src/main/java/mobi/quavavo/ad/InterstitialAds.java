/*
 * Loads and shows a full-screen ad. loadAds checks that a ref code is stored, clears ready, builds
 * the ad address, stamps a fresh adsId and runs InterstitialLoadTask on a new thread. show runs
 * only when ready: it registers a receiver for the listener and unregister actions of that adsId,
 * then starts AdsActivity in a new task with the address, the id and the impression URL.
 * requestUrlFailedHandler reports failures and unregisters the receiver.
 */
package mobi.quavavo.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebSettings;

import mobi.quavavo.ui.AdFlexWebView;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.AdFlexSession;
import mobi.quavavo.utils.ReceiverRegistry;

public class InterstitialAds implements Ads {

    private Context context;
    AdFlexWebView webView;
    AdsListener listener;
    /**
     * Cleared at the start of each load, and show does nothing while it is false. This class never
     * sets it to true.
     */
    boolean ready = false;
    String adsUrl;
    private ReceiverRegistry receiverRegistry;
    /**
     * Millisecond time of the last load. With id 123456789 the receiver listens for the prefix
     * followed by listener.123456789 and listener.unregister.123456789, and the activity gets the
     * same value in ADS_ID.
     */
    String adsId;
    /**
     * Null until the first registerReceiver call, then replaced on each show.
     */
    private BroadcastReceiver receiver;

    public InterstitialAds(Context context) {
        receiverRegistry = new ReceiverRegistry(context);
        this.context = context;
        webView = new AdFlexWebView(context);
        AdFlexUtils.getAdvertisingID(context);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setAdsListener(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(AdsRequest request) {
        try {
            // A null or empty ref code fails at once with INTERNAL_ERROR, before any address is
            // built, and leaves ready as it was.
            if (AdFlexSession.loadRefCode(context) == null
                    || "".equals(AdFlexSession.loadRefCode(context))) {
                AdFlexUtils.log(Constants.MISSING_PUBLISHER_ID);
                if (listener != null) {
                    listener.onAdsFailedToLoad(this, ErrorCode.INTERNAL_ERROR);
                }
                return;
            }
            ready = false;
            adsUrl = AdsUrlUtils.getInterstitialAdsUrl(getContext(), request, webView);
            adsId = Long.toString(System.currentTimeMillis());
            AdFlexUtils.log("load url");
            // The load runs off the calling thread, and the task gets this object with its new
            // adsUrl and adsId.
            new Thread(new InterstitialLoadTask(this)).start();
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }

    /**
     * The listener may be null. The receiver is passed to unregisterReceiver even if show never
     * registered one.
     */
    public void requestUrlFailedHandler(ErrorCode errorCode) {
        if (listener != null) {
            listener.onAdsFailedToLoad(this, errorCode);
        }
        unregisterReceiver();
    }

    private void registerReceiver() {
        AdFlexUtils.log("=====> registerReceiver");
        try {
            // The previous receiver is passed to unregisterReceiver before a new one is created.
            unregisterReceiver();
            receiver = new AdActionReceiver(this);
            IntentFilter listenerFilter = new IntentFilter();
            listenerFilter.addAction("vn.adflex.ads.listener." + adsId);
            listenerFilter.addAction("vn.adflex.ads.listener.unregister." + adsId);

            // The new receiver is registered only if the static registry check reports it as not
            // yet registered.
            if (!ReceiverRegistry.isReceiverRegistered(receiver)) {
                receiverRegistry.registerReceiver(receiver, listenerFilter);
            } else {
                AdFlexUtils.log("=======> isReceiverRegistered: true");
            }
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }

    final void unregisterReceiver() {
        AdFlexUtils.log("======> unregisterReceiver");
        try {
            receiverRegistry.unregisterReceiver(receiver);
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }

    @Override
    public void stopLoading() {
        try {
            // Failures while stopping are ignored without logging.
            webView.stopLoading();
        } catch (Exception e) {}
    }

    public void show() {
        try {
            if (!isReady()) {
                return;
            }
            AdFlexUtils.log("-----------> show");
            registerReceiver();
            Intent intent = new Intent(context, AdsActivity.class);
            intent.putExtra("ADS_URL", adsUrl);
            // An address containing the literal marker string also gets ADS_TYPE set to VIDEO_ADS.
            if (adsUrl.contains("tmp.sampleads.example")) {
                intent.putExtra("ADS_TYPE", "VIDEO_ADS");
            }
            intent.putExtra("ADS_ID", adsId);
            intent.putExtra("IMPRESSION_URL", webView.getImpressionUrl());
            // NEW_TASK is required because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AdFlexUtils.loge(e);
        }
    }
}
