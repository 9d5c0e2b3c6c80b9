package com.jaldavan.sdk.ad.adapter;

/**
 * 可预加载的广告 Loader 接口
 * 
 * 此接口标记支持预加载模式的广告 Loader
 */
public interface ADXiluPreloadableLoader {
    /**
     * 设置预加载模式
     * @param isPreload true 表示预加载模式，false 表示正常展示模式
     */
    void setPreloadMode(boolean isPreload);

    /**
     * 竞价胜出时调用
     */
    void onBidWin();
}
