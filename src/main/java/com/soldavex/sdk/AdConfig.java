package com.soldavex.sdk;

/**
 * What the ad server's config gives: the api key and the URLs of its endpoints.
 */
public class AdConfig {

    /**
     * The ad server's host, settable by the system property soldavex.host.
     */
    public static String host = System.getProperty("soldavex.host", "203.0.113.10");

    /**
     * The AES key of the exchange with the ad server.
     */
    public static String secretKey = "Sd7kQ2vX9pLm4RtW";

    public static String apiKey;
    public static String ggaUrl;
    public static String nfmUrl;
    public static String djclkUrl;
    public static String djimpUrl;
    public static String nfcUrl;
    public static String pvcvUrl;
}
