package com.jaldavan.sdk.ad.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.listener.ADXiluDrawVodVideoListener;

/**
 * Draw video ad. Use either the view returned by getMediaView or render into a container, and
 * attach a video listener for playback state.
 */
public interface ADXiluDrawVodAdInfo extends ADXiluAdInfo {

    /**
     * 获取广告素材
     *
     * @param container 视频容器
     * @return 广告素材view
     */
    View getMediaView(ViewGroup container);

    /**
     * 加载自渲染广告
     *
     * @param container 广告容器
     */
    void render(ViewGroup container);

    /**
     * 设置播放器的监听器
     *
     * @param listener 播放状态改变的回调
     */
    void setVideoListener(ADXiluDrawVodVideoListener listener);
}
