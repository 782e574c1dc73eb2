/*
 * Keeps error records of HTTP calls: a failure's cache entity is saved, a response with code 400
 * goes to logResponse, and any other non-null response is converted to an entity and saved.
 */
package com.soldavex.sdk;

class ResponseListener implements HttpCallback {

    final AdModelBridge manager;

    ResponseListener(AdModelBridge adManager) {
        manager = adManager;
    }

    @Override
    public void onFailure(HttpCacheEntity httpCacheEntity, int code, Exception e) {
        ErrorLogCache.saveLog(httpCacheEntity);
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null) {
            if (response.code == 400) {
                ErrorLogCache.logResponse(response);
            } else {
                ErrorLogCache.saveLog(response.toEntity());
            }
        }
    }
}
