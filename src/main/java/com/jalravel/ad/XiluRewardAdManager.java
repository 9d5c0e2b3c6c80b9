/*
 * Loads and shows one rewarded video ad at a time for React Native, reporting results through
 * promises. loadRewardAd creates a fresh SDK ad object on the UI thread, attaches a listener and
 * starts a load; the load promise is settled once, by whichever comes first of receipt, failure or
 * a 15-second timeout. The received ad info is kept and checked by showRewardAd (present, ready,
 * not expired) before it is shown, and the show promise then resolves "reward" or "skip",
 * whichever callback fires first. A load must succeed before a show, and destroy releases both SDK
 * objects.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

public class XiluRewardAdManager {
    private static final String TAG = "XiluRewardAdMgr";

    /**
     * Creates the ad and hosts its display; after destroy it is null, so both load and show reject
     * with "Activity is null".
     */
    private Activity mActivity;
    private ADXiluRewardVodAd mRewardAd;  // 使用 ADXiluRewardVodAd
    /**
     * Set in onAdReceive; cleared on close, on expiry, at the start of a new load and on destroy.
     */
    private ADXiluRewardVodAdInfo mRewardAdInfo;  // 保存加载的广告信息
    /**
     * Promise of the latest loadRewardAd call; each call replaces it, so callbacks always settle
     * the newest one.
     */
    private Promise mLoadPromise;
    /**
     * Set only after showRewardAd's checks pass; whichever of onReward or onAdClose runs first
     * settles it and clears it.
     */
    private Promise mShowPromise;
    private Handler mHandler;
    /**
     * Keeps the load promise from being settled twice by receive, failure and timeout; reset at
     * the start of every load.
     */
    private boolean mPromiseResolved = false;

    public XiluRewardAdManager(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "⚠️ Activity is null in constructor");
        }
        mActivity = activity;
        // Main-looper handler, so the load timeout runs on the UI thread, like the block that
        // posts it.
        mHandler = new Handler(Looper.getMainLooper());
        Log.d(TAG, "XiluRewardAdManager 初始化完成");
    }

    /**
     * 加载激励视频广告
     * @param appId App ID
     * @param adUnitId 广告位ID
     * @param promise React Native Promise
     */
    public void loadRewardAd(String appId, String adUnitId, Promise promise) {
        Log.i(TAG, "========== 开始加载激励视频广告 ==========");
        Log.i(TAG, "appId: " + appId);
        Log.i(TAG, "adUnitId: " + adUnitId);
        Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));

        // Stored and flag cleared before the checks, so the new load starts unsettled; the checks
        // below reject the passed promise directly.
        mLoadPromise = promise;
        mPromiseResolved = false;

        // 检查 Activity 是否可用
        if (mActivity == null) {
            Log.e(TAG, "❌ Activity 为 null");
            promise.reject("ERROR", "Activity is null");
            return;
        }

        if (mActivity.isFinishing()) {
            Log.e(TAG, "❌ Activity 正在销毁");
            promise.reject("ERROR", "Activity is finishing");
            return;
        }

        if (adUnitId == null || adUnitId.isEmpty()) {
            Log.e(TAG, "❌ 广告位ID为空");
            promise.reject("CONFIG_ERROR", "广告位ID为空");
            return;
        }

        // The SDK object is created and loaded on the UI thread, so this method returns before the
        // promise is settled.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "创建激励视频广告对象...");

                    // 释放之前的广告实例
                    releaseRewardAdInfo();
                    // The old instance is released so only one SDK ad object exists; a release
                    // failure is only logged so the new load still proceeds.
                    if (mRewardAd != null) {
                        try {
                            mRewardAd.release();
                        } catch (Exception e) {
                            Log.e(TAG, "释放旧激励视频广告实例异常: " + e.getMessage());
                        }
                        mRewardAd = null;
                    }

                    // 创建新的激励视频广告实例
                    mRewardAd = new ADXiluRewardVodAd(mActivity);
                    Log.d(TAG, "✅ 激励视频广告对象创建成功");

                    mRewardAd.setListener(new ADXiluRewardVodAdListener() {
                        @Override
                        public void onAdReceive(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "✅ 激励视频广告接收成功");
                            mRewardAdInfo = adInfo;  // 保存广告信息对象
                            // Receipt after a timeout still stores the ad info, but the promise
                            // stays rejected because the flag is already set.
                            if (!mPromiseResolved && mLoadPromise != null) {
                                mPromiseResolved = true;
                                mLoadPromise.resolve("激励视频广告加载成功");
                            }
                        }

                        @Override
                        public void onVideoCache(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "📊 激励视频缓存成功");
                        }

                        @Override
                        public void onVideoComplete(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "📊 激励视频播放完成");
                        }

                        @Override
                        public void onVideoError(ADXiluRewardVodAdInfo adInfo, ADXiluError error) {
                            Log.e(TAG, "❌ 激励视频播放错误: " + error.toString());
                        }

                        @Override
                        public void onReward(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "🎁 激励发放！");
                            // Clearing the field here means the later onAdClose finds null and
                            // does not also resolve "skip".
                            if (mShowPromise != null) {
                                mShowPromise.resolve("reward");
                                mShowPromise = null;
                            }
                        }

                        @Override
                        public void onAdExpose(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "📊 激励视频广告曝光");
                        }

                        @Override
                        public void onAdClick(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "📊 激励视频广告被点击");
                        }

                        @Override
                        public void onAdClose(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "📊 激励视频广告关闭");
                            // 广告关闭时，如果没有获得激励，返回 skip
                            if (mShowPromise != null) {
                                mShowPromise.resolve("skip");
                                mShowPromise = null;
                            }
                            // 释放广告信息，准备加载下一个
                            mRewardAdInfo = null;
                        }

                        @Override
                        public void onAdFailed(ADXiluError error) {
                            Log.e(TAG, "❌ 激励视频广告加载失败: " + error.toString());
                            // Same guard as onAdReceive: a failure after a timeout or a receipt is
                            // logged only.
                            if (!mPromiseResolved && mLoadPromise != null) {
                                mPromiseResolved = true;
                                mLoadPromise.reject("AD_LOAD_FAILED",
                                        "错误码:" + error.getCode() + ", 错误信息:" + error.toString());
                            }
                        }
                    });

                    Log.d(TAG, "调用 loadAd，广告位ID: " + adUnitId);
                    mRewardAd.loadAd(adUnitId);
                    Log.d(TAG, "✅ loadAd 调用完成");

                    // 设置超时
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The identity check keeps an old timer from rejecting a newer load:
                            // load A at 0 s, load B at 5 s, and A's timer at 15 s sees B's promise
                            // and does nothing.
                            if (!mPromiseResolved && mLoadPromise != null && mLoadPromise == promise) {
                                Log.w(TAG, "⏰ 激励视频广告加载超时");
                                mPromiseResolved = true;
                                mLoadPromise.reject("TIMEOUT", "广告加载超时");
                            }
                        }
                    }, 15000);

                } catch (Exception e) {
                    Log.e(TAG, "❌ 激励视频广告加载异常: " + e.getMessage());
                    e.printStackTrace();
                    // An exception while creating or loading rejects the current load promise with
                    // its message.
                    if (mLoadPromise != null) {
                        mLoadPromise.reject("ERROR", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 展示激励视频广告
     * @param promise React Native Promise
     */
    public void showRewardAd(Promise promise) {
        // Checks run in order (activity, loaded, ready, expired), and each failure rejects at once
        // without touching mShowPromise.
        if (mActivity == null) {
            Log.e(TAG, "❌ Activity 为 null");
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // 检查广告信息对象是否存在且可用
        if (mRewardAdInfo == null) {
            Log.w(TAG, "⚠️ 广告未加载");
            promise.reject("NOT_READY", "广告未加载");
            return;
        }

        if (!mRewardAdInfo.isReady()) {
            Log.w(TAG, "⚠️ 广告未就绪，无法展示");
            promise.reject("NOT_READY", "广告未就绪");
            return;
        }

        // Expired info is released so isAdLoaded and the next show report nothing loaded; the
        // caller has to load again.
        if (mRewardAdInfo.hasExpired()) {
            Log.w(TAG, "⚠️ 广告已过期，需要重新加载");
            releaseRewardAdInfo();
            promise.reject("AD_EXPIRED", "广告已过期，请重新加载");
            return;
        }

        // Stored before posting the show, so reward or close callbacks can settle it.
        mShowPromise = promise;
        Log.d(TAG, "开始展示激励视频广告");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A show that throws rejects with SHOW_ERROR and its message.
                try {
                    // 使用 ADXiluRewardVodAdInfo 的 showRewardVod 方法展示广告
                    mRewardAdInfo.showRewardVod(mActivity);
                    Log.d(TAG, "✅ 激励视频广告展示调用成功");
                } catch (Exception e) {
                    Log.e(TAG, "❌ 激励视频广告展示失败: " + e.getMessage());
                    e.printStackTrace();
                    promise.reject("SHOW_ERROR", e.getMessage());
                }
            }
        });
    }

    /**
     * 检查广告是否已加载
     */
    public boolean isAdLoaded() {
        // Same three conditions showRewardAd checks, so true means a show would pass those checks
        // while an activity is set.
        return mRewardAdInfo != null && mRewardAdInfo.isReady() && !mRewardAdInfo.hasExpired();
    }

    /**
     * 释放广告信息对象
     */
    private void releaseRewardAdInfo() {
        // Does nothing when no info is held; a release exception is logged and the field is
        // cleared either way.
        if (mRewardAdInfo != null) {
            try {
                mRewardAdInfo.release();
            } catch (Exception e) {
                Log.e(TAG, "释放激励视频广告信息异常: " + e.getMessage());
            }
            mRewardAdInfo = null;
        }
    }

    /**
     * 销毁广告资源
     */
    public void destroy() {
        // The ad info is released before the ad instance, the same order as at the start of a
        // load.
        Log.d(TAG, "销毁激励视频广告管理器");

        // 释放广告信息对象
        releaseRewardAdInfo();

        // 释放广告实例
        if (mRewardAd != null) {
            try {
                mRewardAd.release();
            } catch (Exception e) {
                Log.e(TAG, "释放广告资源失败: " + e.getMessage());
            }
            mRewardAd = null;
        }

        mActivity = null;
        mHandler = null;
    }
}
