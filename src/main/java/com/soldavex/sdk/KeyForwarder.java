package com.soldavex.sdk;

import android.view.KeyEvent;
import android.view.View;

final class KeyForwarder implements View.OnKeyListener {

    private final AdEventListener2 handler;

    private KeyForwarder(AdEventListener2 listener) {
        handler = listener;
    }

    public static View.OnKeyListener create(AdEventListener2 listener) {
        return new KeyForwarder(listener);
    }

    @Override
    public boolean onKey(final View view, final int i, final KeyEvent keyEvent) {
        return AdModelBridge.handleKey(handler, view, i, keyEvent);
    }
}
