/*
 * Static helpers shared across the SDK: request-parameter builders for the config fetch and for
 * reports, lazily cached device, advertising and user-agent identifiers, network and orientation
 * probes, a small serialized-object file cache, and a check that stored configuration is complete.
 * Identifier getters look first in a static field, then in PrefsStore, and only then ask the
 * platform, so later calls stay cheap. hasConfig pulls the values ConfigLoader persisted back into
 * AdConfig, and getConfigUrl builds the endpoint ConfigLoader posts to.
 */
package com.soldavex.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import org.json.JSONObject;

public class SdkUtil {

    /**
     * Both fields are filled lazily by their getters and are never reset by this class.
     */
    private static String gaid;
    private static String deviceId;

    /**
     * Read once at class load; serves as the fallback user agent.
     */
    private static final String httpAgent = System.getProperty("http.agent");
    private static String emptyString = "";
    /**
     * volatile so the unsynchronized first read in getUserAgent sees a value written under the
     * lock by another thread.
     */
    private static volatile String userAgent;


    /**
     * 解码一个字符串
     */
    public static String decodeString(String str) {
        // The bytes come from the platform default charset; a null str throws NullPointerException
        // here, before the try in decodeBytes.
        return decodeBytes(str.getBytes());
    }

    /**
     * Turns each group of four input bytes into three output bytes by mapping every byte through
     * the lookup table to a 6-bit value.
     */
    public static String decodeBytes(byte[] bs) {

        try {
            int length = bs.length;

            // Output holds three bytes per four input bytes, so 8 input bytes give 6; trailing
            // input shorter than four bytes is dropped by the loop below.
            int maxDecodelen = length * 3 / 4;

            byte[] output = new byte[maxDecodelen];

            // Entries left at 0 make unlisted characters decode as zero bits instead of being
            // rejected.
            byte[] table = new byte[128];
            table[0] = 0;
            table[1] = 0;
            table[2] = 0;
            table[3] = 0;
            table[4] = 0;
            table[5] = 0;
            table[6] = 0;
            table[7] = 0;
            table[8] = 0;
            table[9] = 0;
            table[10] = 0;
            table[11] = 0;
            table[12] = 0;
            table[13] = 0;
            table[14] = 0;
            table[15] = 0;
            table[16] = 0;
            table[17] = 0;
            table[18] = 0;
            table[19] = 0;
            table[20] = 0;
            table[21] = 0;
            table[22] = 0;
            table[23] = 0;
            table[24] = 0;
            table[25] = 0;
            table[26] = 0;
            table[27] = 0;
            table[28] = 0;
            table[29] = 0;
            table[30] = 0;
            table[31] = 0;
            table[32] = 0;
            table[33] = 0;
            table[34] = 0;
            table[35] = 0;
            table[36] = 0;
            table[37] = 0;
            table[38] = 0;
            table[39] = 0;
            table[40] = 0;
            table[41] = 0;
            table[42] = 0;
            table[43] = 0;
            table[44] = 0;
            table[45] = 36;
            table[46] = 0;
            table[47] = 13;
            table[48] = 42;
            table[49] = 5;
            table[50] = 58;
            table[51] = 21;
            table[52] = 62;
            table[53] = 63;
            table[54] = 15;
            table[55] = 38;
            table[56] = 32;
            table[57] = 7;
            table[58] = 0;
            table[59] = 0;
            table[60] = 0;
            table[61] = 0;
            table[62] = 0;
            table[63] = 0;
            table[64] = 0;
            table[65] = 61;
            table[66] = 39;
            table[67] = 35;
            table[68] = 11;
            table[69] = 46;
            table[70] = 9;
            table[71] = 56;
            table[72] = 27;
            table[73] = 48;
            table[74] = 33;
            table[75] = 52;
            table[76] = 34;
            table[77] = 54;
            table[78] = 19;
            table[79] = 44;
            table[80] = 47;
            table[81] = 40;
            table[82] = 31;
            table[83] = 4;
            table[84] = 8;
            table[85] = 6;
            table[86] = 2;
            table[87] = 29;
            table[88] = 0;
            table[89] = 57;
            table[90] = 59;
            table[91] = 0;
            table[92] = 0;
            table[93] = 0;
            table[94] = 0;
            table[95] = 0;
            table[96] = 0;
            table[97] = 23;
            table[98] = 17;
            table[99] = 12;
            table[100] = 49;
            table[101] = 20;
            table[102] = 55;
            table[103] = 50;
            table[104] = 43;
            table[105] = 51;
            table[106] = 41;
            table[107] = 25;
            table[108] = 16;
            table[109] = 53;
            table[110] = 18;
            table[111] = 26;
            table[112] = 30;
            table[113] = 28;
            table[114] = 24;
            table[115] = 3;
            table[116] = 22;
            table[117] = 1;
            table[118] = 60;
            table[119] = 45;
            table[120] = 10;
            table[121] = 14;
            table[122] = 37;
            table[123] = 0;
            table[124] = 0;
            table[125] = 0;
            table[126] = 0;
            table[127] = 0;

            // decode
            int deIndex = 0;
            int i = 0;
            int requestLen = length;
            // Each round packs four 6-bit values into 24 bits: 1, 2, 3, 4 give 262144 + 8192 + 192
            // + 4 = 270532, split into bytes 4, 32 and 196. The table holds no negative values, so
            // combined stays non-negative and the loop runs to the last full group.
            while (i + 4 <= requestLen) {
                int i0 = table[bs[i] & 0xFF];
                int i1 = table[bs[i + 1] & 0xFF];
                int i2 = table[bs[i + 2] & 0xFF];
                int i3 = table[bs[i + 3] & 0xFF];
                int combined = (i0 << 18) | (i1 << 12) | (i2 << 6) | i3;
                if (combined >= 0) {
                    output[deIndex + 2] = (byte) combined;
                    output[deIndex + 1] = (byte) (combined >> 8);
                    output[deIndex + 0] = (byte) (combined >> 16);
                    deIndex += 3;
                    i += 4;
                } else {
                    break;
                }

            }

            // Unused tail bytes stay zero and trim removes them. Any exception, including a byte
            // above 127 indexing past the 128-entry table, yields the empty string.
            return new String(output, "US-ASCII").trim();
        } catch (Exception e) {
            return "";
        }

    }


