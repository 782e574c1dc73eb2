/*
 * Public interstitial handle that forwards loading, showing, listener, placement and teardown
 * calls to an InterstitialAdLoader created for each instance.
 */
package com.soldavex.sdk;

import android.content.Context;

public class InterstitialAd {

    private InterstitialAdController controller;

    public InterstitialAd(Context context, String placementId) {
        controller = new InterstitialAdLoader(context, placementId);
    }


    public void destroy() {
        controller.destroy();
    }

    public void loadAd() {
        controller.load();
    }

    /**
     * Changes the placement on the existing loader rather than creating a new loader.
     */
    public void setAdUnidId(String adUnidId) {
        controller.setPlacementId(adUnidId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        controller.setListener(listener);
    }

    public void show(){
        controller.show();
    }

}
