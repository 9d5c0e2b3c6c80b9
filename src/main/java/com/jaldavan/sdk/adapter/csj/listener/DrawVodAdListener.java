/*
 * Receives template-rendered draw-video ad loads from the bytedance SDK, wraps each returned ad in
 * a DrawVodAdInfo sized to the requested width and height, and reports the outcome on the main
 * thread. When a preload strategy is set, success and errors go to the strategy (success passes
 * only the first raw ad) while the wrapped list is kept. A later call to onAdReceive drops the
 * strategy and hands the kept list to the app listener. Without a strategy the list goes to the
 * app listener as soon as it is built. release frees the wrapped list and discards any pending
 * main-thread posts.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.csj.data.DrawVodAdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板渲染广告监听器
 */
public class DrawVodAdListener extends BaseAdListener<ADXiluDrawVodAdListener> implements TTAdNative.NativeExpressAdListener {
    private ADXiluDrawVodAd mAd;
    private int mWidth;
    private int mHeight;
    /**
     * Main-looper handler, so the strategy and app listener are reached on the main thread
     * whatever thread the SDK calls from. release sets it to null, which is why every post is
     * guarded.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<ADXiluDrawVodAdInfo> mAdInfoList;
    /**
     * Volatile so that clearing it in onAdReceive is seen by lambdas that run later on the main
     * thread.
     */
    private volatile PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * 构造函数
     *
     * @param platformPosId 广告商广告位Id
     * @param width         广告宽度
     * @param height        广告高度
     * @param ad            广告
     * @param slotId        SDK广告位Id
     * @param listener      广告监听器
     * @param preLoadAdStrategy 广告预加载策略
     */
    public DrawVodAdListener(String platformPosId, int width, int height, ADXiluDrawVodAd ad, String slotId, ADXiluDrawVodAdListener listener,
                             PreLoadAdStrategy preLoadAdStrategy) {
        super(platformPosId, slotId, listener);
        mAd = ad;
        mWidth = width;
        mHeight = height;
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onError(int code, String message) {
        // After release the handler is null, so errors that arrive then are dropped silently.
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    mPreLoadAdStrategy.onError(new AdError(code, message));
                } else {
                    onAdFailed(code, message);
                }
            });
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // The load is ignored entirely, without telling the strategy either, when there is no app
        // listener or the ad is already released.
        if (getAdListener() == null || ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            if (mHandler != null) {
                mHandler.post(() -> {
                    if (mPreLoadAdStrategy != null) {
                        // A null or empty result is reported with code -20110, to the strategy if
                        // one is set, otherwise through onAdFailed.
                        mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
                    } else {
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                    }
                });
            }
            return;
        }
        // Each load builds a new list. Null entries are skipped, so [a, null, b] yields two infos.
        mAdInfoList = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd ttAd = ads.get(i);
            if (mAdInfoList != null && ttAd != null) {
                DrawVodAdInfo adInfo = new DrawVodAdInfo(mWidth, mHeight,
                        mAd.getActivity(), getPlatformPosId());
                adInfo.setAdapterAdInfo(ttAd);
                adInfo.setAdListener(getAdListener());
                mAdInfoList.add(adInfo);
            }
        }
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    // The strategy gets only the first raw SDK ad, not the wrapped list. The list
                    // stays in mAdInfoList until onAdReceive. ads is non-empty here, so get(0)
                    // cannot go out of range.
                    mPreLoadAdStrategy.onSuccess(ads.get(0));
                    return;
                }
                // Checked again inside the post because release may run between posting and
                // execution.
                if (getAdListener() == null || null == mAdInfoList) {
                    return;
                }
                getAdListener().onAdReceive(mAdInfoList);
            });
        }
    }

    /**
     * 广告回调
     */
    public void onAdReceive() {
        // The strategy is released and cleared before delivery, so any later error goes to the app
        // listener through onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (mHandler != null) {
            mHandler.post(() -> {
                if (getAdListener() == null || null == mAdInfoList) {
                    return;
                }
                getAdListener().onAdReceive(mAdInfoList);
            });
        }
    }

    @Override
    public void release() {
        super.release();
        mAd = null;
        // Wrapped infos are released before the reference is dropped.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
        if (mHandler != null) {
            // Passing null removes every pending post, so nothing is delivered after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
