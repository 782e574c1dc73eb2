/*
 * Key listener that passes each key event, together with the listener given at creation, to
 * AdModelBridge.handleKey and returns its result as the consumed flag.
 */
package com.soldavex.sdk;

import android.view.KeyEvent;
import android.view.View;

final class KeyForwarder implements View.OnKeyListener {

    private final AdModelListener listener;

    private KeyForwarder(AdModelListener listener) {
        this.listener = listener;
    }

    public static View.OnKeyListener create(AdModelListener listener) {
        return new KeyForwarder(listener);
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        return AdModelBridge.handleKey(listener, view, keyCode, event);
    }
}
