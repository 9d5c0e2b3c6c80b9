package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 广告视频播放监听器
 */
public interface ADXiluVideoListener<T extends ADXiluAdInfo> {

    /**
     * 视频播放开始
     */
    void onVideoStart(final T ad);

    /**
     * 视频播放暂停
     */
    void onVideoPause(final T ad);

    /**
     * 视频播放完成
     */
    void onVideoComplete(final T ad);

    /**
     * 视频播放出错
     */
    void onVideoError(final T ad, final ADXiluError error);

    /**
     * 视频成功加载
     */
    void onVideoLoad(final T ad);

}
