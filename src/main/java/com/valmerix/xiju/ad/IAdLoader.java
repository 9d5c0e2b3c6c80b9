/*
 * Contract between ad views and per-network loaders: set a callback, then call loadAd; results
 * arrive through ICallback, and the reward variant adds reward and video-complete events for use
 * with playReward.
 */
package com.valmerix.xiju.ad;

import android.view.View;

public interface IAdLoader {

    interface ICallback {
        // 广告请求成功，已经渲染好了广告，可以直接添加进view中去了
        void onRenderView(final View adView, int width, int height);

        // 广告请求失败
        void onFailed(String msg);

        // 点击不感兴趣，移除广告view
        void onDisliked(int position, String value);

        void onADClosed();

        void onADExposure();
    }

    interface IRewardCallback extends ICallback {
        void onReward();

        void onVideoComplete();
    }

    // 设置回调函数
    void setCallback(ICallback callback);

    // 请求广告
    void loadAd(AdInfo info);

    // 播放激励视频广告
    void playReward();

    // 释放广告资源
    void destory();
}
