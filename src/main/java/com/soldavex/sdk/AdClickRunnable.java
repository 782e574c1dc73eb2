/*
 * Runs on the main handler after the page reports an ad click. It tells the listener of the click,
 * and for interstitial or full-screen ads it also tears down the shared web view and asks to
 * close.
 */
package com.soldavex.sdk;

import android.view.View;

final class AdClickRunnable implements Runnable {

    private final AdJsBridge target;

    private AdClickRunnable(AdJsBridge adJsBridge) {
        target = adJsBridge;
    }

    public static Runnable create(AdJsBridge adJsBridge) {
        return new AdClickRunnable(adJsBridge);
    }

    @Override
    public void run() {
        // With no listener nothing happens, not even the web view teardown, since the ad type is
        // read from the listener.
        if (target.manager.adListener != null) {
            target.manager.adListener.onAdClicked();

            // 插屏和全屏广告点击后回收 webView 并关闭
            if (ADType.Interstitial.equals(target.manager.adListener.getAdType()) ||
                    ADType.FULL.equals(target.manager.adListener.getAdType())) {
                if (target.manager.webView != null) {
                    target.manager.webView.setVisibility(View.GONE);
                    target.manager.webView.destroy();
                    // Clearing the field makes the null checks here and in AdCloseRunnable skip a
                    // second destroy.
                    target.manager.webView = null;
                }
                target.manager.adListener.onCloseRequested();
            }
        }
    }
}
