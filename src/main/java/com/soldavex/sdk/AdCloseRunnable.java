/*
 * Main-thread half of the page's close signal: it hides and destroys the shared web view if it
 * still exists, then asks the listener to close.
 */
package com.soldavex.sdk;

import android.view.View;

final class AdCloseRunnable implements Runnable {

    private final AdJsBridge target;

    private AdCloseRunnable(AdJsBridge adJsBridge) {
        target = adJsBridge;
    }

    public static Runnable create(AdJsBridge adJsBridge) {
        return new AdCloseRunnable(adJsBridge);
    }

    @Override
    public void run() {

        // close时webView被回收
        if (target.manager.webView != null) {
            target.manager.webView.setVisibility(View.GONE);
            target.manager.webView.destroy();
            // Nulling the field keeps a later click or close from destroying the same view twice.
            target.manager.webView = null;
        }

        if (target.manager.adListener != null) target.manager.adListener.onCloseRequested();
    }
}
