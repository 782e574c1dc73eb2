/*
 * Receives events from the WebInterstitialAd and passes them on to the InterstitialAdLoader that
 * created it. Load results are written into the loader's HotServer cache entry and then reported
 * by posting a message to the loader's main handler, with what 0 for loaded and 1 for failed, so
 * handleLoadMessage runs on the main looper. Show, click and close events go straight to the
 * listener if one is set.
 */
package com.soldavex.sdk;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class HotServerCallback implements AdEventListener{

    final InterstitialAdLoader owner;

    HotServerCallback(InterstitialAdLoader owner){
        this.owner = owner;
    }

    @Override
    public void onAdFailed(ADError error, String placementId) {

        // When there is no HotServer cache entry, the failure is dropped and no message is sent.
        AdSourceResult cacheResult = owner.adCache.getAdapter(AdSource.HotServer);

        if(cacheResult != null){

            cacheResult.setError(error);

            Message msg = Message.obtain(owner.mainHandler, 1, AdSource.HotServer);
            owner.mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void onAdLoaded(String placementId) {

        AdSourceResult cacheResult = owner.adCache.getAdapter(AdSource.HotServer);

        List<AD> ads = new ArrayList<AD>();
        AD ad = new AD();
        ad.setResultInterstitial(owner.webAd);
        ad.setAdSource(AdSource.HotServer);

        ads.add(ad);
        cacheResult.setAds(ads);

        Message msg = Message.obtain(owner.mainHandler, 0, AdSource.HotServer);
        owner.mainHandler.sendMessage(msg);
    }

    @Override
    public void onAdShown(String placementId) {
        if(owner.adListener != null) owner.adListener.onDisplayed(placementId);
    }

    @Override
    public void onAdClicked(String placementId) {
        if(owner.adListener != null) owner.adListener.onAdClicked(placementId);
    }

    @Override
    public void onAdClosed(String placementId) {
        if(owner.adListener != null) owner.adListener.onInterstitialDismissed(placementId);
    }
}
