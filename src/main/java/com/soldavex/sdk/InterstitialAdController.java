package com.soldavex.sdk;

/**
 * What InterstitialAd hands its calls on to.
 */
public interface InterstitialAdController {

    void load();

    void setListener(InterstitialAdListener listener);

    void showAd(String placementId);

    void destroy();

    void cancel();
}
