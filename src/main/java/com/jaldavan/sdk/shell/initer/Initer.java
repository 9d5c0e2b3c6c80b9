/*
 * Public entry that stores the debug flag and hands only the first call to InitCenter.
 */
package com.jaldavan.sdk.shell.initer;

import android.content.Context;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

public class Initer {
    private static boolean hasInit = false;
    private static boolean debuggable;

    public static void init(Context context, boolean debuggable) {
        Initer.debuggable = debuggable;
        if (!hasInit) {
            InitCenter.init(context, debuggable);
            // Set even if InitCenter failed and left its own flag false, so this path never
            // retries.
            hasInit = true;
        } else {
            ADXiluLogUtil.i("Initer already init...");
        }
    }

    public static boolean debuggable() {
        return debuggable;
    }
}
