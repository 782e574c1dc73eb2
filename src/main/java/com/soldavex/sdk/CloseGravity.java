/*
 * Maps each close-icon position to an Android Gravity flag set. TOP_RIGHT, top plus right, is the
 * only position.
 */
package com.soldavex.sdk;

import android.view.Gravity;

/**
 * Where CloseButtonLayout puts its close icon.
 */
public enum CloseGravity {
    TOP_RIGHT(Gravity.TOP | Gravity.RIGHT);

    private final int gravity;

    CloseGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
