/*
 * Covers showing an interstitial. show() runs a full load against the stub, builds
 * InterstitialActivity from the intent it starts, finds the CloseButtonLayout and WebView inside
 * InterstitialAdManager's view, draws once so the page loads, and picks up the page's AdJsBridge.
 * Tests then act as the page or the user: ready, switch, click, close icon, back key and back
 * press. After each close, assertClosedOnce checks a single dismissal, a finishing activity, a
 * cleared InterstitialActivity.instance and one destroy. The last three tests drive SDK classes
 * directly: tracking retries in ErrorLogCache, the close-area touch rules, and the offer JSON
 * round trip.
 */
package com.soldavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.AdServerStub;

public class InterstitialShowTest extends SdkTestBase {

    private Recorder listener;
    private InterstitialActivity activity;
    private CloseButtonLayout closeLayout;
    private WebView webView;
    private AdJsBridge bridge;
    private ActivityController<InterstitialActivity> controller;
    /**
     * Every activity the lifecycle callback saw destroyed. It is kept across repeated show() calls
     * within one test.
     */
    private final List<Activity> destroyed = new ArrayList<Activity>();

    /**
     * Loads an ad for an activity, as MainActivity does, shows it when it loads, and opens
     * InterstitialActivity. Robolectric lays the view out but draws nothing: the test draws it.
     */
    private void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The callback is registered only on the first show() in a test. A second registration
        // would record each destroy twice.
        if (controller == null) {
            // A dynamic proxy implements the callbacks interface, so only onActivityDestroyed
            // needs code. Every method of that interface returns void, so returning null is valid
            // for all of them.
            app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getName().equals("onActivityDestroyed")) destroyed.add((Activity) args[0]);
                            return null;
                        }
                    }));
        }
        // Like MainActivity, the ad gets a live Activity as its context.
        InterstitialAd ad = new InterstitialAd(Robolectric.buildActivity(Activity.class).setup().get(), "p1");
        listener = new Recorder();
        // showOnLoad makes the Recorder call show() from inside onAdLoaded, as MainActivity does.
        listener.showOnLoad = ad;
        ad.setInterstitialAdListener(listener);
        ad.loadAd();
        drain();
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        activity = controller.get();
        // Runs what the activity posted during setup, so the view tree is in place before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        closeLayout = (CloseButtonLayout) ((ViewGroup) InterstitialAdManager.getView()).getChildAt(0);
        webView = (WebView) closeLayout.getChildAt(0);
        // This first draw is what loads the ad page into the WebView.
        closeLayout.draw(new Canvas(Bitmap.createBitmap(closeLayout.getWidth(), closeLayout.getHeight(), Bitmap.Config.ARGB_8888)));
        // The bridge is found under the interface name "SoldavexAd", the name the page calls.
        bridge = (AdJsBridge) shadowOf(webView).getJavascriptInterface("SoldavexAd");
    }

    private void assertClosedOnce() {
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissed must be the last event and must occur only once, even though several close
        // paths could each fire.
        assertEquals("dismissed:p1", listener.events.get(listener.events.size() - 1));
        assertEquals(1, Collections.frequency(listener.events, "dismissed:p1"));
        assertTrue(activity.isFinishing());
        assertNull(InterstitialActivity.instance);
        // The framework destroys the finished activity, once.
        controller.destroy();
        assertEquals(1, Collections.frequency(destroyed, activity));
    }

    @Test
    public void showFillsTheScreenAndLoadsThePageOnFirstDraw() throws Exception {
        show();
        View adView = InterstitialAdManager.getView();
        assertSame(activity, InterstitialActivity.instance);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adView.getLayoutParams().height);
        assertEquals("http://127.0.0.1:8001/ad/page.html", shadowOf(webView).getLastLoadedUrl());
        // The close bounds reach the right edge and the top, so the icon sits in the top-right
        // corner.
        Rect close = closeLayout.getCloseBounds();
        assertEquals(closeLayout.getWidth(), close.right);
        assertEquals(0, close.top);
        // At this point only loaded and displayed have been heard.
        assertEquals(Arrays.asList("loaded:p1", "displayed:p1"), listener.events);
    }

    @Test
    public void pageReadySetsTheAdAndSendsItsImpression() throws Exception {
        show();
        // onAdReady makes o2 the current ad. Its impression then reaches /dj/imp with the offer
        // and uuid from the report data.
        bridge.onAdReady(true, AdServerStub.reportData("127.0.0.1", "o2"), "[" + AdServerStub.reportData("127.0.0.1", "o2") + "]");
        assertEquals("o2", bridge.manager.hotServerAd.getOffer_id());
        drain();
        assertEquals("offer=o2&uuid=u-o2", server.received("/dj/imp").get(0).query);

        bridge.onAdswitch(AdServerStub.reportData("127.0.0.1", "o3"));
        assertEquals("o3", bridge.manager.hotServerAd.getOffer_id());
        // A switch to an empty string keeps the current ad, o3.
        bridge.onAdswitch("");
        assertEquals("o3", bridge.manager.hotServerAd.getOffer_id());
    }

    @Test
    public void clickOpensTheUrlOutsideReportsItAndCloses() throws Exception {
        show();
        bridge.onAdReady(true, AdServerStub.reportData("127.0.0.1", "o1"), "[" + AdServerStub.reportData("127.0.0.1", "o1") + "]");
        // A click opens the URL in an outside ACTION_VIEW activity, reports the current ad to
        // /dj/clk, and then dismisses the ad.
        bridge.onAdClick("https://example.com/game");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/game", open.getDataString());
        drain();
        assertEquals("offer=o1&uuid=u-o1", server.received("/dj/clk").get(0).query);
        assertEquals(Arrays.asList("loaded:p1", "displayed:p1", "clicked:p1", "dismissed:p1"), listener.events);
        assertClosedOnce();

        // The second show() uses a new Recorder. A link the page navigates to is overridden,
        // opened outside, and gives the same click-then-dismiss sequence as onAdClick.
        show();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/link"));
        assertEquals("https://example.com/link", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("loaded:p1", "displayed:p1", "clicked:p1", "dismissed:p1"), listener.events);
        assertClosedOnce();
    }

    /**
     * Sends one event at the exact centre of the rectangle.
     */
    private static void touch(View view, int action, Rect at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0));
    }

    @Test
    public void closeIconPageBackKeyAndBackPressEachCloseOnce() throws Exception {
        show();
        // This 10 px square at the top left lies away from the icon in the top-right corner, so
        // the press and release there leave the activity open.
        Rect beside = new Rect(0, 0, 10, 10);
        touch(closeLayout, MotionEvent.ACTION_DOWN, beside);
        touch(closeLayout, MotionEvent.ACTION_UP, beside);
        assertFalse(activity.isFinishing());
        Rect icon = new Rect(closeLayout.getCloseBounds());
        touch(closeLayout, MotionEvent.ACTION_DOWN, icon);
        touch(closeLayout, MotionEvent.ACTION_UP, icon);
        assertClosedOnce();

        show();
        bridge.onAdClose();
        assertClosedOnce();

        show();
        // Robolectric's WebView hands no key to its listener: the test calls the one it was given.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // The back key's DOWN is consumed without closing. The close happens on its UP.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertClosedOnce();

        show();
        // The activity's own back press also closes the ad once.
        activity.onBackPressed();
        assertClosedOnce();
    }

    @Test
    public void failedTrackingIsKeptAndRetried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdModelBridge manager = new AdModelBridge(app, "p1", new WebInterstitialAd(app, "p1"));
        // With the stub stopped, the o4 impression fails to connect. The new stub then answers o5
        // with 400. Both failures are logged in order.
        server.stop();
        manager.requestAd("http://127.0.0.1:8003/dj/imp?offer=o4");
        drain();
        // The field now holds the new stub, so @After stops this one and received holds only its
        // requests.
        server = new AdServerStub().start();
        server.trackingStatus = 400;
        manager.requestAd("http://127.0.0.1:8003/dj/imp?offer=o5");
        drain();
        assertEquals(2, ErrorLogCache.logs.size());
        assertEquals(400, ErrorLogCache.logs.get(1).code);
        // A retry still gets 400 and returns false.
        assertFalse(ErrorLogCache.logs.get(0).retry());

        server.trackingStatus = 200;
        assertTrue(ErrorLogCache.logs.get(0).retry());
        // The new stub's /dj/imp requests are o5, the failed retry, and then the successful retry.
        // That puts o4 at index 2.
        assertEquals("offer=o4", server.received("/dj/imp").get(2).query);
    }

    @Test
    public void closeFiresOnlyForAPressAndReleaseInsideTheCloseArea() {
        // The layout is built on its own, outside any activity, with its close bounds set by hand.
        CloseButtonLayout layout = new CloseButtonLayout(RuntimeEnvironment.getApplication(), AdSource.HotServer);
        final int[] closes = {0};
        layout.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                closes[0]++;
            }
        });
        Rect icon = new Rect(100, 0, 200, 100);
        Rect outside = new Rect(400, 400, 500, 500);
        layout.setCloseBounds(icon);
        // Only a DOWN inside the icon is intercepted. Other touches stay with the child views,
        // such as the WebView.
        assertTrue(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, icon)));
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, outside)));
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_UP, icon)));

        // A press inside the icon marks it pressed, and a release inside fires exactly one close.
        assertTrue(layout.onTouchEvent(event(MotionEvent.ACTION_DOWN, icon)));
        assertTrue(layout.isClosePressed());
        assertTrue(layout.onTouchEvent(event(MotionEvent.ACTION_UP, icon)));
        assertEquals(1, closes[0]);

        layout.setClosePressed(false);
        layout.onTouchEvent(event(MotionEvent.ACTION_DOWN, icon));
        // Moving outside clears the press, so the following UP inside does not close. A CANCEL
        // does the same, and a press and release outside never close. The count stays at 1.
        assertFalse(layout.onTouchEvent(event(MotionEvent.ACTION_MOVE, outside)));
        assertFalse(layout.isClosePressed());
        layout.onTouchEvent(event(MotionEvent.ACTION_UP, icon));
        layout.onTouchEvent(event(MotionEvent.ACTION_DOWN, icon));
        layout.onTouchEvent(event(MotionEvent.ACTION_CANCEL, icon));
        layout.onTouchEvent(event(MotionEvent.ACTION_UP, icon));
        layout.onTouchEvent(event(MotionEvent.ACTION_DOWN, outside));
        layout.onTouchEvent(event(MotionEvent.ACTION_UP, outside));
        assertEquals(1, closes[0]);
    }

    /**
     * Both event times are 0, which is enough for the layout's checks on action and position.
     */
    private static MotionEvent event(int action, Rect at) {
        return MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0);
    }

    @Test
    public void offersSurviveTheJsonRoundTrip() {
        HotServerAdEntity entity = new HotServerAdEntity();
        AdRecord offer = new AdRecord();
        offer.setLoopOid("http://127.0.0.1/offer");
        offer.setOfferId("ua");
        offer.setStatsValue(2);
        offer.setLevel(3);
        offer.setSource("unit");
        offer.setSourceId("img");
        offer.setPayoutType("cpi");
        offer.setClickType(1500);
        offer.setPreload(4);
        entity.setOffers(Collections.singletonList(offer));

        AdRecord back = entity.parseOffersJson(entity.getOffersJson()).get(0);
        // All nine offer fields come back unchanged after getOffersJson and parseOffersJson.
        assertEquals(Arrays.asList("http://127.0.0.1/offer", "ua", 2, 3, "unit", "img", "cpi", 1500, 4),
                Arrays.<Object>asList(back.getLoopOid(), back.getOfferId(), back.getStatsValue(), back.getLevel(),
                        back.getSource(), back.getSourceId(), back.getPayoutType(), back.getClickType(), back.getPreload()));
        assertNull(entity.parseOffersJson(""));
    }
}
