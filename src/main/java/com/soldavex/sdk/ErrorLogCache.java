package com.soldavex.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tracking requests that failed, so that HttpCacheEntity.retry() can send them again.
 */
class ErrorLogCache {

    static final List<HttpCacheEntity> logs = new ArrayList<HttpCacheEntity>();

    static synchronized void saveLog(HttpCacheEntity entity) {
        logs.add(entity);
    }

    static void logResponse(HttpResponse response) {
        HttpCacheEntity entity = response.toEntity();
        Log.w("ErrorLogCache", entity.toString());
        saveLog(entity);
    }
}