    /**
     * A null context or any lookup failure reports false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo localNetworkInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                return (localNetworkInfo != null)
                        && (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Anything other than landscape, including an undefined orientation, is reported as PORTRAIT.
     */
    public static String getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;

        String screenOrientation = "";

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = "LANDSCAPE";
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation = "PORTRAIT";
        }

        if (screenOrientation.length() == 0)
            return "PORTRAIT";

        return screenOrientation;
    }

    /**
     * Sent encrypted by ConfigLoader; network and carrier stay empty here, unlike in
     * buildReportParams. A failed put is printed and the partly filled object is still returned.
     */
    public static JSONObject buildInitParams(Context context) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_name", AppConfig.appName);
            jsonObject.put("pkg", AppConfig.packageName);
            jsonObject.put("app_vn", AppConfig.versionName);
            jsonObject.put("app_vc", "" + AppConfig.versionCode);
            jsonObject.put("sdk_vn", "1.3.5.t");
            jsonObject.put("aid", SdkUtil.getDeviceId(context));
            jsonObject.put("gaid", SdkUtil.getGaid(context));
            jsonObject.put("sdk_key", AppConfig.token);
            jsonObject.put("install_time", AppConfig.installTime);
            jsonObject.put("installer", AppConfig.installer);

            jsonObject.put("network", "");
            jsonObject.put("carrier", "");

            jsonObject.put("screen_lock", SdkUtil.getScreenOrientation(context));

            final String language = Locale.getDefault().getLanguage();
            // Java reports Indonesian with the legacy code in, which is sent as id.
            jsonObject.put("lang", "in".equals(language) ? "id" : language);
            jsonObject.put("ts", System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;

    }


    /**
     * Adds device details read from the phone_msg file cache; when that file is absent or
     * unreadable, country and carrier are empty strings.
     */
    public static JSONObject buildReportParams(Context context) {

        JSONObject jsonObject = new JSONObject();

        DeviceInfo deviceInfo = readCache(context, "phone_msg");


        try {
            jsonObject.put("app_name", AppConfig.appName);
            jsonObject.put("pkg", AppConfig.packageName);
            jsonObject.put("app_vn", AppConfig.versionName);
            jsonObject.put("app_vc", "" + AppConfig.versionCode);
            jsonObject.put("sdk_vn", "1.3.5.t");
            jsonObject.put("aid", SdkUtil.getDeviceId(context));
            jsonObject.put("gaid", SdkUtil.getGaid(context));
            jsonObject.put("sdk_key", AppConfig.token);
            jsonObject.put("install_time", AppConfig.installTime);
            jsonObject.put("installer", AppConfig.installer);

            final String language = Locale.getDefault().getLanguage();
            jsonObject.put("language", "in".equals(language) ? "id" : language);
            jsonObject.put("country", deviceInfo == null ? "" : deviceInfo.lang);
            jsonObject.put("ts", System.currentTimeMillis());

            jsonObject.put("screen_lock", SdkUtil.getScreenOrientation(context));
            jsonObject.put("network", SdkUtil.getNetworkType(context));
            jsonObject.put("carrier", deviceInfo == null ? "" : deviceInfo.carrier);
            jsonObject.put("platform", "1");

            jsonObject.put("idfa", "");
            jsonObject.put("cli_ip", "");
            jsonObject.put("ua", SdkUtil.getUserAgent(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;

    }


    /**
     * Resolution order: static field, then the stored deviceIdKey preference, then the
     * Settings.Secure android_id. An android_id result is cached in the field but not written to
     * PrefsStore.
     */
    static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            String string = PrefsStore.getString(context, AppConfig.deviceIdKey, emptyString);
            deviceId = TextUtils.isEmpty(string) ? Settings.Secure.getString(context.getContentResolver(), "android_id") : string;
        }
        return deviceId;
    }

    /**
     * Checks the static field, then PrefsStore, then AdvertisingInfoProvider; a found value is
     * stored with its enabled flag and cached. If the provider throws or returns null, the result
     * stays empty or null and the next call tries again.
     */
    static String getGaid(Context context) {
        StringFlagPair googleAID = null;
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(gaid)) {
            gaid = PrefsStore.getString(context, AppConfig.gaidKey, emptyString);
        }
        if (TextUtils.isEmpty(gaid)) {
            try {
                googleAID = AdvertisingInfoProvider.getInfo(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (googleAID != null) {
                final String gaid = googleAID.getValue();
                PrefsStore.putString(context, AppConfig.gaidKey, gaid);
                PrefsStore.putString(context, AppConfig.gaidEnabledKey, "" + googleAID.getEnabled());
                SdkUtil.gaid = gaid;
            }
        }
        return gaid;
    }


    /**
     * Returns 1 for Wi-Fi and 2, 3 or 4 for the listed mobile network groups; a null context, no
     * active network, another network type, an unlisted mobile type or any failure gives -1.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            int connectStatus = -1;
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connectStatus = 1;
            } else if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (telManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        connectStatus = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        connectStatus = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        connectStatus = 4;
                        break;
                }
            }

            return connectStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }




    /**
     * Resolves the user agent ahead of first use so later callers hit the cached field.
     */
    static void initUserAgent(Context context) {
        getUserAgent(context);
    }

    /**
     * Double-checked: the outer read skips the lock once the field is set, and the re-read under
     * the lock keeps two threads from resolving it twice.
     */
    public static String getUserAgent(Context context) {
        String userAgent = SdkUtil.userAgent;
        if (TextUtils.isEmpty(userAgent)) {
            synchronized (SdkUtil.class) {
                //二次验证
                userAgent = SdkUtil.userAgent;
                if (TextUtils.isEmpty(userAgent)) {
                    try {
                        userAgent = PrefsStore.getString(context, AppConfig.userAgentKey, emptyString);
                        if (TextUtils.isEmpty(userAgent)) {
                            // From API 17 the default agent comes without a WebView, so any thread
                            // may take this path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                userAgent = WebSettings.getDefaultUserAgent(context);
                                PrefsStore.putString(context, AppConfig.userAgentKey, userAgent);

                            } else {
                                // 4.2以下
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    new Handler(Looper.getMainLooper()).post(UserAgentTask.create(context));
                                    userAgent = httpAgent;
                                } else {
                                    //主线程
                                    userAgent = new WebView(context).getSettings().getUserAgentString();
                                    PrefsStore.putString(context, AppConfig.userAgentKey, userAgent);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        // Any failure falls back to http.agent, which is then cached like any
                        // other result.
                        userAgent = httpAgent;
                    }
                    SdkUtil.userAgent = userAgent;
                }
            }
        }
        return userAgent;
    }


    /**
     * Combines AdConfig.host with a fixed port and path over plain http.
     */
    public static String getConfigUrl() {

        return "http://" + AdConfig.host + ":8001/pz/a";
    }

    public static String getApiKey() {
        return AdConfig.apiKey;
    }

    /**
     * The first non-empty key wins: once token is set, later calls return without change. With no
     * token and an empty or null key it throws APP_KEY_ERROR.
     */
    public static void setAppKey(Context context, String appKey) throws ADError {
        if (!TextUtils.isEmpty(AppConfig.token)) {
            return;
        }

        if (!TextUtils.isEmpty(appKey)) {
            AppConfig.token = appKey;
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            throw ADError.APP_KEY_ERROR;
        }
    }


    /**
     * 运行在非主线程
     */
    public static boolean isBackgroundThread() {
        // A thread without a looper counts as background.
        if (Looper.myLooper() == null) {
            return true;
        }
        return !Looper.myLooper().equals(Looper.getMainLooper());
    }



    /**
     * Reads one serialized object from the app's private file named key, skipping files over 1
     * MiB. A missing or oversized file, or any read or class failure, yields null, and both
     * streams are closed in every case. The cast to T is unchecked, so a wrong type surfaces at
     * the caller's assignment.
     */
    public static synchronized <T> T readCache(Context context, String key) {
        if (context == null) {
            return null;
        }
        ObjectInputStream inputStream = null;
        FileInputStream fileStream = null;
        try {
            File file = context.getFileStreamPath(key);
            if (file == null || !file.exists()) {
                return null;
            }
            if (file.length() > 1 * 1024 * 1024) {
                return null;
            }
            fileStream = new FileInputStream(file);
            inputStream = new ObjectInputStream(fileStream);
            return (T) inputStream.readObject();
        } catch (FileNotFoundException e) {

        } catch (IOException ignored) {
        } catch (Exception ignored) {
        } catch (Error ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Overwrites the file named key; a failed write is caught silently and the caller cannot tell.
     * Being static synchronized, the cache methods share the SdkUtil.class lock that getUserAgent
     * also takes.
     */
    public static synchronized <T> void writeCache(Context context, String key, T cache) {
        if (context == null) {
            return;
        }
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(context.getFileStreamPath(key)));
            outputStream.writeObject(cache);
        } catch (Exception e) {
        } catch (Error e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A null context is not checked here; the resulting exception is caught and printed.
     */
    public static synchronized void deleteCache(Context context, String key) {
        try {
            File file = context.getFileStreamPath(key);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static String getHttpAgent() {
        return httpAgent;
    }


    /**
     * Fills each empty AdConfig field from the preferences ConfigLoader wrote, then returns true
     * only when the gga, nfm and nfc URLs and the API key are all non-empty.
     */
    public static boolean hasConfig(Context context) {

        if (TextUtils.isEmpty(AdConfig.ggaUrl)) {
            AdConfig.ggaUrl = PrefsStore.getString(context, AppConfig.ggaUrlKey, "");
        }

        if (TextUtils.isEmpty(AdConfig.nfmUrl)) {
            AdConfig.nfmUrl = PrefsStore.getString(context, AppConfig.nfmUrlKey, "");
        }

        if (TextUtils.isEmpty(AdConfig.nfcUrl)) {
            AdConfig.nfcUrl = PrefsStore.getString(context, "ctit", "");
        }

        if (TextUtils.isEmpty(AdConfig.apiKey)) {
            AdConfig.apiKey = PrefsStore.getString(context, "key", "");
        }

        return !(TextUtils.isEmpty(AdConfig.ggaUrl) || TextUtils.isEmpty(AdConfig.nfmUrl) || TextUtils.isEmpty(AdConfig.nfcUrl) || TextUtils.isEmpty(AdConfig.apiKey));
    }

}
