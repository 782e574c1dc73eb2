package com.soldavex.sdk;

/**
 * Facts about the host app that the SDK sends with its requests, and its preference keys.
 */
public class AppConfig {

    public static String appName;
    public static String packageName;
    public static String versionName;
    public static int versionCode;
    public static String token;
    public static long installTime;
    public static String installer;

    /**
     * The source whose cached ads are preferred while it is set.
     */
    public static AdSource cacheLock;

    public static final String ggaUrlKey = "gga_url";
    public static final String nfmUrlKey = "nfm_url";
    public static final String deviceIdKey = "device_id";
    public static final String gaidKey = "gaid";
    public static final String gaidEnabledKey = "gaid_enabled";
    public static final String userAgentKey = "user_agent";
}
