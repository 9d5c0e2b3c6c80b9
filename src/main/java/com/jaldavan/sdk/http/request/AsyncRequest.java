/*
 * Executes one Request on a pool thread and reports to its listener through a Handler. run calls
 * doHttp synchronously, posting a pre-execute notice before it and either a result or a failure
 * notice after it. Before each post it checks that the listener is still a key in the map shared
 * with AsyncHttpClient, so callbacks stop once that key is gone.
 */
package com.jaldavan.sdk.http.request;

import android.os.Handler;
import android.text.TextUtils;

import com.jaldavan.sdk.http.listener.HttpListener;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class AsyncRequest extends BaseRequest implements Runnable{
    
    private final Handler handler;
    private final HttpListener httpListener;
    private final Map<HttpListener, List<WeakReference<Future<?>>>> callbackMap;
    
    public AsyncRequest(Handler handler, Request req, Map<HttpListener, List<WeakReference<Future<?>>>> callbackMap, HttpListener httpListener) {
        super(req);
        this.handler = handler;
        this.callbackMap = callbackMap;
        this.httpListener = httpListener;
    }

    private void onPreExecute() {
        if (needCallback()) {
            handler.post(() -> httpListener.onPreExecute());
        }
    }

    private void onHttpFailure() {
        if (needCallback()) {
            handler.post(() -> httpListener.onFailure(retCode, retError));
        }
    }

    /**
     * httpListener 是否仍需回调(仍在callbackMap中)
     */
    private boolean needCallback() {
        // Checked on the worker thread at posting time, not when the Handler later runs the
        // callback.
        return null != handler && null != httpListener && null != callbackMap && null != callbackMap.get(httpListener);
    }
    
    @Override
    public void run() {
        onPreExecute();
        String result = doHttp();
        // Failure needs both a non-200 code and an empty result. A 200 with an empty body still
        // goes to onHttpResult as an empty string. An exception before any response leaves
        // httpRespCode at 0 and a null result, so it counts as a failure.
        if (httpRespCode != HttpURLConnection.HTTP_OK && TextUtils.isEmpty(result)) {
            onHttpFailure();
            return;
        }
        onHttpResult(result);
    }

    /**
     * 通知http请求结果
     */
    private void onHttpResult(String result) {
        if (needCallback()) {
            handler.post(() -> {
                httpListener.onResponseResult(result);
                // 验证是否需要返回http头信息
                if (retHeaderFields) {
                    httpListener.onResponseResult(result, mHeaderFields);
                }
            });
        }
    }

}
