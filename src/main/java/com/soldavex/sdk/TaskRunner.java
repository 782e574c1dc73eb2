/*
 * Wraps a call to the static AdModelBridge.checkLoad for the manager given at creation, so that
 * the check can run as a Runnable.
 */
package com.soldavex.sdk;

final class TaskRunner implements Runnable {

    private final AdModelBridge manager;

    private TaskRunner(AdModelBridge adManager) {
        manager = adManager;
    }

    public static Runnable create(AdModelBridge adManager) {
        return new TaskRunner(adManager);
    }

    @Override
    public void run() {
        AdModelBridge.checkLoad(manager);
    }
}
