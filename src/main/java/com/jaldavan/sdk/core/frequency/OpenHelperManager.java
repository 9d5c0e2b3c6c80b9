package com.jaldavan.sdk.core.frequency;

import com.jaldavan.sdk.core.frequency.dbhelper.BaseDBHelper;

/**
 * 数据库打开计数：每次操作前 prepare、结束后 register，最后一个操作结束时关闭数据库
 */
public class OpenHelperManager {
    private static int sOpenCount;

    public static synchronized void prepare() {
        sOpenCount++;
    }

    public static synchronized void register(BaseDBHelper helper) {
        if (sOpenCount > 0) {
            sOpenCount--;
        }
        if (sOpenCount == 0 && helper != null) {
            helper.close();
        }
    }
}
