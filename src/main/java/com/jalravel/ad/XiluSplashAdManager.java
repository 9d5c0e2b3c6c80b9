/*
 * Loads a full-screen, immersive splash ad into a caller-supplied container and forwards the SDK's
 * callbacks to a single SplashAdListener. Callers set the container and listener, then call
 * loadAndShowSplashAd. The request is posted to the main thread and waits until AdInit reports
 * success or failure, or until a 4-second fallback timer fires. Whichever comes first creates a
 * fresh ADXiluSplashAd and calls loadAd. The mLoadRequested flag is the shared state that limits
 * each manager to one load, and destroy cancels pending posts and drops the activity, container,
 * listener and ad instance.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;

/**
 * 西陆广告管理器 - 处理开屏广告加载和展示逻辑
 */
public class XiluSplashAdManager {
    private static final String TAG = "XiluSplashAdManager";
    /**
     * Upper bound on waiting for SDK initialisation; after 4000 ms the load is attempted even if
     * AdInit has not reported that it finished.
     */
    private static final long INIT_FALLBACK_TIMEOUT_MS = 4000;

    private Activity mActivity;
    private ViewGroup mContainer;
    private ADXiluSplashAd mSplashAd;
    private Handler mHandler;
    /**
     * Set by the first requestLoadSplashAd call that gets through and never cleared in this class,
     * so the init callback and the fallback timer cannot both load, and a manager loads at most
     * once.
     */
    private boolean mLoadRequested;

    // 回调接口
    public interface SplashAdListener {
        void onAdLoaded();
        void onAdFailed(String error);
        void onAdClicked();
        void onAdClosed();
        /**
         * Fired in addition to onADTick when the countdown reaches zero or below.
         */
        void onAdTimeOver();
        void onADTick(long millisUntilFinished);
    }

    private SplashAdListener mListener;

    public XiluSplashAdManager(Activity activity) {
        this.mActivity = activity;
        // Bound to the main looper so every posted step, including the fallback timer, runs on the
        // UI thread where the ad is created.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public void setContainer(ViewGroup container) {
        this.mContainer = container;
    }

    public void setListener(SplashAdListener listener) {
        this.mListener = listener;
    }

