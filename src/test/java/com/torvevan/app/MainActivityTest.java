/*
 * Starts MainActivity from the manifest's launch intent and checks the app's start and back-key
 * behaviour. start builds the activity, idles the main looper so posted work runs, and keeps the
 * controller for the @After teardown. startInBackgroundMovesTheTaskBack calls end itself between
 * its two starts, so the @After tears down only the second. The tests check that App is the
 * application class and initialises ImageLoader, that Cordova loads the bundled index page, that
 * the cdvStartInBackground extra moves the task back, and that leaving takes two back presses
 * within three seconds.
 */
package com.torvevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The intent comes from the manifest's launcher entry, as it would when the app is started
     * from the home screen.
     */
    private Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvevan.app");
    }

    @After
    public void end() {
        // Tears down only the latest controller, which is why a test that starts twice must end
        // the first one itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void appStartsAndCordovaLoadsTheConfiguredPage() {
        MainActivity activity = start(launcher());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(ImageLoader.getInstance().isInited());
        // The WebView is found by the id the activity gives Cordova's view.
        WebView webView = (WebView) activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startInBackgroundMovesTheTaskBack() {
        assertFalse(shadowOf(start(launcher())).isTaskMovedToBack());
        end();
        // The same launch with cdvStartInBackground set moves the task back.
        assertTrue(shadowOf(start(launcher().putExtra("cdvStartInBackground", true))).isTaskMovedToBack());
    }

    @Test
    public void backNeedsASecondPressWithinThreeSeconds() throws InterruptedException {
        MainActivity activity = start(launcher());
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 3.1 s is past the three-second window, so this press counts as a first press again.
        Thread.sleep(3100); // MainActivity reads the wall clock
        // The toast record is cleared before each press, so the check below sees only what that
        // press showed.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ShadowToast.reset();
        activity.onBackPressed();
        // A second press inside the window shows no toast and finishes the activity.
        assertEquals(null, ShadowToast.getLatestToast());
        assertTrue(activity.isFinishing());
    }
}
