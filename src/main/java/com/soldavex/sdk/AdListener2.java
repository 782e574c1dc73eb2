package com.soldavex.sdk;

/**
 * The callback of an ad request: the decrypted answer, or why there is none.
 */
interface AdListener2 {

    void onError(ADError adError);

    void onSuccess(String response);
}
