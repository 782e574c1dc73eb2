/*
 * Cordova host activity that loads the start page and shows interstitial ads. Every second resume
 * requests an ad, and onAdLoaded shows it as soon as it arrives. Back needs two presses within
 * three seconds to exit, and the ad is destroyed along with the activity.
 */
package com.torvevan.app;

import android.os.Bundle;
import android.widget.Toast;

import com.soldavex.sdk.ADError;
import com.soldavex.sdk.InterstitialAd;
import com.soldavex.sdk.InterstitialAdListener;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity implements InterstitialAdListener {

    private InterstitialAd interstitialAd;
    private static final String INTERSTITIAL_PLACEMENT_ID = "YOUR_PLACEMENT_ID";
    private int resumeTimes;
    private long mBackTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras();
        // When the launch intent carries cdvStartInBackground set to true, the task is moved to
        // the back right after creation.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        loadUrl(launchUrl);
        interstitialAd = new InterstitialAd(this, INTERSTITIAL_PLACEMENT_ID);
        interstitialAd.setAdUnidId(INTERSTITIAL_PLACEMENT_ID);
        interstitialAd.setInterstitialAdListener(this);
    }

    @Override
    public void onBackPressed() {

        // mBackTime starts at 0, so the first press always shows the toast and records the time. A
        // press more than 3000 ms after the recorded one does the same. Presses at 10000 and 12000
        // ms exit; at 10000 and 14000 ms the second one only shows the toast again.
        if (System.currentTimeMillis() - mBackTime > 3000) {
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            mBackTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }

    }



    @Override
    protected void onResume() {

        super.onResume();
        // 每隔一次 resume 加载插屏广告

        if (resumeTimes % 2 == 1) {
            interstitialAd.loadAd();
        }
        resumeTimes ++;
    }


    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Nulling the field makes a later onAdLoaded skip show().
            interstitialAd = null;
        }
        super.onDestroy();
    }


    @Override
    public void onAdClicked(String placementId) {

    }

    @Override
    public void onAdLoaded(String placementId) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdError(ADError adError, String placementId) {

    }

    @Override
    public void onDisplayed(String placementId) {

    }

    @Override
    public void onInterstitialDismissed(String placementId) {

    }
}
