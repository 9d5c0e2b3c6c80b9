package com.jaldavan.sdk.ad.data;

import android.view.View;
import android.view.ViewGroup;

/**
 * Template-rendered native ad. Take the view from getNativeExpressAdView, or call render with a
 * container instead.
 */
public interface ADXiluNativeExpressAdInfo extends ADXiluNativeAdInfo {

    /**
     * 加载动态渲染广告
     *
     * @param container 广告容器
     */
    View getNativeExpressAdView(ViewGroup container);

    /**
     * 加载自渲染广告
     *
     * @param container 广告容器
     */
    void render(ViewGroup container);
}
