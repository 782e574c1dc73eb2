/*
 * Application startup: attaches the auth SDK before the framework's onCreate, then sets up the
 * global image loader with default settings and initializes the ad SDK with an app id.
 */
package com.torvevan.app;

import android.app.Application;

import com.soldavex.sdk.FpAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wh.authsdk.AuthApplication;

public class App extends Application {

    @Override
    public void onCreate() {
        AuthApplication.attach(this);
        super.onCreate();
        //初始化imageload
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FpAd.initialize(this, "YOUR_FPAD_APP_ID");
    }
}
