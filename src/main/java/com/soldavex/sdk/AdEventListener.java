/*
 * These are the package-private callbacks for each stage of one ad, and each call carries the ad's
 * placement id.
 */
package com.soldavex.sdk;

/**
 * Hears what happens to one WebInterstitialAd.
 */
interface AdEventListener {

    void onAdFailed(ADError error, String placementId);

    void onAdLoaded(String placementId);

    void onAdShown(String placementId);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);
}
