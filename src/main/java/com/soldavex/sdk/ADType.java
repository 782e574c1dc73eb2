/*
 * The kinds of ad. WebInterstitialAd reports Interstitial as its type.
 */
package com.soldavex.sdk;

public enum ADType {
    Interstitial, FULL, BANNER
}
