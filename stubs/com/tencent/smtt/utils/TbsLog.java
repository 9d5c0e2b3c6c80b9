// Stand-in for Tencent TBS's TbsLog: writes to the Android log.
package com.tencent.smtt.utils;

import android.util.Log;

public class TbsLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
