/*
 * Returns a new HttpRequestClient on every call, so no client is shared.
 */
package com.soldavex.sdk;

class HttpClientFactory {

    static HttpRequestClient create() {
        return new HttpRequestClient();
    }
}
