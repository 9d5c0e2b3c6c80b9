/*
 * Implements every HttpListener callback as an empty method, so a caller can extend it and
 * override only the callbacks it needs.
 */
package com.jaldavan.sdk.http.listener;

import java.util.List;
import java.util.Map;

public class SimpleHttpListener implements HttpListener {

    @Override
    public void onPreExecute() {
        
    }

    @Override
    public void onResponseResult(String result) {
        
    }

    @Override
    public void onResponseResult(String result, Map<String, List<String>> headerFields) {

    }

    @Override
    public void onFailure(int retCode, String retError) {
        
    }
}
