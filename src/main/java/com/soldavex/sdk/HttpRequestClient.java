/*
 * Each form post is described as an HttpCacheEntity, sent through send, and returned as an
 * HttpResponse, and the same entity lets a failed request be kept and later resent with retry.
 * requestForm passes non-2xx answers to onResponse. It passes exceptions to onFailure with code -1
 * and then returns null. retry only reports whether the resend got a 2xx answer. Both block the
 * calling thread until the body is read or a timeout fires.
 */
package com.soldavex.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends form posts with HttpURLConnection, blocking the calling thread.
 */
class HttpRequestClient {

    /**
     * In milliseconds, applied separately to the connect and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the params as a form. Returns null when the request could not be sent; the callback,
     * where given, hears that failure and any answer that is not 2xx.
     */
    HttpResponse requestForm(String url, Map<String, String> params, HttpCallback callback) {
        HttpCacheEntity request = new HttpCacheEntity();
        request.method = "POST";
        request.url = url;
        request.headers = new HashMap<String, String>();
        request.headers.put("Content-Type", "application/x-www-form-urlencoded");
        request.createTime = System.currentTimeMillis();
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Puts '&' only between pairs. For example, {a=1, b="x y"} becomes "a=1&b=x+y",
                // since URLEncoder turns a space into '+'. The order follows the map's iteration.
                // An empty map leaves an empty body, not null, so send still writes zero bytes.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            request.postBody = body.toString();
            HttpResponse response = send(request);
            // Uses integer division on the status: 204/100 is 2 and passes silently, while 302/100
            // is 3 and 404/100 is 4, so both reach the callback. The response is returned in every
            // case.
            if (callback != null && response.code / 100 != 2) {
                callback.onResponse(response);
            }
            return response;
        } catch (Exception e) {
            if (callback != null) {
                // By this point the request may lack a postBody, if encoding threw before it was
                // set.
                callback.onFailure(request, -1, e);
            }
            return null;
        }
    }

    /**
     * Sends a kept request again; true when the server took it (2xx).
     */
    boolean retry(HttpCacheEntity entity) {
        try {
            // Resends the stored method, headers and body as they are. Any exception, or a non-2xx
            // code, counts as false.
            return send(entity).code / 100 == 2;
        } catch (Exception e) {
            return false;
        }
    }

    private HttpResponse send(HttpCacheEntity request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.postBody != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.postBody.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, which may be null, and the
            // check below then leaves the body empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    result.write(buffer, 0, n);
                }
                in.close();
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return new HttpResponse(request, code, result.toString("UTF-8"));
        } finally {
            // The disconnect runs in finally so that the connection is dropped on both success and
            // exception.
            connection.disconnect();
        }
    }
}
