package com.jaldavan.sdk.util;

import com.jaldavan.sdk.ad.data.IBaseRelease;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

import java.util.List;

/**
 * 广告对象状态判断
 */
public class ADXiluAdUtil {

    /**
     * 广告对象为空或已释放
     */
    public static boolean isReleased(IBaseXiluAd ad) {
        return ad == null || ad.isReleased();
    }

    /**
     * 广告对象仍有效且设置了监听时才回调媒体
     */
    public static boolean canCallBack(IBaseXiluAd ad) {
        // Null-safe: isReleased returns first for null, so getListener is never called on null.
        return !isReleased(ad) && ad.getListener() != null;
    }

    /**
     * 释放列表中的每条广告并清空列表
     */
    public static void releaseList(List<? extends IBaseRelease> list) {
        if (list == null) {
            return;
        }
        for (IBaseRelease item : list) {
            if (item != null) {
                item.release();
            }
        }
        // Cleared after releasing so the list keeps no released items. The list must therefore be
        // mutable.
        list.clear();
    }
}
