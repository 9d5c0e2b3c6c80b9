/*
 * Allows at most one delayed init retry on the main looper. times starts at 1. scheduleRetry
 * consumes it and posts the callback 30 seconds later. cancelRetry also consumes it and removes
 * pending posts, so after either call no further retry is scheduled.
 */
package com.jaldavan.sdk.core.manager;

import android.os.Handler;
import android.os.Looper;

public class InitRetryManger {

    private int times = 1;

    private final long delay = 30000;
    private final Handler handler;

    /**
     * Created eagerly, so the handler is bound to the main looper when the class loads.
     */
    private static InitRetryManger manger = new InitRetryManger();

    public static InitRetryManger getInstance() {
        return manger;
    }

    private boolean canRetry() {
       return times > 0;
    }

    private void consumeRetry() {
        times--;
        if (times < 0) {
            times = 0;
        }
    }

    public interface ICallback {
        void callback();
    }

    public void scheduleRetry(final ICallback  callback) {
        if (canRetry()) {
            consumeRetry();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.callback();
                    }
                }
            }, delay);
        }
    }

    private InitRetryManger(){
        handler = new Handler(Looper.getMainLooper());
    }

    public void cancelRetry() {
        consumeRetry();
        // Passing null removes every callback and message queued on this handler, not just the
        // retry.
        handler.removeCallbacksAndMessages(null);
    }
}
