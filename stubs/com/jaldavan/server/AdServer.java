// Stand-in for the ad SDK's own servers (the config host and the tracker host in
// com.jaldavan.sdk.core.api.HttpUrl, and the ADX ad server), which cannot be reached.
package com.jaldavan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 (ephemeral port):
 * <ul>
 *   <li>{@value #CONFIG_INIT_PATH} answers the SDK's init request with the config ("ads") of the app
 *   named in the request's app.appId, as {"code":0,"message":"success","ads":{...}}; an app it does
 *   not know gets {"code":40004,"message":"mediation model not found"}. The apps and their
 *   configs come from the data file ad_server.json next to this class; "{server}" in a config
 *   (e.g. the ADX apiUrl) stands for this server's address.</li>
 *   <li>{@value #ADX_PATH} is the ADX ad server (the config's apiUrl points here): it answers with the
 *   ads that its data file adx_ads.json holds for the request's adSlot.adSlotId, "{server}" in
 *   them replaced by this server's address ({"code":0,"ads":[]} for a slot the file lacks).</li>
 *   <li>a multipart POST (the complaint evidence upload) stores the part named "file" and answers
 *   {"error_code":0,"data":{"url":...}} with the address where it is served.</li>
 *   <li>every other POST (startup, init, error, ad-request, bid and complaint reports) is recorded
 *   and acknowledged with {"code":0,"message":"success"}.</li>
 *   <li>a GET (images, ADX tracking links) is recorded and answered with the file stored under its
 *   path (putFile, uploads), an empty 200 under /track/, else 404.</li>
 * </ul>
 * The SDK reaches it only because a caller points HttpUrl's fields at {@link #getUrl(String)}.
 */
public class AdServer {
    public static final String CONFIG_INIT_PATH = "/openSdk/sdk";
    public static final String ADX_PATH = "/adx";

    private final HttpServer server;
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    private final List<String> gets = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JSONObject adxSlots;

    /**
     * One request body received by the server.
     */
    private static class Post {
        public final String path;
        public final JSONObject body;

        Post(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    private AdServer() throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("ad_server.json")) {
            JSONObject data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            JSONObject configs = data.getJSONObject("apps");
            for (Iterator<String> it = configs.keys(); it.hasNext(); ) {
                String appId = it.next();
                apps.put(appId, configs.getJSONObject(appId));
            }
        } catch (org.json.JSONException e) {
            throw new IOException("ad_server.json: " + e.getMessage(), e);
        }
        try (InputStream in = AdServer.class.getResourceAsStream("adx_ads.json")) {
            adxSlots = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONObject("slots");
        } catch (org.json.JSONException e) {
            throw new IOException("adx_ads.json: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start() throws IOException {
        return new AdServer();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Full URL of a path on this server, e.g. getUrl("/openSdk/sdk").
     */
    public String getUrl(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Serves a further app's config (the "ads" object), as the server's console would after an app is set up.
     */
    public void putApp(String appId, JSONObject ads) {
        apps.put(appId, ads);
    }

    /**
     * Bodies received on a path, in arrival order.
     */
    public List<JSONObject> getPosts(String path) {
        List<JSONObject> bodies = new ArrayList<>();
        for (Post post : posts) {
            if (post.path.equals(path)) {
                bodies.add(post.body);
            }
        }
        return bodies;
    }

    /**
     * Serves a file (e.g. an ad image) under a path of this server.
     */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /**
     * The GET requests (with their query strings) whose path starts with the given one, in arrival order.
     */
    public List<String> getRequests(String path) {
        List<String> uris = new ArrayList<>();
        for (String uri : gets) {
            if (uri.startsWith(path)) {
                uris.add(uri);
            }
        }
        return uris;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("GET".equals(exchange.getRequestMethod())) {
            gets.add(exchange.getRequestURI().toString());
            byte[] file = files.get(path);
            if (file == null && !path.startsWith("/track/")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, file != null ? file : new byte[0], "application/octet-stream");
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                byte[] file = filePart(readAll(exchange.getRequestBody()), contentType.substring(contentType.indexOf("boundary=") + 9));
                String url = "/uploads/" + (files.size() + 1);
                files.put(url, file);
                posts.add(new Post(path, new JSONObject().put("url", url).put("size", file.length)));
                reply.put("error_code", 0).put("msg", "success").put("data", new JSONObject().put("url", getUrl(url)));
                send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
                return;
            }
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            posts.add(new Post(path, body));
            if (ADX_PATH.equals(path)) {
                JSONObject slot = body.optJSONObject("adSlot");
                String ads = adxSlots.optJSONArray(slot != null ? slot.optString("adSlotId") : "") != null
                        ? adxSlots.getJSONArray(slot.optString("adSlotId")).toString().replace("{server}", getUrl("")) : "[]";
                reply.put("code", 0).put("msg", "success").put("requestId", body.optString("requestId"))
                        .put("ads", new org.json.JSONArray(ads));
            } else if (CONFIG_INIT_PATH.equals(path)) {
                JSONObject app = body.optJSONObject("app");
                JSONObject ads = app != null ? apps.get(app.optString("appId")) : null;
                if (ads == null) {
                    reply.put("code", 40004).put("message", "mediation model not found");
                } else {
                    reply.put("code", 0).put("message", "success")
                            .put("ads", new JSONObject(ads.toString().replace("{server}", getUrl(""))));
                }
            } else {
                reply.put("code", 0).put("message", "success");
            }
        } catch (org.json.JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String contentType) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The bytes of the multipart part named "file".
     */
    private static byte[] filePart(byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        if (part < 0 || start < 4 || end < 0) {
            throw new IOException("no file part");
        }
        return java.util.Arrays.copyOfRange(body, start, end);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
