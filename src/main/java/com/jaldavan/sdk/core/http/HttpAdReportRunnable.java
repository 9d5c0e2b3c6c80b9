/*
 * Ad report request that adds nothing to BaseHttpRunnable: the given map is posted as JSON
 * unchanged.
 */
package com.jaldavan.sdk.core.http;

import com.jaldavan.sdk.core.http.listener.BaseHttpListener;

import java.util.Map;

public class HttpAdReportRunnable extends BaseHttpRunnable {

    public HttpAdReportRunnable(String url, Map<String, Object> map, BaseHttpListener listener) {
        super(url, map, listener);
    }
}
