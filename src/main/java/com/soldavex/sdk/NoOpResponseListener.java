/*
 * HTTP callback that ignores both success and failure; the stored manager is never read in this
 * class.
 */
package com.soldavex.sdk;

class NoOpResponseListener implements HttpCallback {

    final AdModelBridge manager;

    NoOpResponseListener(AdModelBridge adManager) {
        manager = adManager;
    }

    @Override
    public void onFailure(HttpCacheEntity httpCacheEntity, int code, Exception e) {
    }

    @Override
    public void onResponse(HttpResponse response) {
    }
}
