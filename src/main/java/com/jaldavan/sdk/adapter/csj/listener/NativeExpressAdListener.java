/*
 * Loads template-rendered native ads from the bytedance SDK, wraps each in the inner AdInfo and
 * delivers only those whose render succeeds. The load callback stores the raw list. With a preload
 * strategy, the strategy gets the first ad. Otherwise buildAdInfoList runs on the main thread.
 * buildAdInfoList fills mReceivedList and sets mCount. Each AdInfo render callback calls onRender,
 * which moves successful infos into mRenderList. Once mIndex reaches mCount, onRender posts either
 * the render list or a failure. Rendering is not started here; results arrive through the AdInfo
 * callbacks.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.csj.data.NativeExpressAdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板渲染广告监听器
 */
public class NativeExpressAdListener extends BaseAdListener<ADXiluNativeAdListener>
        implements TTAdNative.NativeExpressAdListener {
    private ADXiluNativeAd mAd;
    private int mWidth;
    private int mHeight;
    /**
     * Wrapped infos waiting for a render result. Successful ones are moved out into mRenderList.
     */
    private List<ADXiluNativeAdInfo> mReceivedList;
    /**
     * Infos whose render succeeded. This whole list is what the app listener receives.
     */
    private List<ADXiluNativeAdInfo> mRenderList;
    private List<TTNativeExpressAd> mNativeExpressAdList;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Size of the raw SDK list, set in buildAdInfoList. It is the number of render callbacks to
     * wait for.
     */
    private int mCount;
    /**
     * Render callbacks seen so far, counting both successes and failures.
     */
    private int mIndex;
    private String mPosId;
    /**
     * Volatile because buildAdInfoList clears it while posted lambdas read it on the main thread.
     */
    private volatile PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * May be null when the shorter constructor is used. It is handed to every AdInfo.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter;

    /**
     * 构造函数
     *
     * @param platformPosId     广告商广告位Id
     * @param width             广告宽度
     * @param height            广告高度
     * @param ad                广告
     * @param slotId            SDK广告位Id
     * @param listener          广告监听器
     * @param preLoadAdStrategy 广告预加载策略
     */
    public NativeExpressAdListener(String platformPosId, int width, int height,
                                   ADXiluNativeAd ad, String slotId,
                                   ADXiluNativeAdListener listener,
                                   PreLoadAdStrategy preLoadAdStrategy) {
        // Delegates with a null size reporter.
        this(platformPosId, width, height, ad, slotId, listener, preLoadAdStrategy, null);
    }

    /**
     * 构造函数
     *
     * @param platformPosId     广告商广告位Id
     * @param width             广告宽度
     * @param height            广告高度
     * @param ad                广告
     * @param slotId            SDK广告位Id
     * @param listener          广告监听器
     * @param preLoadAdStrategy 广告预加载策略
     * @param sizeReporter      适配器广告大小上报器
     */
    public NativeExpressAdListener(String platformPosId, int width, int height,
                                   ADXiluNativeAd ad, String slotId,
                                   ADXiluNativeAdListener listener,
                                   PreLoadAdStrategy preLoadAdStrategy,
                                   ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId, slotId, listener);
        mAd = ad;
        mPosId = platformPosId;
        mWidth = width;
        mHeight = height;
        mPreLoadAdStrategy = preLoadAdStrategy;
        mSizeReporter = sizeReporter;
    }

    @Override
    public void onError(int code, String message) {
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
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> nativeExpressAdList) {
        // A null or empty list is reported with code -20110, to the strategy or through
        // onAdFailed.
        if (nativeExpressAdList == null || nativeExpressAdList.isEmpty()) {
            if (mHandler != null) {
                mHandler.post(() -> {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
                    } else {
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                    }
                });
            }
            return;
        }
        mNativeExpressAdList = nativeExpressAdList;
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    // The strategy gets only the first raw ad. The list stays stored until
                    // buildAdInfoList runs.
                    mPreLoadAdStrategy.onSuccess(mNativeExpressAdList.get(0));
                } else {
                    buildAdInfoList();
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        mAd = null;
        // Both lists are released because each info sits in one list or the other after rendering.
        ADXiluAdUtil.releaseList(mRenderList);
        mRenderList = null;
        ADXiluAdUtil.releaseList(mReceivedList);
        mReceivedList = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 构建广告信息列表
     */
    public void buildAdInfoList() {
        // The strategy is released and cleared first, so later errors go to the app listener.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        // Returns without building anything when there is no app listener or the ad is released.
        if (getAdListener() == null || ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        mReceivedList = new ArrayList<>();
        mRenderList = new ArrayList<>();
        mCount = mNativeExpressAdList.size();
        for (int i = 0; i < mNativeExpressAdList.size(); i++) {
            TTNativeExpressAd ttAd = mNativeExpressAdList.get(i);
            if (ttAd != null) {
                // Created as the inner AdInfo so its render callbacks reach this listener's
                // onRender.
                NativeExpressAdInfo adInfo = new AdInfo(mWidth, mHeight,
                        mAd.getActivity(), getPlatformPosId(), mSizeReporter);
                adInfo.setAdListener(getAdListener());
                adInfo.setAdapterAdInfo(ttAd);
                mReceivedList.add(adInfo);
            }
        }
    }

    /**
     * 渲染广告处理
     *
     * @param isSuccess 是否渲染成功
     * @param newAdInfo 新的广告信息
     */
    private void onRender(boolean isSuccess, NativeExpressAdInfo newAdInfo) {
        // Incremented for failures too, so a failed render still counts toward completion.
        mIndex++;
        if (isSuccess) {
            // An info released in the meantime is counted but neither moved nor delivered.
            if (newAdInfo != null && !newAdInfo.isReleased() && mRenderList != null && mReceivedList != null) {
                mReceivedList.remove(newAdInfo);
                mRenderList.add(newAdInfo);
            }
        }
        // For example, with mCount 3 where two renders succeed and one fails, the third callback
        // makes mIndex 3 and mRenderList holds the two successes.
        if (mIndex >= mCount) {
            if (mHandler != null) {
                mHandler.post(() -> {
                    // If none rendered, the app listener gets a failure instead.
                    if (getAdListener() == null) {
                        return;
                    }
                    if (null == mRenderList || mRenderList.isEmpty()) {
                        // Uses the same -20110 code as an empty load result.
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                        return;
                    }
                    // The render list itself is passed, not a copy.
                    getAdListener().onAdReceive(mRenderList);
                });
            }
        }
    }

    /**
     * 适配器广告信息
     */
    public class AdInfo extends NativeExpressAdInfo {

        public AdInfo(int width, int height, Activity activity,
                      String platformPosId,
                      ADXiluAdapterSizeReporter sizeReporter) {
            // The size reporter is passed through unchanged and may be null.
            super(width, height, activity, platformPosId, sizeReporter);
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            // A failure still advances the count, so delivery is not held back by it.
            NativeExpressAdListener.this.onRender(false, this);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The size is reported before onRender, so reporting is done before this info can be
            // delivered.
            reportRenderSize(view);
            NativeExpressAdListener.this.onRender(true, this);
        }
    }
}
