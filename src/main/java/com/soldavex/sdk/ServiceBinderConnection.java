/*
 * Passes the binder from a service connection callback to one waiting caller through a single-slot
 * blocking queue.
 */
package com.soldavex.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class ServiceBinderConnection implements ServiceConnection {

    /**
     * True once the binder has been taken.
     */
    boolean bound = false;

    private final LinkedBlockingQueue<IBinder> binderQueue =
            new LinkedBlockingQueue<IBinder>(1);

    /**
     * Returns the binder.
     *
     * @return the binder
     * @throws InterruptedException waiting for the binder
     */

    public IBinder takeBinder() throws InterruptedException {
        // bound is set before take, so a second call throws even while the first call is still
        // waiting. take blocks until onServiceConnected delivers a binder.
        if (bound) {
            throw new IllegalStateException();
        }
        bound = true;
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put waits if an earlier binder is still queued, because the queue holds only one.
            binderQueue.put(service);
        } catch (InterruptedException ie) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
