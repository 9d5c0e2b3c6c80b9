package com.jaldavan.sdk.ad.data;

import android.view.View;

import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;

/**
 * 原生有返回广告 有 原生模版渲染 view
 */
public interface ADXiluNativeAdInfo extends ADXiluAdInfo {


    /**
     * 是否是原生模板广告
     *
     * @return 是原生模板广告，返回 true；不是原生模板广告，返回 false
     */
    boolean isNativeExpress();

    /**
     * 注册一个用于关闭广告的 View，当点击 View 时，通知广告被关闭
     *
     * @param closeView 关闭按钮view
     */
    void registerCloseView(View closeView);

    /**
     * 设置播放器的监听器
     *
     * @param listener 播放状态改变的回调
     */
    void setVideoListener(ADXiluNativeVideoListener listener);

    /**
     * 判断是否是视频创意的广告，如果该方法调用结果为空，返回false
     *
     * @return true 创意为视频，false 广告为非视频
     */
    boolean isVideo();

}
