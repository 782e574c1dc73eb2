/*
 * Serializable record of one HTTP request and its response code and body, which retry sends back
 * to a client from HttpClientFactory.
 */
package com.soldavex.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * http请求缓存
 */
public class HttpCacheEntity implements Serializable {

    public String method;

    public String url;
    public String postBody;
    public long createTime;

    public int code;

    public String result;

    public Map<String, String> headers;

    /**
     * Creates a new client on every call and returns that client's retry result.
     */
    public boolean retry() {
        return HttpClientFactory.create().retry(this);
    }

    @Override
    public String toString() {
        return "http error:url=" + url + ",method=" + method + ",postBody="
                + postBody + ",header=" + headers.toString() + ",code=" + code
                + "||result=" + result;
    }
}
