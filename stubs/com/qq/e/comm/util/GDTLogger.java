// Stand-in for GDT's GDTLogger: the SDK's log.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    public static void i(String msg) {
        Log.i("GDT", msg);
    }
}
