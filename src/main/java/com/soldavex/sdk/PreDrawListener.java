/*
 * Defers the first content load until the ad view is about to draw, using the manager's
 * loadPending flag so that the load happens once per manager.
 */
package com.soldavex.sdk;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AdModelBridge manager;

    final AdView view;

    final AdItem item;

    PreDrawListener(AdModelBridge adManager, AdView adView, AdItem adItem) {
        manager = adManager;
        view = adView;
        item = adItem;
    }

    @Override
    public boolean onPreDraw() {

        // 清除监听器，避免多次加载
        if (view != null && view.getViewTreeObserver() != null) {
            // Unregistering first means this instance runs at most once per registration.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        //只加载一次
        if (manager.loadPending) {
            return true;
        } else {
            // Only a rank-0 item has its content loaded, but any rank still sets loadPending.
            if (item.getRank() == 0) {
                manager.loadAdContent(view, item);
            }
            // For banners, onAdClosed is posted to the main handler right after the load starts.
            if (ADType.BANNER.equals(manager.adType)) {
                if (manager.mainHandler != null){
                    manager.mainHandler.post(PreDrawRunnable.create(this));
                }
            }
            manager.loadPending = true;
            // Returning true lets the current draw go ahead.
            return true;
        }

    }
}
