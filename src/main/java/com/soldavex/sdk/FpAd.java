package com.soldavex.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's entry point.
 */
public class FpAd {

    private static final String TAG = "FpAd";

    /**
     * Runs the SDK's network work off the main thread, one task at a time.
     */
    static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Sets the app key, records the app and device facts that the requests carry, and fetches the
     * config from the ad server in the background. An empty key is reported and sends nothing.
     */
    public static void initialize(Context context, String appKey) {
        final Context appContext = context.getApplicationContext();
        try {
            SdkUtil.setAppKey(appContext, appKey);
        } catch (ADError e) {
            Log.e(TAG, "initialize: " + e.error);
            return;
        }
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
            AppConfig.appName = String.valueOf(appContext.getApplicationInfo().loadLabel(pm));
            AppConfig.versionCode = info.versionCode;
            AppConfig.installTime = info.firstInstallTime;
            AppConfig.installer = pm.getInstallerPackageName(appContext.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.lang = Locale.getDefault().getCountry();
        deviceInfo.carrier = tm == null ? "" : tm.getNetworkOperatorName();
        SdkUtil.writeCache(appContext, "phone_msg", deviceInfo);

        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new ConfigLoader(appContext).fetchConfig();
                } catch (Exception e) {
                    Log.e(TAG, "config: " + e);
                }
            }
        });
    }
}
