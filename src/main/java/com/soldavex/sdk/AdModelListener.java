package com.soldavex.sdk;

/**
 * Hears what happens to the ad that an AdModelBridge manages.
 */
interface AdModelListener {

    /**
     * The ad was clicked.
     */
    void onAdClicked();

    ADType getAdType();

    /**
     * The ad is to close.
     */
    void onCloseRequested();

    void onError(ADError adError);

    void onAdClosed();

    void onAdLoaded();
}
