/*
 * Handles the two-step full-screen video load. onFullScreenVideoResult wraps the first returned ad
 * and delivers it. onFullScreenVideoAdLoad later reports that the video is cached, using the same
 * wrapper. A cache notice arrives only if the result step has already built mAdInfo with an app
 * listener present.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.ks.data.FullScreenVodAdInfo;

import java.util.List;

/**
 *
 * 全屏视频广告监听器
 *
 */
public class FullScreenVodAdListener extends BaseAdListener<ADXiluFullScreenVodAdListener> implements KsLoadManager.FullScreenVideoAdListener {
    /**
     * Mute flag passed into the wrapper, fixed at construction.
     */
    private boolean isMute;
    /**
     * Set by the result callback and read by the cache callback; null before a result arrives and
     * again after release.
     */
    private FullScreenVodAdInfo mAdInfo;

    public FullScreenVodAdListener(String posId, String platformPosId, ADXiluFullScreenVodAdListener l, boolean isMute) {
        super(posId, platformPosId, l);
        this.isMute = isMute;
    }

    @Override
    public void onError(int code, String msg) {
        // 广告加载失败错误回调
        onAdFailed(code, msg);
    }

    @Override
    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
        // An empty result fails immediately with -20110, so no wrapper exists and a later cache
        // callback sends nothing.
        if (list == null || list.isEmpty()) {
            // 广告加载失败错误回调
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            return;
        }
        // 广告加载完成
        if (getAdListener() != null) {
            mAdInfo = new FullScreenVodAdInfo(getPlatformPosId(), isMute);
            // Only the first ad is wrapped; any further entries in the list are ignored.
            mAdInfo.setAdapterAdInfo(list.get(0));
            mAdInfo.setAdListener(getAdListener());
            // 分发返回广告数据
            getAdListener().onAdReceive(mAdInfo);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
        // The list passed in is not read; the cache notice refers to the wrapper stored by
        // onFullScreenVideoResult.
        if ((getAdListener() != null) && (mAdInfo != null)) {
            // 视频缓存完成的回调
            getAdListener().onVideoCache(mAdInfo);
        }
    }

    @Override
    public void release() {
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
        }
        mAdInfo = null;
    }
}
