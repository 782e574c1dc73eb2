/*
 * Stand-in for the outside auth SDK's com.wh.authsdk.AuthApplication, which no registry serves.
 * App.onCreate calls attach(this) first and reads nothing back, so attach does nothing here.
 */
package com.wh.authsdk;

import android.app.Application;

public class AuthApplication {

    public static void attach(Application app) {
    }
}
