/*
 * Runnable that POSTs its parameter map as a JSON object to a URL and reports the outcome to an
 * optional BaseHttpListener. run serializes commonParams, and requestDevicePost sends the request
 * and turns the HTTP status or any exception into a ResponseResult code and message. run then
 * calls onFailure for any non-zero code, or onResponseResult with the body on success. Subclasses
 * pass through the URL, map and listener. getSign builds an uppercase MD5 signature over sorted
 * parameters.
 */
package com.jaldavan.sdk.core.http;

import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.core.util.MD5Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseHttpRunnable implements Runnable {
    private final String url;
    protected Map<String, Object> commonParams;
    private final BaseHttpListener listener;

    public BaseHttpRunnable(String url, Map<String, Object> map, final BaseHttpListener listener) {
        this.url = url;
        // A null map becomes an empty one, which serializes to "{}". That is not blank, so the
        // request is still sent.
        this.commonParams = map == null ? new HashMap<String, Object>(1) : map;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Callbacks run on the same thread that runs this runnable, not on the main thread.
        ResponseResult result = requestDevicePost(url, new JSONObject(commonParams).toString());
        if (listener != null) {
            if (result.code != ResponseResult.CODE_SUCCESS) {
                listener.onFailure(result.code, result.msg);
            } else {
                listener.onResponseResult(result.msg);
            }
        }
    }

    class ResponseResult {
        public static final int CODE_SUCCESS = 0;//Http请求成功
        public static final int CODE_ERROR_PARAMS = 1;//参数错误
        public static final int CODE_ERROR_TIMOUT = 2;//请求超时
        public static final int CODE_ERROR = 3;//请求失败

        public int code;
        public String msg;
    }

    protected ResponseResult requestDevicePost(String url, String param) {
        ResponseResult resData = new ResponseResult();

        // A blank body returns CODE_ERROR_PARAMS without connecting. run always passes at least
        // "{}", so only direct callers can reach this case.
        if (param == null || "".equals(param.trim())) {
            resData.code = ResponseResult.CODE_ERROR_PARAMS;//参数错误
            resData.msg = "";
            return resData;
        }

        HttpURLConnection httpUrlConnection = null;
        OutputStream out = null;
        InputStreamReader in = null;
        BufferedReader reader = null;

        try {
            URL u = new URL(url);
            httpUrlConnection = (HttpURLConnection) u.openConnection();
            // Both timeouts are 5000 ms. A connect or read timeout throws, so it ends up in the
            // catch as CODE_ERROR, not CODE_ERROR_TIMOUT.
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            httpUrlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            httpUrlConnection.setRequestProperty("accept", "application/json");

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            // Content-Length must count these bytes, not the string's characters.
            byte[] data = param.getBytes();
            httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

            out = httpUrlConnection.getOutputStream();
            out.write(data);
            out.flush();

            int responseCode = httpUrlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new InputStreamReader(httpUrlConnection.getInputStream());
                reader = new BufferedReader(in);

                // Only the first line of the body is read, so a response that spans several lines
                // is reported as its first line alone.
                String line = reader.readLine();
                if (line == null || "".equals(line.trim())) {
                    //响应内容为空
                    resData.code = ResponseResult.CODE_ERROR;
                    resData.msg = "";
                } else {
                    resData.code = ResponseResult.CODE_SUCCESS;
                    resData.msg = line;
                }
            } else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                resData.code = ResponseResult.CODE_ERROR_TIMOUT;//请求超时
                resData.msg = "";
            } else {
                resData.code = ResponseResult.CODE_ERROR;//请求失败
                resData.msg = "";
            }
        } catch (Exception e) {
            resData.code = ResponseResult.CODE_ERROR;//请求失败
            // The message is the exception's own text, which may be null.
            resData.msg = e.getMessage();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resData;
    }

    /**
     * 生成大写的MD5签名
     */
    private String getSign(Map<String, Object> map, Map<String, Object> private1, Map<String, String> private2) {
        // TreeMap sorts the keys, so the signed string does not depend on insertion order. On a
        // duplicate key, private2 overrides private1, which overrides map.
        Map<String, Object> inputMap = new TreeMap<>();
        if (map != null) {
            inputMap.putAll(map);
        }
        if (private1 != null) {
            inputMap.putAll(private1);
        }
        if (private2 != null) {
            inputMap.putAll(private2);
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : inputMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null value are skipped, so they do not affect the signature. For
            // example, {b=2, a=1, c=null} builds "&a=1&b=2".
            if (key != null && value != null) {
                sb.append("&").append(key).append("=").append(value);
            }
        }

        String inputString = sb.toString();
        // Stripping the first "&" removes the leading separator, so "&a=1&b=2" is hashed as
        // "a=1&b=2".
        String signature = MD5Util.md5(inputString.replaceFirst("&", ""));

        return signature != null ? signature.toUpperCase() : null;
    }
}
