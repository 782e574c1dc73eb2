package com.soldavex.sdk;

/**
 * What InterstitialAd hands its calls on to.
 */
public interface InterstitialAdController {

    void load();

    void setListener(InterstitialAdListener listener);

    void setPlacementId(String placementId);

    void destroy();

    void show();
}
