/*
 * Lazily creates one ThreadPoolExecutor shared through getInstance. It keeps poolSize core
 * threads, adds threads up to 20 only after its 16-slot queue fills, and then drops the oldest
 * queued task to admit a new one.
 */
package com.jaldavan.sdk.http.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncThreadPoolManager {
    private static AsyncThreadPoolManager manager;
    private ThreadPoolExecutor executor;
    private AsyncThreadPoolManager(){
        executor = new ThreadPoolExecutor(poolSize,20,20, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(16),new ThreadPoolExecutor.DiscardOldestPolicy());
    }
    public static AsyncThreadPoolManager getInstance(){
        if(manager == null){
            synchronized (AsyncThreadPoolManager.class){
                if(manager == null){
                    manager = new AsyncThreadPoolManager();
                }
            }
        }
        return manager;
    }

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors this gives min(7, 5) = 5 threads; with 2 processors it gives min(1, 5) =
     * 1, raised to 2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 5));

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }
}
