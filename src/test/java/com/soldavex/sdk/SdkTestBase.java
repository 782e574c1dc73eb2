package com.soldavex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import stubs.AdServerStub;

/**
 * Runs each test with the ad-server stand-in up on 127.0.0.1, after the app's own start has
 * finished its background work, and with the SDK's static state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected AdServerStub server;

    @Before
    public void startServer() throws Exception {
        drain();
        AdConfig.apiKey = AdConfig.ggaUrl = AdConfig.nfmUrl = AdConfig.nfcUrl = null;
        AdConfig.djclkUrl = AdConfig.djimpUrl = AdConfig.pvcvUrl = null;
        ErrorLogCache.logs.clear();
        InterstitialAdManager.instance = null;
        InterstitialActivity.instance = null;
        server = new AdServerStub().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the task on the SDK's worker, running the main looper until it is done. */
    static <T> T onWorker(Callable<T> task) throws Exception {
        Future<T> future = FpAd.worker.submit(task);
        while (!future.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return future.get();
    }

    /** Waits for the SDK's queued background work and what it posted to the main thread. */
    static void drain() throws Exception {
        onWorker(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /** Records what an InterstitialAdListener hears; shows the ad when it loads, as MainActivity does. */
    static class Recorder implements InterstitialAdListener {
        final List<String> events = new ArrayList<String>();
        InterstitialAd showOnLoad;

        @Override
        public void onAdClicked(String placementId) {
            events.add("clicked:" + placementId);
        }

        @Override
        public void onAdLoaded(String placementId) {
            events.add("loaded:" + placementId);
            if (showOnLoad != null) showOnLoad.show();
        }

        @Override
        public void onAdError(ADError adError, String placementId) {
            events.add("error:" + placementId + ":" + adError.error);
        }

        @Override
        public void onDisplayed(String placementId) {
            events.add("displayed:" + placementId);
        }

        @Override
        public void onInterstitialDismissed(String placementId) {
            events.add("dismissed:" + placementId);
        }
    }
}
