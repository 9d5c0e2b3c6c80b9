package com.jaldavan.sdk.core.base;

/**
 * 某类广告的加载器，由 LoaderFactory 按广告对象的类型创建
 */
public interface IBaseAdLoader {
    void loadAd(String posId, int count);

    void onPaused();

    void onResumed();

    void release();
}
