/*
 * Callback that CloseButtonLayout invokes when a tap on its close area is released.
 */
package com.soldavex.sdk;

public  interface CloseListener {
    void onClose();
}
