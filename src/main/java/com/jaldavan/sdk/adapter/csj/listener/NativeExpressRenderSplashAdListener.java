/*
 * Adapts the ad SDK's native express load callbacks into a splash ad flow. Each load result is
 * posted to the main thread and goes to the preload strategy when one is set, otherwise straight
 * to the app-facing listener, with a successful load calling showSplashAd. showSplashAd drops the
 * strategy, wraps the first loaded ad in a NativeExpressRenderSplashAdInfo, hands the listener to
 * the container, reports onAdReceive and then binds a dislike callback that reports onAdClose.
 * release cancels pending posts and nulls the handler, so callbacks arriving afterwards are
 * dropped.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.csj.data.NativeExpressRenderSplashAdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;

import java.util.List;

public class NativeExpressRenderSplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements TTAdNative.NativeExpressAdListener {
    //优先加载
    private volatile PreLoadAdStrategy mPreLoadAdStrategy;
    //ui主线程handler
    private Handler mHandler;
    //渲染后展示
    private TTNativeExpressAd mNativeExpressAd;
    //展示容器
    private ADXiluSplashAdContainer mContainer;
    //Activity
    private Activity mActivity;
    //包装后信息
    private NativeExpressRenderSplashAdInfo mSplashAdInfo;

    /**
     * The handler is bound to the main looper, so every result posted below runs on the UI thread
     * whatever thread the SDK calls back on.
     */
    public NativeExpressRenderSplashAdListener(Activity activity, ADXiluSplashAdContainer container, String platform, String platformPosId, ADXiluSplashAdListener adListener, PreLoadAdStrategy strategy) {
        super(platform, platformPosId, adListener);
        mHandler = new Handler(Looper.getMainLooper());
        mActivity = activity;
        mContainer = container;
        mPreLoadAdStrategy = strategy;
    }

    /**
     * Load errors are posted to the main thread and go to the preload strategy when one is set.
     */
    @Override
    public void onError(int code, String message) {
        // A null handler means release() has already run, so the error is dropped instead of being
        // reported.
        if (mHandler != null)
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null)
                    mPreLoadAdStrategy.onError(new AdError(code, message));
                else
                    onAdFailed(code, message);
            });
    }


    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Only the first ad of the list is kept; a null or empty list is reported as error -20110
        // by the same strategy-or-listener route as onError.
        if (ads != null && !ads.isEmpty()) {
            mNativeExpressAd = ads.get(0);
        } else {
            if (mHandler != null)
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPreLoadAdStrategy != null)
                            mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
                        else
                            onAdFailed(-20110, "返回的广告数据为空");
                    }
                });
            // Returning here keeps an empty result from also reaching the success post below.
            return;
        }
        // The runnable reads mNativeExpressAd when it runs, not when it is posted.
        if (mHandler != null)
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null)
                    mPreLoadAdStrategy.onSuccess(mNativeExpressAd);
                else
                    showSplashAd();
            });
    }


    @Override
    public void release() {
        super.release();
        mContainer = null;
        if (mSplashAdInfo != null) {
            mSplashAdInfo.release();
            mSplashAdInfo = null;
        }
        if (mHandler != null) {
            // Removing every pending callback means success, error or show tasks queued before
            // release never run against the cleared fields.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mNativeExpressAd != null) {
            mNativeExpressAd = null;
        }
    }


    private void bindDislikeCallback() {
        // The callback is bound only while the activity is alive and an ad is held; otherwise
        // nothing is bound and a dislike is never reported.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mNativeExpressAd != null) {
                TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback = new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Close is reported only once mSplashAdInfo exists, which showSplashAd
                        // creates just before binding this callback.
                        if (getAdListener() != null && mSplashAdInfo != null)
                            if (getAdListener() != null && mSplashAdInfo != null)
                                getAdListener().onAdClose(mSplashAdInfo);
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                mNativeExpressAd.setDislikeCallback(mActivity, dislikeInteractionCallback);
            }
        }
    }

    /**
     * 展示开屏广告
     */
    public void showSplashAd() {
        // Clearing the strategy first means any later error reaching onError or
        // onNativeExpressAdLoad goes to onAdFailed instead.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both failure checks run on the main thread and report code -1 through
                    // onAdFailed.
                    if (mNativeExpressAd == null) {
                        onAdFailed(-1, "广告对象不存在");
                        return;
                    }
                    if (mContainer == null) {
                        onAdFailed(-1, "广告容器异常");
                        return;
                    }
                    //广告容器进行广告监听的处理
                    mContainer.setSplashAdListener(getAdListener());
                    // The wrapper gets the listener and the loaded ad before onAdReceive, so the
                    // receiver already holds a usable object.
                    mSplashAdInfo = new NativeExpressRenderSplashAdInfo(getPlatformPosId());
                    mSplashAdInfo.setAdListener(getAdListener());
                    mSplashAdInfo.setAdapterAdInfo(mNativeExpressAd);
                    if (getAdListener() != null)
                        getAdListener().onAdReceive(mSplashAdInfo);
                    //绑定不感兴趣回调
                    bindDislikeCallback();
                }
            });
        }
    }
}
