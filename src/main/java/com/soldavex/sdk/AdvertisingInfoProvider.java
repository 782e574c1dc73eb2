/*
 * Gets the advertising id and the limit-tracking flag by binding the Play services identifier
 * service and making two raw binder calls. Code 1 returns the id string and code 2 returns an int,
 * where nonzero means limited. The service is unbound afterwards.
 */
package com.soldavex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Reads the advertising id and the limit-tracking flag from Google Play services'
 * advertising-id service.
 */
class AdvertisingInfoProvider {

    private static final String PACKAGE = "com.google.android.gms";
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Blocks until the service answers, so it must not run on the main thread. Returns null when
     * Play services is not installed or can't be bound.
     */
    static StringFlagPair getInfo(Context context) throws Exception {
        if (!SdkUtil.isBackgroundThread()) {
            throw new IllegalStateException("called on the main thread");
        }
        try {
            // Checks that the package is installed first, so a missing package returns null
            // instead of attempting a bind.
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(PACKAGE);
        ServiceBinderConnection connection = new ServiceBinderConnection();
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            IBinder binder = connection.takeBinder();
            String id = transact(binder, 1, false).readString();
            boolean limited = transact(binder, 2, true).readInt() != 0;
            return new StringFlagPair(id, limited);
        } finally {
            // The unbind sits in finally so that the connection is released even when a transact
            // or readException throws.
            context.unbindService(connection);
        }
    }

    private static Parcel transact(IBinder binder, int code, boolean withFlag) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (withFlag) {
                // Only the code-2 call writes this extra int 1 after the interface token.
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // Rethrows any exception that the service wrote into the reply, so a remote failure
            // comes out of getInfo as an exception.
            reply.readException();
            return reply;
        } finally {
            // Only data is recycled here, because reply is handed back for the caller to read.
            data.recycle();
        }
    }
}
