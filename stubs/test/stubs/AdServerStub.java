/*
 * Stand-in for the SDK's outside ad server, on the JDK's own HTTP server, for tests and the start
 * command. It listens on 8001 (config at /pz/a, ads at /gga, clicks at /dj/clk, the ad's page at
 * /ad/page.html) and on 8003 (impressions at /dj/imp). It speaks the SDK's protocol: the form's p
 * and the answers are AES with the SDK's key, in Base64. Its URLs point back at itself, and it
 * keeps every request it received in `received`.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdServerStub implements HttpHandler {

    static final String SECRET_KEY = "Sd7kQ2vX9pLm4RtW";
    public static final String API_KEY = "stub-api-key";

    /** One request: its path, its query and form, and the decrypted p where it had one. */
    public static class Request {
        public final String path;
        public final String query;
        public final Map<String, String> form;
        public final String params;

        Request(String path, String query, Map<String, String> form, String params) {
            this.path = path;
            this.query = query;
            this.form = form;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + (query == null ? "" : "?" + query) + (params == null ? "" : " " + params);
        }
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    /** The status of the config answer: 200 sends the config, any other sends that status alone. */
    public volatile int configStatus = 200;
    /** The status of the ad answer: 200 sends the ad, any other sends that status and an error. */
    public volatile int adStatus = 200;
    /** With 200, answer with no ad. */
    public volatile boolean noAd;
    /** The status of the click and impression answers. */
    public volatile int trackingStatus = 200;

    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    public AdServerStub start() throws IOException {
        for (int port : new int[]{8001, 8003}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this);
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** The requests received on this path. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<Request>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) list.add(request);
            }
        }
        return list;
    }

    /** The ad's report data, with the fields the SDK reads and its tracking templates. */
    public static String reportData(String host, String offerId) {
        return "{\"uuid\":\"u-" + offerId + "\",\"offer_id\":\"" + offerId + "\",\"package_name\":\"com.example.game\","
                + "\"title\":\"Stand-in ad\",\"desc\":\"An ad from the stand-in\",\"rating\":\"4\","
                + "\"click_temp\":\"http://" + host + ":8001/dj/clk?offer=" + offerId + "&uuid=u-" + offerId + "\","
                + "\"imp_temp\":\"http://" + host + ":8003/dj/imp?offer=" + offerId + "&uuid=u-" + offerId + "\"}";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getLocalAddress().getAddress().getHostAddress();
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String params = form.containsKey("p") ? aes(Cipher.DECRYPT_MODE, form.get("p")) : null;
        received.add(new Request(path, exchange.getRequestURI().getRawQuery(), form, params));
        if (path.equals("/pz/a")) {
            if (configStatus != 200) {
                send(exchange, configStatus, null);
                return;
            }
            String urls = "{\"http\":{\"" + host + ":8001\":{\"gga\":\"/gga\",\"nfm\":\"/nfm\",\"nfc\":\"/nfc\","
                    + "\"djclk\":\"/dj/clk\",\"pvcv\":\"/pvcv\"},\"" + host + ":8003\":{\"djimp\":\"/dj/imp\"}}}";
            send(exchange, 200, aes(Cipher.ENCRYPT_MODE, "{\"flag\":\"1\",\"api_key\":\"" + API_KEY + "\",\"urls\":" + urls + "}"));
        } else if (path.equals("/gga")) {
            if (!API_KEY.equals(form.get("api_key"))) {
                send(exchange, 403, "unknown api key");
            } else if (adStatus != 200) {
                send(exchange, adStatus, "ad server error");
            } else if (noAd) {
                send(exchange, 200, aes(Cipher.ENCRYPT_MODE, "{\"code\":204,\"msg\":\"no fill\",\"ads\":[]}"));
            } else {
                String ad = reportData(host, "o1");
                send(exchange, 200, aes(Cipher.ENCRYPT_MODE, "{\"ads\":[" + ad + "],\"page\":\"http://" + host + ":8001/ad/page.html\"}"));
            }
        } else if (path.equals("/ad/page.html")) {
            String ad = reportData(host, "o1");
            send(exchange, 200, "<html><body><a href=\"#\" onclick=\"SoldavexAd.onAdClick('https://example.com/game')\">Play</a>"
                    + " <button onclick=\"SoldavexAd.onAdClose()\">Close</button><script>SoldavexAd.onAdReady(true, '"
                    + ad + "', '[" + ad + "]');</script></body></html>");
        } else if (path.startsWith("/dj/")) {
            send(exchange, trackingStatus, null);
        } else {
            send(exchange, 200, null);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String aes(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
