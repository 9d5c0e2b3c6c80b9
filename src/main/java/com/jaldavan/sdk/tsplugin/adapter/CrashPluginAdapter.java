package com.jaldavan.sdk.tsplugin.adapter;

import android.content.Context;
import android.util.Log;

import com.jaldavan.sdk.ADXiluSdk;

import java.io.File;
import java.io.FileWriter;

/**
 * 调试用的本地崩溃记录：追加写入应用私有目录下的 xilu_crash.log
 */
public class CrashPluginAdapter {
    private static final CrashPluginAdapter INSTANCE = new CrashPluginAdapter();

    public static CrashPluginAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent reports do not interleave in the file. Any write failure is
     * swallowed, so recording can never throw.
     */
    public synchronized void insert(Throwable throwable, long time, String sdkVersion) {
        Context context = ADXiluSdk.getInstance().getContext();
        if (context == null || throwable == null) {
            return;
        }
        // true opens the file in append mode; nothing here truncates the file.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "xilu_crash.log"), true)) {
            writer.write(time + " sdk " + sdkVersion + "\n" + Log.getStackTraceString(throwable) + "\n");
        } catch (Exception ignored) {
        }
    }
}
