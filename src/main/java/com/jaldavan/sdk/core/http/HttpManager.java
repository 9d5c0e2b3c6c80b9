/*
 * Lazily created singleton that owns two thread pools and an AsyncHttpClient. httpCommon,
 * httpReport and httpInitConfig each wrap their arguments in the matching runnable and submit it
 * to the HTTP pool. The client is given that same pool, so its requests compete with those
 * runnables for threads. The DB pool is only created and exposed here.
 */
package com.jaldavan.sdk.core.http;

import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.http.client.AsyncHttpClient;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static HttpManager mInstance;//单例对象

    /**
     * The core size is the CPU count clamped to between 4 and 8: 2 CPUs give max(4, min(2, 8)) =
     * 4, and 16 CPUs give 8.
     */
    private static final int HTTP_CORE_POOL_SIZE = Math.max(4, Math.min(Runtime.getRuntime().availableProcessors(), 8));
    /**
     * The maximum size is three times the CPU count clamped to between 20 and 50: 2 CPUs give
     * max(20, min(6, 50)) = 20, 8 CPUs give 24, and 17 or more give 50.
     */
    private static final int HTTP_MAX_POOL_SIZE = Math.max(20, Math.min(Runtime.getRuntime().availableProcessors() * 3, 50));
    private static final int HTTP_QUEUE_CAPACITY = 128;

    private final ThreadPoolExecutor mDbThreadPoolExecutor;//数据库操作线程池
    private final ThreadPoolExecutor mHttpThreadPoolExecutor;//http请求线程池
    private final AsyncHttpClient mHttpClient;

    private HttpManager() {
        mDbThreadPoolExecutor = createDbThreadPoolExecutor();
        mHttpThreadPoolExecutor = createHttpThreadPoolExecutor();

        mHttpClient = new AsyncHttpClient();
        mHttpClient.setThreadPoolExecutor(getHttpThreadPoolExecutor());
        mHttpClient.setConnectTimeout(5000L);
        mHttpClient.setReadTimeout(5000L);
    }

    public static HttpManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }

    //创建http调用线程池
    private ThreadPoolExecutor createHttpThreadPoolExecutor() {
        // Threads beyond the core size are added only after the 128-slot queue is full. When the
        // queue is full and all threads are busy, CallerRunsPolicy runs the request on the
        // submitting thread, so the http* methods can then block their caller for the whole
        // network call. Idle threads above the core size exit after 30 seconds.
        return new ThreadPoolExecutor(//
                HTTP_CORE_POOL_SIZE, //
                HTTP_MAX_POOL_SIZE, //
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(HTTP_QUEUE_CAPACITY), //
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    //创建db操作线程池
    private ThreadPoolExecutor createDbThreadPoolExecutor() {
        // The DB pool has 2 core threads, up to 5 threads and a queue of 16. When it is saturated,
        // the oldest queued task is dropped without notice to make room for the new one.
        return new ThreadPoolExecutor(//
                2, 5, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(16), //
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 公共http请求
     */
    public void httpCommon(String url, Map<String, Object> map, BaseHttpListener listener) {
        // Submission returns at once, unless the pool is saturated and the caller runs the request
        // itself.
        getHttpThreadPoolExecutor().execute(new HttpCommonRunnable(url, map, listener));
    }

    /**
     * 广告上报http请求
     */
    public void httpReport(String url, Map<String, Object> map, BaseHttpListener listener) {
        getHttpThreadPoolExecutor().execute(new HttpAdReportRunnable(url, map, listener));
    }

    /**
     * 初始化配置请求
     */
    public void httpInitConfig(String url, Map<String, Object> map, BaseHttpListener listener) {
        getHttpThreadPoolExecutor().execute(new HttpInitConfigRunnable(url, map, listener));
    }

    public ThreadPoolExecutor getDbThreadPoolExecutor() {
        return mDbThreadPoolExecutor;
    }

    public ThreadPoolExecutor getHttpThreadPoolExecutor() {
        return mHttpThreadPoolExecutor;
    }

    public AsyncHttpClient getHttpClient() {
        return mHttpClient;
    }

}
