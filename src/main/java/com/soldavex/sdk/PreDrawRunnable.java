/*
 * Main-thread task posted by PreDrawListener for banners; it calls onAdClosed on the manager's
 * listener if one is set.
 */
package com.soldavex.sdk;

final class PreDrawRunnable implements Runnable {

    private final PreDrawListener target;

    private PreDrawRunnable(PreDrawListener listener) {
        target = listener;
    }

    public static Runnable create(PreDrawListener listener) {
        return new PreDrawRunnable(listener);
    }

    @Override
    public void run() {
        if (target.manager.adListener != null)
            target.manager.adListener.onAdClosed();
    }
}
