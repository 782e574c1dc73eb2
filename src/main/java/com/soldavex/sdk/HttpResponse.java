/*
 * Pairs an HTTP status and body with the request that produced them. toEntity copies all three
 * into a fresh HttpCacheEntity, which ErrorLogCache stores.
 */
package com.soldavex.sdk;

/**
 * A server's answer, with the request that it answers.
 */
class HttpResponse {

    int code;

    String result;

    final HttpCacheEntity request;

    HttpResponse(HttpCacheEntity request, int code, String result) {
        this.request = request;
        this.code = code;
        this.result = result;
    }

    HttpCacheEntity toEntity() {
        HttpCacheEntity entity = new HttpCacheEntity();
        entity.method = request.method;
        entity.url = request.url;
        entity.postBody = request.postBody;
        // Shares the request's headers map rather than copying it.
        entity.headers = request.headers;
        // Stamps the time of the copy, not the request's own createTime.
        entity.createTime = System.currentTimeMillis();
        entity.code = code;
        entity.result = result;
        return entity;
    }
}
