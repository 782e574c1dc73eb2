package com.soldavex.sdk;

/**
 * The callback of an ad request: the decrypted answer, or why there is none.
 */
interface AdRequestCallback {

    void onError(ADError adError);

    void onSuccess(String response);
}
