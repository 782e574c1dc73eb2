/*
 * Routes the outcome of an ad request: an error goes to the manager's listener when one is set,
 * and a successful response body goes to handleResponse.
 */
package com.soldavex.sdk;

class AdEventForwarder implements AdRequestCallback {

    final AdModelBridge manager;

    AdEventForwarder(AdModelBridge adManager) {
        manager = adManager;
    }
    @Override
    public void onError(ADError adError) {
        if (manager.adListener != null) {
            manager.adListener.onError(adError);
        }
    }

    @Override
    public void onSuccess(String response) {
        manager.handleResponse(response);
    }
}
