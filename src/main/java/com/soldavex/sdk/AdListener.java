package com.soldavex.sdk;

/**
 * The app's listener of one placement's ads.
 */
public interface AdListener {

    void onAdClicked(String placementId);

    void onAdLoaded(String placementId);

    void onAdError(ADError adError, String placementId);

    void onDisplayed(String placementId);
}
