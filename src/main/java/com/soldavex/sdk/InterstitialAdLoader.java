/*
 * Loads a single web interstitial for one placement and shows it when it is ready. load resets the
 * cache and calls requestAd, moving to the main looper through LoadTask when called from a
 * background thread. requestAd replaces any previous WebInterstitialAd and wires it to a
 * HotServerCallback, whose messages reach handleLoadMessage through MessageHandler. A listener
 * must be set before load, and show does anything only once loadedAd has been set, which happens
 * just before onAdLoaded.
 */
package com.soldavex.sdk;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class InterstitialAdLoader implements InterstitialAdController {

    private static String EMPTY = "";

    protected AdWaterfall adCache;
    /**
     * Held softly so the loader does not keep the Context alive; get may return null, and load
     * then returns early.
     */
    protected SoftReference<Context> contextRef;
    protected AD loadedAd;
    protected String placementId;
    protected InterstitialAdListener adListener;
    protected MessageHandler mainHandler;
    WebInterstitialAd webAd;

    public InterstitialAdLoader(Context context, String placementId) {

        this.adCache = new AdWaterfall();  // cache all data.
        this.contextRef = new SoftReference<>(context);
        this.placementId = placementId;

        initHandler();
    }

    private void initHandler() {
        mainHandler = new MessageHandler(this, Looper.getMainLooper());
    }

    private void clearCache() {
        this.loadedAd = null;
        this.adCache.init(contextRef.get());
    }

    /**
     * Start to load ads to cache.
     */
    @Override
    public void load() {

        try{
            // A missing context, an empty placement id or a missing listener ends the call
            // silently, with no error callback.
            if(contextRef == null || contextRef.get() == null || TextUtils.isEmpty(placementId) || adListener == null) return;

            clearCache();

            // Posting a LoadTask makes requestAd, which creates the WebInterstitialAd, run on the
            // main looper.
            if (SdkUtil.isBackgroundThread() && mainHandler != null){
                mainHandler.post(new LoadTask(this));
            } else {
                requestAd();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void handleLoadMessage(Message msg) {

        if(adListener == null) return;

        switch (msg.what){
            case 0: {

                // Once adsLoaded is set, later messages return here, so the listener hears at most
                // one result after the first delivery.
                if (adCache.loadRequested || adCache.adsLoaded) return;
                List<AD> ads = adCache.getAds();
                if (ads == null) return;
                // The flag is set before the first ad is checked, so a null first ad ends loading
                // with no callback at all.
                adCache.adsLoaded = true;

                AD loadedAd = ads.get(0);
                if(loadedAd == null || loadedAd.getResultInterstitial() == null) return;

                this.loadedAd = loadedAd;
                adListener.onAdLoaded(placementId);
            }
            break;
            case 1: {
                if (adCache.loadRequested || adCache.adsLoaded) return;

                // A failure message with no stored error still falls through to the cached ads and
                // reports a load if a usable first ad exists.
                ADError error = adCache.getError();
                if (error != null) {
                    adCache.adsLoaded = true;
                    adListener.onAdError(error, placementId);
                }
                else {
                    if (adCache.getAds() == null) return;

                    adCache.adsLoaded = true;
                    AD loadedAd = adCache.getAds().get(0);
                    if(loadedAd == null || loadedAd.getResultInterstitial() == null) return;

                    this.loadedAd = loadedAd;
                    adListener.onAdLoaded(placementId);
                }
            }

        }
    }

    /**
     * Set ad callback, must be set before loading.
     */
    @Override
    public void setListener(InterstitialAdListener listener){

        adListener = listener;
    }


    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    protected void requestAd(){

        // Destroying the old ad first leaves only one live WebInterstitialAd per loader.
        if (webAd != null) webAd.destroy();
        webAd = new WebInterstitialAd(contextRef.get(), placementId);
        webAd.setListener(new HotServerCallback(this));
        webAd.loadAd();
    }

    @Override
    public void destroy() {

        // After destroy, load returns early because the context reference is cleared, and
        // MessageHandler drops pending messages because its owner reference is cleared.
        if(adListener != null) adListener = null;
        if(contextRef != null) contextRef.clear();
        if(mainHandler != null) mainHandler.clearOwner();
        if(webAd != null) webAd.destroy();
    }

    @Override
    public void show() {

        // Only a WebInterstitialAd result can be shown; any other object is ignored.
        if(loadedAd != null && loadedAd.getResultInterstitial() != null){
            Object ad = loadedAd.getResultInterstitial();

            if(ad instanceof WebInterstitialAd){
                ((WebInterstitialAd)ad).show();
            }
        }
    }
}
