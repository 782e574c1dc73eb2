package com.soldavex.sdk;

import android.content.Context;

/**
 * An interstitial whose ad is a web page. It hears its AdModelBridge's events and hands them on
 * to its AdEventListener with the placement id.
 */
class WebInterstitialAd implements AdModelListener {

    private final Context context;
    private final String placementId;
    private final AdModelBridge manager;
    private AdEventListener listener;
    private boolean shown;

    WebInterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.manager = new AdModelBridge(context, placementId, this);
    }

    void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Requests the ad in the background.
     */
    void loadAd() {
        FpAd.worker.execute(TaskRunner.create(manager));
    }

    /**
     * Shows the loaded ad full screen in InterstitialActivity.
     */
    void show() {
        InterstitialAdManager.instance = new InterstitialAdManager(manager.createView(), manager);
        shown = true;
        InterstitialActivity.start(context, "-1x-1");
        if (listener != null) listener.onAdShown(placementId);
    }

    void destroy() {
        listener = null;
    }

    @Override
    public void onAdClicked() {
        if (listener != null) listener.onAdClicked(placementId);
    }

    @Override
    public ADType getAdType() {
        return ADType.Interstitial;
    }

    /**
     * Closes the shown interstitial, once.
     */
    @Override
    public void onCloseRequested() {
        if (!shown) return;
        shown = false;
        InterstitialActivity.close();
        if (listener != null) listener.onAdClosed(placementId);
    }

    @Override
    public void onError(ADError adError) {
        if (listener != null) listener.onAdFailed(adError, placementId);
    }

    @Override
    public void onAdClosed() {
        onCloseRequested();
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) listener.onAdLoaded(placementId);
    }
}
