package com.jaldavan.sdk.ad.data;

import android.view.ViewGroup;

/**
 * BANNER广告
 */
public interface ADXiluBannerAdInfo extends ADXiluOnceShowAdInfo {

    /**
     * 展示 Banner 广告
     *
     * @param container 广告容器
     * @return 广告视图加入到广告容器中是否成功
     */
    boolean showBanner(ViewGroup container);
}
