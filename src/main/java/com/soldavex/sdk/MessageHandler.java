/*
 * Main-looper Handler that forwards each message to its InterstitialAdLoader's handleLoadMessage.
 * The loader is held by a SoftReference, and once clearOwner runs or the reference is cleared,
 * messages are dropped instead.
 */
package com.soldavex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

class MessageHandler extends Handler {

    SoftReference<InterstitialAdLoader> ownerRef;

    public MessageHandler(InterstitialAdLoader owner, Looper looper) {
        super(looper);

        this.ownerRef = new SoftReference<>(owner);
    }

    public void clearOwner(){

        if(ownerRef != null) ownerRef.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        InterstitialAdLoader owner = ownerRef.get();
        if(owner != null){
            owner.handleLoadMessage(msg);
        }
    }
}
