/*
 * Callback that receives a tag string when a JavaScript function fires.
 */
package com.jalravel.tbs.utils;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
