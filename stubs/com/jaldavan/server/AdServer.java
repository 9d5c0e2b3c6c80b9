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
 * Stand-in for the ad SDK's own servers (the config host and the tracker host in
 * com.jaldavan.sdk.core.api.HttpUrl), which cannot be reached. A small HTTP server on 127.0.0.1
 * (ephemeral port):
 * <ul>
 *   <li>{@value #CONFIG_INIT_PATH} answers the SDK's init request with the config ("ads") of the app
 *   named in the request's app.appId, as {"code":0,"message":"success","ads":{...}}; an app it does
 *   not know gets {"code":40004,"message":"mediation model not found"}. The apps and their
 *   configs come from the data file ad_server.json next to this class.</li>
 *   <li>every other POST (startup, init, error, ad-request and bid reports) is recorded and
 *   acknowledged with {"code":0,"message":"success"}.</li>
 * </ul>
 * The SDK reaches it only because a caller points HttpUrl's fields at {@link #getUrl(String)}.
 */
public class AdServer {
    public static final String CONFIG_INIT_PATH = "/openSdk/sdk";

    private final HttpServer server;
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();
    private final List<Post> posts = new CopyOnWriteArrayList<>();

    /**
     * One request body received by the server.
     */
    public static class Post {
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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            posts.add(new Post(path, body));
            if (CONFIG_INIT_PATH.equals(path)) {
                JSONObject app = body.optJSONObject("app");
                JSONObject ads = app != null ? apps.get(app.optString("appId")) : null;
                if (ads == null) {
                    reply.put("code", 40004).put("message", "mediation model not found");
                } else {
                    reply.put("code", 0).put("message", "success").put("ads", ads);
                }
            } else {
                reply.put("code", 0).put("message", "success");
            }
        } catch (org.json.JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
