package com.jaldavan.sdk.core.util;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

/**
 * 从平台适配器取一个新的广告加载器
 */
public class AdLoaderUtil {

    /**
     * 平台不支持该广告类型或取加载器出错时返回 null
     */
    public static ADXiluAdapterLoader getAdLoader(ADXiluAdapterIniter initer, String platform, String adType) {
        if (initer == null) {
            return null;
        }
        // Throwable also covers errors raised inside platform code, so a failing adapter gives
        // null instead of crashing the request.
        try {
            ADXiluAdapterLoader loader = initer.getXiluAdapterLoader(adType);
            if (loader == null) {
                ADXiluLogUtil.d(platform + " 平台不支持广告类型 " + adType);
            }
            return loader;
        } catch (Throwable e) {
            ADXiluLogUtil.e(platform + " 获取广告加载器失败: " + e.getMessage());
            return null;
        }
    }
}
