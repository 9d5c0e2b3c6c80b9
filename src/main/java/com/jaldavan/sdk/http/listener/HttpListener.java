/*
 * Callbacks for one asynchronous request, which AsyncRequest posts to the main-thread Handler; the
 * two-argument result form is called only when response headers were requested.
 */
package com.jaldavan.sdk.http.listener;

import java.util.List;
import java.util.Map;

/**
 * http请求回调
 */
public interface HttpListener {
    void onPreExecute();
    void onResponseResult(String result);
    void onResponseResult(String result, Map<String, List<String>> headerFields);
    void onFailure(final int retCode, final String retError);
}
