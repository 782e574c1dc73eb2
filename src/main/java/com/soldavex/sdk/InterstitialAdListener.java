/*
 * Extends AdListener with a dismissal callback that receives a tracking URL.
 */
package com.soldavex.sdk;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDismissed(String trackUrl);

}
