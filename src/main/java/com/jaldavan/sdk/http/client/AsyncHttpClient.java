/*
 * Runs HTTP requests on a thread pool and delivers their callbacks on the Android main thread.
 * Each call builds a Request from the inherited HttpConfig, wraps it in an AsyncRequest along with
 * the main-looper Handler and the listener map, registers the listener, and then submits the task.
 * The listener map is shared with every AsyncRequest created here, and a request's callbacks are
 * posted only while its listener is still a key in it.
 */
package com.jaldavan.sdk.http.client;

import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.http.listener.HttpListener;
import com.jaldavan.sdk.http.request.AsyncRequest;
import com.jaldavan.sdk.http.request.Request;
import com.jaldavan.sdk.http.thread.AsyncThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncHttpClient extends BaseHttpClient<AsyncHttpClient> {
    /**
     * Keys are held weakly, so an entry disappears once its listener is otherwise unreachable.
     * Each value holds weak references to the Futures submitted for that listener, so the list
     * does not keep finished Futures alive.
     */
    private final Map<HttpListener, List<WeakReference<Future<?>>>> weakRefList = Collections.synchronizedMap(new WeakHashMap<HttpListener, List<WeakReference<Future<?>>>>());
    /**
     * Starts as the AsyncThreadPoolManager pool; setThreadPoolExecutor only affects requests
     * submitted after the change.
     */
    private ThreadPoolExecutor threadPoolExecutor = AsyncThreadPoolManager.getInstance().getThreadPoolExecutor();
    
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 设置Executor, 传入null时保持原有Executor
     */
    public AsyncHttpClient setThreadPoolExecutor(ThreadPoolExecutor executor) {
        if (null != executor) {
            this.threadPoolExecutor = executor;
        }
        return this;
    }
    /**
     * The string argument becomes the Request's content type through getContentType(String), the
     * urlParams map stays null, and headParams become the request properties.
     */
    public void requestPost(String url, String urlParam, Map<String, String> headParams, HttpListener httpListener) {
        request(url, urlParam, null, headParams, httpListener);
    }

    private void request(String url, String urlParams, Map<String, String> headParams, Map<String, String> header, HttpListener httpListener) {
        request("POST", url, urlParams, headParams, header, httpListener);
    }

    private void request(String method, String url, String urlParams, Map<String, String> headParams, Map<String, String> header, HttpListener httpListener) {
        Request req = new Request(method, url, getHttpConfig());
        req.getContentType(urlParams);
        req.setUrlParams(headParams);
        req.setRequestProperty(header);
        AsyncRequest asyncRequest = new AsyncRequest(handler, req, weakRefList, httpListener);
        // The listener is registered before submit, so it is in the map when needCallback checks.
        // A null listener is never registered, so its requests run without any callback.
        List<WeakReference<Future<?>>> list = null;
        if (null != httpListener) {
            // Locking the synchronized map itself makes the get-then-put one atomic step, so two
            // threads using the same listener share a single list.
            synchronized (weakRefList) {
                list = weakRefList.get(httpListener);
                if (null == list) {
                    list = new LinkedList<WeakReference<Future<?>>>();
                    weakRefList.put(httpListener, list);
                }
            }
        }
        Future<?> future = threadPoolExecutor.submit(asyncRequest);
        if (null != list) {
            // LinkedList is not thread-safe, so adds happen under the same lock as the map.
            synchronized (weakRefList) {
                list.add(new WeakReference<Future<?>>(future));
            }
        }
    }
}
