/*
 * Covers interstitial loading. It checks MainActivity's resume-driven load and show, the error
 * text a failed load reports, loads that must send nothing, and AdWaterfall's priority order and
 * how it combines each source's result. It also checks that InterstitialAdLoader passes only the
 * first outcome of a load to its listener. Tests that reach the stub call drain after loadAd, so
 * the reply and any callbacks posted to the main thread have run before the Recorder's events are
 * read.
 */
package com.soldavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Message;

import com.torvevan.app.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.AdServerStub;

public class InterstitialLoadTest extends SdkTestBase {

    @Test
    public void everySecondResumeLoadsAnAdAndMainActivityShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() counts as the first resume, and it sends no ad request.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        drain();
        assertTrue(server.received("/gga").isEmpty());

        // The second resume requests an ad for the app's placement. MainActivity's listener shows
        // it on load, which appears here as a started InterstitialActivity.
        controller.pause().resume();
        drain();
        List<AdServerStub.Request> requests = server.received("/gga");
        assertEquals(1, requests.size());
        assertEquals("YOUR_PLACEMENT_ID", new JSONObject(requests.get(0).params).getString("placement_id"));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The third resume sends nothing: the count stays at 1, so loads happen only on every
        // second resume.
        controller.pause().resume();
        drain();
        assertEquals(1, server.received("/gga").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void anErrorOrNoAdIsReportedOnceWithItsSource() throws Exception {
        // Each error line has the form adsouce=<source>--errorCode=<code>--errorMsg=<message>,
        // ending in a newline. A one-element list shows the error was reported once.
        server.adStatus = 500;
        assertEquals(Arrays.asList("error:p1:adsouce=HotServer--errorCode=500--errorMsg=ad server error\n"), load());

        server.adStatus = 200;
        // A 200 reply with no ad is reported with code 204 and "no fill".
        server.noAd = true;
        assertEquals(Arrays.asList("error:p1:adsouce=HotServer--errorCode=204--errorMsg=no fill\n"), load());
    }

    /**
     * Loads a fresh ad for placement p1 and returns what its listener heard once the worker and
     * looper are drained.
     */
    private List<String> load() throws Exception {
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication(), "p1");
        Recorder listener = new Recorder();
        ad.setInterstitialAdListener(listener);
        ad.loadAd();
        drain();
        return listener.events;
    }

    @Test
    public void loadWithoutListenerOrAfterDestroySendsNothing() throws Exception {
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication(), "p1");
        // A load with no listener, and a load after destroy, both reach neither the stub nor the
        // listener.
        ad.loadAd();
        Recorder listener = new Recorder();
        ad.setInterstitialAdListener(listener);
        ad.destroy();
        ad.loadAd();
        drain();
        assertTrue(server.received.isEmpty());
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void waterfallOrdersByPriorityWaitsForEverySourceAndFailsOnlyWhenAllFail() {
        AdWaterfall waterfall = new AdWaterfall();
        waterfall.init(RuntimeEnvironment.getApplication());
        // init registers only the HotServer source.
        assertEquals(1, waterfall.adapters.size());
        assertEquals(AdSource.HotServer, waterfall.adapters.get(0).source);

        AdSourceResult low = new AdSourceResult(AdSource.INMOBI);
        low.setPriority(1);
        AdSourceResult high = new AdSourceResult(AdSource.HotServer);
        high.setPriority(5);
        waterfall.adapters = new ArrayList<AdSourceResult>(Arrays.asList(low, high));
        // Sorting puts the higher priority first: 5 before 1.
        Collections.sort(waterfall.adapters);
        assertSame(high, waterfall.adapters.get(0));

        List<AD> ads = Collections.singletonList(new AD());
        low.setAds(ads);
        // getAds stays null while any source has no result yet. Once the higher source fails, the
        // lower source's ads are returned and there is no error.
        assertNull(waterfall.getAds());
        high.setError(new ADError("timeout"));
        assertSame(ads, waterfall.getAds());
        assertNull(waterfall.getError());

        // When every source has failed, getError joins one line per source in priority order.
        // ADError built from a message alone carries code 0.
        low.setError(new ADError(3, "no fill"));
        assertNull(waterfall.getAds());
        assertEquals("adsouce=HotServer--errorCode=0--errorMsg=timeout\nadsouce=INMOBI--errorCode=3--errorMsg=no fill\n",
                waterfall.getError().error);

        // Calling init again clears each source's result but keeps the same sorted list, so high
        // is still first.
        waterfall.init(RuntimeEnvironment.getApplication());
        assertFalse(high.hasResult());
        assertSame(high, waterfall.adapters.get(0));
    }

    @Test
    public void onlyTheFirstOutcomeOfALoadIsHeard() {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAdLoader loader = new InterstitialAdLoader(app, "p1");
        Recorder listener = new Recorder();
        loader.setListener(listener);
        // The cache is filled directly, without the network, with one HotServer ad that wraps a
        // WebInterstitialAd.
        loader.adCache.init(app);
        AD ad = new AD();
        ad.setResultInterstitial(new WebInterstitialAd(app, "p1"));
        loader.adCache.getAdapter(AdSource.HotServer).setAds(Collections.singletonList(ad));

        // The first message produces loaded:p1. The late error, the second message and a repeat of
        // the first add nothing.
        loader.handleLoadMessage(Message.obtain(null, 0));
        loader.adCache.getAdapter(AdSource.HotServer).setError(new ADError("late"));
        loader.handleLoadMessage(Message.obtain(null, 1));
        loader.handleLoadMessage(Message.obtain(null, 0));
        assertEquals(Arrays.asList("loaded:p1"), listener.events);
    }
}
