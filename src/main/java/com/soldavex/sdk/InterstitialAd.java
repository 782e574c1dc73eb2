package com.soldavex.sdk;

import android.content.Context;

/**
 * Thin wrapper that forwards every call to the InterstitialAdLoader created in the constructor.
 */
public class InterstitialAd {

    private InterstitialAdController bannerAdPoly;

    public InterstitialAd(Context context, String adSize) {
        bannerAdPoly = new InterstitialAdLoader(context, adSize);
    }


    public void destroy() {
        bannerAdPoly.destroy();
    }

    public void loadAd() {
        bannerAdPoly.load();
    }

    public void setAdUnidId(String adUnidId) {
        bannerAdPoly.showAd(adUnidId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        bannerAdPoly.setListener(listener);
    }

    public void show(){
        bannerAdPoly.cancel();
    }

}
