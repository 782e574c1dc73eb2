/*
 * Runs the whole app once under Robolectric and prints each step. It starts the ad-server stub and
 * creates the lazily loaded application only after that, so App's start-up requests reach the
 * stub. It then launches MainActivity from the manifest's launch intent and pauses and resumes it
 * to load an interstitial. Because Robolectric draws and dispatches nothing by itself, the test
 * builds InterstitialActivity from the captured intent, draws its close layout, calls the page's
 * bridge and taps the close icon by hand. waitFor covers the asynchronous steps by polling the
 * stub's received requests while idling the main looper.
 */
package com.torvevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldavex.sdk.AdJsBridge;
import com.soldavex.sdk.CloseButtonLayout;
import com.soldavex.sdk.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.Callable;

import stubs.AdServerStub;
import stubs.PlayServicesStub;

/**
 * Starts the app under Robolectric as Android does (App, then the manifest's launcher activity),
 * with the stand-ins of stubs/ answering on 127.0.0.1, goes through an interstitial, and prints
 * what the app did. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartApp {

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    /** Runs the main looper until the condition holds, or 15 s pass. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, not Robolectric's clock, because the stub's replies
        // arrive on real threads in real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms sleep gives the other threads time to run between looper idles.
            Thread.sleep(10);
        }
        // One last idle and check, so the result reflects work the final poll just posted. The
        // caller decides what false means: the config wait only prints, while the interstitial
        // wait ends the run early.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    @Test
    public void start() throws Exception {
        // start() returns the running stub itself. The same instance is stopped in finally,
        // whichever path the run takes.
        final AdServerStub server = new AdServerStub().start();
        try {
            // With lazy loading on, the application is created here, after the stub is listening,
            // so App's config request to /pz/a is answered.
            Application app = RuntimeEnvironment.getApplication();
            say("application: " + app.getClass().getName());
            // The stub is registered before the launcher activity is built, so it is in place for
            // anything that runs during setup.
            new PlayServicesStub("38400000-8cf0-11bd-b23e-10b96e40000d", false).register(app);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() takes the activity through create, start and resume. This is its first
            // resume.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
            WebView page = (WebView) main.get().findViewById(100);
            say("launcher activity: " + main.get().getClass().getName() + ", Cordova loaded " + shadowOf(page).getLastLoadedUrl());
            waitFor(() -> !server.received("/pz/a").isEmpty());
            say("config request: " + server.received("/pz/a"));

            // Only every second resume loads an ad (InterstitialLoadTest checks this), so a single
            // pause and resume after setup is enough.
            say("pause and resume MainActivity: the second onResume loads an interstitial");
            main.pause().resume();
            // peek leaves the recorded intent in place, so getNextStartedActivity below still
            // returns it.
            boolean shown = waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            say("ad request: " + server.received("/gga"));
            // If no interstitial started, MainActivity is torn down and the run ends; finally
            // still stops the stub.
            if (!shown) {
                say("no interstitial was shown");
                main.pause().stop().destroy();
                return;
            }
            Intent intent = shadowOf(app).getNextStartedActivity();
            say("onAdLoaded -> show(): started " + intent.getComponent().getClassName() + " with ad_size " + intent.getStringExtra("ad_size"));
            // Robolectric does not start activities from intents, so the interstitial is built
            // here from the captured intent, with its ad_size extra.
            ActivityController<InterstitialActivity> interstitial = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
            ViewGroup container = interstitial.get().findViewById(android.R.id.content);
            // This walk of first children (content, then two wrappers, then the close layout)
            // follows the nesting InterstitialActivity builds. If the nesting changes, the walk
            // fails with a cast or null error.
            CloseButtonLayout close = (CloseButtonLayout) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
            // Robolectric lays views out but never draws them. Drawing once onto a bitmap of the
            // layout's size is what makes the ad page load. createBitmap throws if setup left the
            // width or height at 0.
            close.draw(new Canvas(Bitmap.createBitmap(close.getWidth(), close.getHeight(), Bitmap.Config.ARGB_8888)));
            WebView adPage = (WebView) close.getChildAt(0);
            say("first draw loaded the ad page " + shadowOf(adPage).getLastLoadedUrl());

            // The same report data is passed to onAdReady twice: once alone and once wrapped in a
            // one-element JSON array.
            String ad = AdServerStub.reportData("127.0.0.1", "o1");
            say("the page calls onAdReady with its report data");
            ((AdJsBridge) shadowOf(adPage).getJavascriptInterface("SoldavexAd")).onAdReady(true, ad, "[" + ad + "]");
            // The impression arrives at /dj/imp asynchronously after onAdReady.
            waitFor(() -> !server.received("/dj/imp").isEmpty());
            say("impression: " + server.received("/dj/imp"));

            long now = SystemClock.uptimeMillis();
            // The close bounds sit flush with the top-right corner (right edge = width, top = 0).
            // A point 20 px in from both edges falls inside them whenever the icon is at least
            // that large. For example, a width of 480 gives (460, 20).
            float x = close.getWidth() - 20;
            float y = 20;
            say("tap on the close icon, at the top right (" + x + ", " + y + ")");
            // A press and a release at the same point are both needed, because CloseButtonLayout
            // closes only on a release that follows a press inside its close area.
            close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            // Runs whatever the close posted to the main thread before the finishing flags are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            say("interstitial finishing: " + interstitial.get().isFinishing() + ", MainActivity finishing: " + main.get().isFinishing());

            interstitial.pause().stop().destroy();
            main.pause().stop().destroy();
            // server.received holds every request this stub got during the run, across all
            // endpoints.
            say("the ad server received " + server.received.size() + " requests:");
            for (AdServerStub.Request request : server.received) {
                say("  " + request);
            }
        } finally {
            server.stop();
        }
    }
}
