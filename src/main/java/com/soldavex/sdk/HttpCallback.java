package com.soldavex.sdk;

/**
 * Hears how a request of HttpRequestClient went wrong: it could not be sent, or the server
 * answered with an error code.
 */
interface HttpCallback {

    void onFailure(HttpCacheEntity httpCacheEntity, int code, Exception e);

    void onResponse(HttpResponse response);
}
