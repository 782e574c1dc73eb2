/*
 * Runnable posted after a close tap that returns its CloseButtonLayout's icon to the unpressed
 * image.
 */
package com.soldavex.sdk;

final class ClosePressReset implements Runnable {
    final CloseButtonLayout owner;

    ClosePressReset(CloseButtonLayout owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.setClosePressed(false);
    }
}
