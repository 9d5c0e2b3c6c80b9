package com.jaldavan.sdk.http;

import android.text.TextUtils;

import com.jaldavan.sdk.http.config.HttpConfig;
import com.jaldavan.sdk.http.request.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HttpURLConnection 请求的拼装与读写
 */
public class RequestUtil {

    /**
     * 参数拼成 k1=v1&amp;k2=v2，键值按给定编码做 URL 编码；没有参数时为空串
     */
    public static String buildQuery(Map<String, String> params, String encoding) throws IOException {
        if (params == null || params.isEmpty()) {
            return "";
        }
        String charset = TextUtils.isEmpty(encoding) ? "UTF-8" : encoding;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are dropped entirely rather than sent as empty.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder uses form encoding, so a space becomes "+", e.g. "a b" gives "a+b".
            sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), charset));
        }
        return sb.toString();
    }

    /**
     * GET 请求把参数拼到地址后面，其他请求的参数放在请求体里
     */
    public static URL buildUrl(String url, String method, String query) throws IOException {
        if ("GET".equalsIgnoreCase(method) && !TextUtils.isEmpty(query)) {
            // Uses & when the URL already has a query: "x?a=1" plus "b=2" gives "x?a=1&b=2". For
            // other methods the query is ignored here.
            return new URL(url + (url.contains("?") ? "&" : "?") + query);
        }
        return new URL(url);
    }

    public static void setHttpConfig(HttpURLConnection connection, Request request) throws IOException {
        HttpConfig config = request.getHttpConfig();
        connection.setRequestMethod(request.getMethod());
        connection.setDoInput(true);
        // Output is enabled for every non-GET method so that a body can be written.
        connection.setDoOutput(!"GET".equalsIgnoreCase(request.getMethod()));
        if (config == null) {
            return;
        }
        // Timeouts are in milliseconds and are narrowed to int. With no config, the connection
        // keeps its own defaults and no Content-Type or Accept header is set.
        connection.setConnectTimeout((int) config.getConnectTimeout());
        connection.setReadTimeout((int) config.getReadTimeout());
        connection.setUseCaches(config.getUseCache());
        // A per-request content type takes precedence over the shared config value.
        String contentType = !TextUtils.isEmpty(request.getContentType()) ? request.getContentType() : config.getRequestContentType();
        if (!TextUtils.isEmpty(contentType)) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (!TextUtils.isEmpty(config.getAcceptContentType())) {
            connection.setRequestProperty("Accept", config.getAcceptContentType());
        }
    }

    public static void setHttpHeader(Request request, HttpURLConnection connection) {
        Map<String, String> headers = request.getRequestProperty();
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    public static OutputStream httpOutputStream(HttpURLConnection connection, String data, Request request) throws IOException {
        // The stream is returned open; closing it is left to the caller.
        OutputStream out = connection.getOutputStream();
        if (!TextUtils.isEmpty(data)) {
            HttpConfig config = request.getHttpConfig();
            // The body uses the config's parameter encoding, or UTF-8 when none is set.
            String charset = config != null && !TextUtils.isEmpty(config.getParamEncoding()) ? config.getParamEncoding() : "UTF-8";
            out.write(data.getBytes(charset));
            out.flush();
        }
        return out;
    }

    /**
     * gzip 压缩的响应在这里解压
     */
    public static InputStream httpInputStream(Request request, HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        // Only a "gzip" content encoding is unwrapped. Any other encoding is returned as raw
        // bytes.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    public static String bytesToText(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
