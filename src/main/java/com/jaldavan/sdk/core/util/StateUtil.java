package com.jaldavan.sdk.core.util;

/**
 * 开关状态：1 为开启，其余为关闭
 */
public class StateUtil {

    /**
     * Only exactly 1 counts as on; 0, 2 and negative values all mean off.
     */
    public static boolean isFlagEnabled(int flag) {
        return flag == 1;
    }
}
