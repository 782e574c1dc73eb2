/*
 * Adapts a close callback to the bridge: when onClose fires, it calls the static
 * AdModelBridge.closeAd with the manager captured at creation.
 */
package com.soldavex.sdk;

final class ActionForwarder implements CloseListener {

    private final AdModelBridge manager;

    private ActionForwarder(AdModelBridge adManager) {
        manager = adManager;
    }

    public static CloseListener create(AdModelBridge adManager) {
        return new ActionForwarder(adManager);
    }

    @Override
    public void onClose() {
        AdModelBridge.closeAd(manager);
    }
}