    /**
     * 加载并显示开屏广告
     * @param adUnitId 广告单元ID
     */
    public void loadAndShowSplashAd(String platform, String adUnitId) {
        Log.i(TAG, "========== 开始请求加载开屏广告 ==========");
        Log.i(TAG, "adUnitId: " + adUnitId);
        Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));
        Log.i(TAG, "Container: " + (mContainer != null ? "已设置" : "null"));

        // Both null checks report synchronously through onAdFailed and return before anything is
        // posted.
        if (mActivity == null) {
            Log.e(TAG, "错误: Activity is null");
            if (mListener != null) {
                mListener.onAdFailed("Activity is null");
            }
            return;
        }

        if (mContainer == null) {
            Log.e(TAG, "错误: Container is null");
            if (mListener != null) {
                mListener.onAdFailed("Container is null");
            }
            return;
        }

        // 在主线程等待 SDK 初始化完成后再调用 loadAd
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the wait to a later main-loop turn even when this method is
                // already called on the main thread.
                waitForSdkInitedThenLoad(adUnitId);
            }
        });
    }

    /**
     * 等待 SDK 初始化完成后再加载广告
     */
    private void waitForSdkInitedThenLoad(final String adUnitId) {
        // Checked again because destroy may have cleared the activity between the post and this
        // run.
        if (mActivity == null) {
            return;
        }

        // Once init has ended, whether it succeeded or failed, there is nothing to wait for, so
        // the load goes ahead at once.
        if (AdInit.isSdkInited() || AdInit.isSdkInitFailed()) {
            requestLoadSplashAd(adUnitId);
            return;
        }

        // The completion callback is re-posted to the main handler so the load runs on the UI
        // thread, whatever thread the callback arrives on.
        AdInit.runWhenInitFinished(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLoadSplashAd(adUnitId);
                    }
                });
            }
        });

        // Whichever of this timer and the init callback fires first performs the load, and
        // mLoadRequested makes the other return. For example, if init finishes at 1500 ms the load
        // happens then, and the 4000 ms run does nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLoadSplashAd(adUnitId);
            }
        }, INIT_FALLBACK_TIMEOUT_MS);
    }

    private void requestLoadSplashAd(String adUnitId) {
        if (mLoadRequested || mActivity == null) {
            return;
        }
        mLoadRequested = true;
        loadSplashAdInternal(adUnitId);
    }

    /**
     * 实际的广告加载逻辑
     */
    private void loadSplashAdInternal(String adUnitId) {
        Log.i(TAG, "========== 开始实际加载开屏广告 ==========");

        try {
            Log.d(TAG, "开始初始化开屏广告...");

            // Any previous instance is released first, so only one ad is bound to the container at
            // a time.
            releaseSplashAd();

            // 1. 重新创建开屏广告实例
            mSplashAd = new ADXiluSplashAd(mActivity, mContainer);

            // 2. 配置额外参数
            ADXiluAdSize adSize = new ADXiluAdSize(
                    mActivity.getResources().getDisplayMetrics().widthPixels,
                    mActivity.getResources().getDisplayMetrics().heightPixels
            );
            // The requested ad size is the full screen in pixels, taken from the activity's
            // display metrics.
            mSplashAd.setLocalExtraParams(new ADXiluExtraParams.Builder()
                    .adSize(adSize)
                    .build());
            
            // 3. 强制沉浸式
            mSplashAd.setImmersive(true);

            // 4. 设置全局回调
            mSplashAd.setListener(new ADXiluSplashAdListener() {
                @Override
                public void onAdReceive(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "成功: 开屏广告数据接收成功");
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdExpose(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告已曝光");
                }

                @Override
                public void onAdClick(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告被点击");
                    if (mListener != null) {
                        mListener.onAdClicked();
                    }
                }

                @Override
                public void onAdClose(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告已关闭");
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailed(ADXiluError adError) {
                    Log.e(TAG, "错误: 开屏广告加载失败: " + adError.toString());
                    if (mListener != null) {
                        mListener.onAdFailed(adError.toString());
                    }
                }

                @Override
                public void onReward(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告奖励回调");
                }

                // A skip is reported as onAdClosed, so the host handles a user skip and a normal
                // close the same way.
                @Override
                public void onAdSkip(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 用户跳过了开屏广告");
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    if (mListener != null) {
                        mListener.onADTick(millisUntilFinished);
                    }
                    // At zero or below, the host first receives the tick and then onAdTimeOver.
                    if (millisUntilFinished <= 0 && mListener != null) {
                        mListener.onAdTimeOver();
                    }
                }
            });

            // 5. 加载广告
            Log.d(TAG, "调用 splashAd.loadAd(" + adUnitId + ")");
            mSplashAd.loadAd(adUnitId);

            Log.d(TAG, "成功: loadAd 调用完成");

        } catch (Exception e) {
            // Any exception while building or loading the ad becomes onAdFailed with the exception
            // message, which may be null.
            Log.e(TAG, "错误: 加载开屏广告异常: " + e.getMessage());
            Log.e(TAG, "异常类型: " + e.getClass().getName());
            e.printStackTrace();
            if (mListener != null) {
                mListener.onAdFailed(e.getMessage());
            }
        }

        Log.i(TAG, "========== 开屏广告加载请求已发送 ==========");
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        if (mHandler != null) {
            // A null token removes every pending Runnable, including the delayed fallback and any
            // queued load, so nothing loads after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cleared before release, so any callback the SDK fires during release finds no listener.
        mListener = null;
        releaseSplashAd();
        mActivity = null;
        mContainer = null;
    }

    private void releaseSplashAd() {
        if (mSplashAd != null) {
            // Release errors are logged and swallowed so that mSplashAd is still cleared.
            try {
                mSplashAd.release();
            } catch (Exception e) {
                Log.e(TAG, "释放开屏广告异常: " + e.getMessage());
            }
            mSplashAd = null;
        }
    }
}
