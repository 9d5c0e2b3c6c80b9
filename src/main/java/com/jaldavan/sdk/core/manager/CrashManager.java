/*
 * Installs itself as the process-wide uncaught exception handler while keeping the previous one,
 * so each crash is reported first and then passed down the chain. A crash goes out through
 * ErrorReportApi with code 1001 and its stack trace, and in debug mode it is also stored through
 * CrashPluginAdapter. Creating the singleton is what installs the handler, so getInstance must be
 * called once with a non-null context.
 */
package com.jaldavan.sdk.core.manager;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.tsplugin.adapter.CrashPluginAdapter;

import java.util.concurrent.TimeoutException;

public class CrashManager implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mExceptionHandler;

    private Context mContext;

    private static CrashManager mInstance;

    private CrashManager(Context context) {
        // The previous handler must be read before the replacement, or the chain would point back
        // at this object.
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context;
    }

    public static CrashManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CrashManager.class) {
                if (mInstance == null) {
                    // With no instance yet and a null context, this returns null and installs
                    // nothing; a later call with a context can still create the instance.
                    if (context == null) {
                        return null;
                    }
                    mInstance = new CrashManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Timeouts on the finalizer watchdog daemon thread are dropped silently. They are not
        // reported and not passed to the earlier handler, so the process keeps running.
        if (thread != null && "FinalizerWatchdogDaemon".equals(thread.getName())
                && throwable instanceof TimeoutException) {
            return;
        }
        // 收集异常日志
        reportCrash(throwable);
        if (mExceptionHandler != null) {
            mExceptionHandler.uncaughtException(thread, throwable);
        } else {
            // 自杀
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    private void reportCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String error = Log.getStackTraceString(throwable);
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "crash", 1001, error, "xilu", "", "",error);
        insertCrash(throwable);
    }

    public boolean isDebug() {
        return ADSdkManager.getInstance().isDebugMode() || ADXiluSdk.getInstance().isDebug();
    }

    private void insertCrash(Throwable throwable) {
        if (throwable != null) {
            if (mContext != null) {
                // Local storage happens only when ADSdkManager or ADXiluSdk reports debug mode.
                // Failures are ignored so that this step never throws from inside the crash path.
                if (isDebug()) {
                    try {
                        CrashPluginAdapter.getInstance().insert(throwable, System.currentTimeMillis(), ADXiluSdk.getInstance().getSdkVersion());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
