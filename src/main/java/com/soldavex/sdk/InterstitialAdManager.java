package com.soldavex.sdk;

import android.view.View;

/**
 * Holds the view of the interstitial that InterstitialActivity shows.
 */
class InterstitialAdManager {

    static InterstitialAdManager instance;

    private final View view;

    private final AdModelBridge manager;

    InterstitialAdManager(View view, AdModelBridge manager) {
        this.view = view;
        this.manager = manager;
    }

    static View getView() {
        return instance == null ? null : instance.view;
    }

    /**
     * Closes the ad as its close icon does.
     */
    void destroy() {
        AdModelBridge.closeAd(manager);
    }
}
