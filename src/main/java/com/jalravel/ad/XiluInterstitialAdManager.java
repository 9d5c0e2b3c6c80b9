/*
 * Loads and shows one interstitial ad at a time for a React Native caller. loadInterstitialAd
 * first checks the activity, the static settings in XiluAdConfig and the SDK instance. On the UI
 * thread it then releases any previous ad, creates a new ad object, registers a listener, starts
 * the load and arms a 15-second timeout. The listener stores the received ad info in a field that
 * showInterstitialAd and isAdLoaded read and that onAdClose clears. destroy releases both the info
 * and the ad object and drops the activity, so later load and show calls reject with "Activity is
 * null".
 */
package com.jalravel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

/**
 * 西陆广告统一管理器
 * 负责插屏广告的加载和展示
 */
public class XiluInterstitialAdManager {
    
    private static final String TAG = "XiluInterstitialAdMgr";
    
    /**
     * The ad object that issues loads; every load call releases and replaces it, and destroy
     * releases it too.
     */
    private ADXiluInterstitialAd mInterstitialAd;
    /**
     * Info for the most recently received ad, set by onAdReceive; it is cleared on close, on an
     * expiry found by showInterstitialAd, by the next load and by destroy.
     */
    private ADXiluInterstitialAdInfo mInterstitialAdInfo;
    private Activity mActivity;
    /**
     * Set to null by destroy together with the activity.
     */
    private Handler mHandler;
    
    // 自动展示标志（true=加载成功后自动展示，false=只加载不展示）
    private boolean mShouldAutoShow = false;
    
    /**
     * A null activity is only logged, not refused: the manager is still built, and every later
     * load or show rejects with "Activity is null".
     */
    public XiluInterstitialAdManager(Activity activity) {
        // 确保 activity 不为 null
        if (activity == null) {
            android.util.Log.e("XiluInterstitialAdMgr", "⚠️ Activity is null in constructor");
        }
        mActivity = activity;
        // The handler is bound to the main looper, so the timeout runnable runs on the same thread
        // as the SDK callbacks posted through runOnUiThread. That is why each load's unsynchronized
        // settled flag is only ever read and written from one thread.
        mHandler = new Handler(Looper.getMainLooper());
        android.util.Log.d("XiluInterstitialAdMgr", "XiluInterstitialAdManager 初始化完成");
    }
    
    /**
     * 加载插屏广告
     * @param appId 应用ID
     * @param adUnitId 广告位ID
     * @param promise RN Promise
     */
    public void loadInterstitialAd(String appId, String adUnitId, final Promise promise) {
        // The promise is settled along one of several paths: an early reject for a missing or
        // finishing activity, incomplete settings or a null SDK instance; later a resolve from
        // onAdReceive; a reject from onAdFailed or the timeout; or a reject when creating or
        // starting the ad throws. Only adUnitId reaches the SDK, while the settings check reads
        // XiluAdConfig's static values, not the arguments.
        android.util.Log.i(TAG, "========== 开始加载插屏广告 ==========");
        android.util.Log.i(TAG, "appId: " + appId);
        android.util.Log.i(TAG, "adUnitId: " + adUnitId);
        android.util.Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));
        android.util.Log.i(TAG, "Activity已销毁: " + (mActivity != null ? mActivity.isFinishing() : "N/A"));
        android.util.Log.i(TAG, "Thread: " + Thread.currentThread().getName());
        
        // 重置promise标志（每次加载都是新的Promise）
        final boolean[] settled = new boolean[1];
        
        // 检查Activity是否可用
        if (mActivity == null) {
            android.util.Log.e(TAG, "❌ Activity 为 null，无法加载广告");
            promise.reject("ERROR", "Activity is null");
            return;
        }
        
        // Rejects while the activity is finishing, since the new ad object is built from this
        // activity.
        if (mActivity.isFinishing()) {
            android.util.Log.e(TAG, "❌ Activity 正在销毁，无法加载广告");
            promise.reject("ERROR", "Activity is finishing");
            return;
        }
        
        // 检查插屏广告配置是否正确
        android.util.Log.i(TAG, "检查插屏广告配置...");
        android.util.Log.i(TAG, "isInterstitialAdConfigured(): " + XiluAdConfig.isInterstitialAdConfigured());
        android.util.Log.i(TAG, "APP_ID: '" + XiluAdConfig.APP_ID + "'");
        android.util.Log.i(TAG, "INTERSTITIAL_AD_UNIT_ID: '" + XiluAdConfig.INTERSTITIAL_AD_UNIT_ID + "'");
        
        // Rejects with CONFIG_ERROR before the SDK is touched, so incomplete settings fail at once
        // instead of running into the timeout.
        if (!XiluAdConfig.isInterstitialAdConfigured()) {
            android.util.Log.e(TAG, "❌ 插屏广告配置不完整");
            promise.reject("CONFIG_ERROR", "插屏广告配置不完整，请检查XiluAdConfig.java");
            return;
        }
        
        android.util.Log.i(TAG, "✅ 插屏广告配置检查通过");
        
        // 检查SDK初始化状态
        try {
            // A null instance rejects with SDK_NOT_INIT, but an exception from getInstance is only
            // logged and loading goes on.
            ADXiluSdk sdk = ADXiluSdk.getInstance();
            if (sdk == null) {
                android.util.Log.e(TAG, "❌ 西陆SDK未初始化");
                promise.reject("SDK_NOT_INIT", "西陆广告SDK未初始化，请检查Application中的初始化代码");
                return;
            }
            android.util.Log.i(TAG, "✅ 西陆SDK已初始化");
        } catch (Exception e) {
            android.util.Log.e(TAG, "❌ 检查SDK状态失败: " + e.getMessage());
            e.printStackTrace();
        }
        
        // 确保在UI线程中执行广告加载
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this block at once when already on the UI thread and posts it
                // otherwise, so from here on the promise is settled from the UI thread.
                try {
                    // The previous info and ad object are released first so the manager keeps only
                    // one live ad object; a release that throws is logged and the field is still
                    // cleared.
                    android.util.Log.d(TAG, "在主线程中创建插屏广告对象...");
                    
                    // 先释放旧的插屏广告信息
                    releaseInterstitialAdInfo();
                    
                    // 释放旧的插屏广告实例
                    if (mInterstitialAd != null) {
                        try {
                            mInterstitialAd.release();
                        } catch (Exception e) {
                            android.util.Log.e(TAG, "释放旧插屏广告实例异常: " + e.getMessage());
                        }
                        mInterstitialAd = null;
                    }
                    
                    // 创建新的插屏广告对象
                    mInterstitialAd = new ADXiluInterstitialAd(mActivity);
                    android.util.Log.d(TAG, "插屏广告对象创建成功");
                    
                    // 设置监听器
                    mInterstitialAd.setListener(new ADXiluInterstitialAdListener() {
                        @Override
                        public void onAdReceive(ADXiluInterstitialAdInfo adInfo) {
                            android.util.Log.d(TAG, "✅ 插屏广告接收成功");
                            // Stored even when the timeout has already rejected the promise, so an
                            // ad that arrives after 15 seconds can still be shown through
                            // showInterstitialAd.
                            mInterstitialAdInfo = adInfo;
                    
                            // 通知RN端广告已加载
                            if (!settled[0]) {
                                // The settled array is created fresh for each load and captured by
                                // that load's listener and timeout, so whichever of receive, fail
                                // or timeout runs first settles the promise and the others find
                                // true and do nothing; a later load has its own array and cannot
                                // settle an earlier promise.
                                settled[0] = true;
                                promise.resolve("插屏广告加载成功");
                            }
                            
                            // 如果是"加载并展示"模式，接收成功后自动展示
                            if (mShouldAutoShow) {
                                // In auto-show mode a failed show is only logged, because the
                                // promise has already been resolved above.
                                try {
                                    android.util.Log.d(TAG, "自动展示插屏广告");
                                    adInfo.showInterstitial(mActivity);
                                } catch (Exception e) {
                                    android.util.Log.e(TAG, "自动展示插屏广告失败: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                        @Override
                        public void onAdReady(ADXiluInterstitialAdInfo adInfo) {
                            // Only logs; the info that showInterstitialAd uses comes from
                            // onAdReceive alone.
                            android.util.Log.d(TAG, "✅ 插屏广告准备完毕（部分渠道才会回调此方法）");
                        }
                        
                        @Override
                        public void onAdExpose(ADXiluInterstitialAdInfo adInfo) {
                            android.util.Log.d(TAG, "📊 插屏广告展示");
                        }
                        
                        @Override
                        public void onAdClick(ADXiluInterstitialAdInfo adInfo) {
                            android.util.Log.d(TAG, "📊 插屏广告被点击");
                        }
                        
                        @Override
                        public void onAdClose(ADXiluInterstitialAdInfo adInfo) {
                            // Once the field is cleared, isAdLoaded returns false and
                            // showInterstitialAd rejects with NOT_READY until another load
                            // succeeds.
                            android.util.Log.d(TAG, "📊 插屏广告被关闭");
                            // 广告关闭后清空广告信息
                            mInterstitialAdInfo = null;
                        }
                        
                        @Override
                        public void onAdFailed(ADXiluError adXiluError) {
                            android.util.Log.e(TAG, "❌ 插屏广告加载失败: " + adXiluError.toString());
                            android.util.Log.e(TAG, "错误码: " + adXiluError.getCode());
                            // A failure that arrives after a success or after the timeout is only
                            // logged.
                            if (!settled[0]) {
                                settled[0] = true;
                                promise.reject("AD_LOAD_FAILED", "错误码:" + adXiluError.getCode() + ", 错误信息:" + adXiluError.toString());
                            }
                        }
                    });
                    
                    // 加载广告
                    android.util.Log.d(TAG, "调用 SDK loadAd 方法...");
                    android.util.Log.d(TAG, "参数: adUnitId=" + adUnitId);
                    // The listener is registered before loadAd, so any callback the load triggers
                    // already has a handler.
                    mInterstitialAd.loadAd(adUnitId);
                    android.util.Log.d(TAG, "loadAd 调用完成，等待回调...");
                    
                    // 设置超时保护（15秒后如果还没有回调，reject Promise）
                    mHandler.postDelayed(new Runnable() {
                        // Runs 15000 ms after being posted. For example, a receive at 3 s has
                        // already set the flag, so this does nothing; with no callback by 15 s it
                        // rejects with TIMEOUT. The runnable is not removed on success, so it runs
                        // once per load, as a no-op if the promise is already settled.
                        @Override
                        public void run() {
                            if (!settled[0]) {
                                android.util.Log.w(TAG, "⏰ 插屏广告加载超时（15秒无响应）");
                                settled[0] = true;
                                promise.reject("TIMEOUT", "广告加载超时，可能是网络问题或广告位配置错误");
                            }
                        }
                    }, 15000); // 15秒超时
                } catch (Exception e) {
                    // Exceptions from creating the ad object, setting the listener or calling
                    // loadAd reject with ERROR and the exception message.
                    android.util.Log.e(TAG, "❌ 插屏广告加载异常: " + e.getMessage());
                    e.printStackTrace();
                    promise.reject("ERROR", e.getMessage());
                }
            }
        });
    }
    
    /**
     * 展示插屏广告
     * @param promise RN Promise
     */
    public void showInterstitialAd(final Promise promise) {
        // 检查Activity是否可用
        if (mActivity == null) {
            // Checks run on the calling thread in this order: activity, stored info, readiness,
            // expiry. Only the expiry case releases the info, so a second call after AD_EXPIRED
            // gets NOT_READY instead.
            android.util.Log.e(TAG, "Activity 为 null，无法展示广告");
            promise.reject("ERROR", "Activity is null");
            return;
        }
        
        // 检查广告是否已加载
        if (mInterstitialAdInfo == null) {
            android.util.Log.w(TAG, "⚠️ 广告未加载或已过期，无法展示");
            promise.reject("NOT_READY", "广告未加载");
            return;
        }
        
        // 检查广告是否就绪
        if (!mInterstitialAdInfo.isReady()) {
            android.util.Log.w(TAG, "⚠️ 广告未就绪，无法展示");
            promise.reject("NOT_READY", "广告未就绪");
            return;
        }
        
        // 检查广告是否过期
        if (mInterstitialAdInfo.hasExpired()) {
            android.util.Log.w(TAG, "⚠️ 广告已过期，需要重新加载");
            releaseInterstitialAdInfo();
            promise.reject("AD_EXPIRED", "广告已过期，请重新加载");
            return;
        }
        
        android.util.Log.d(TAG, "开始展示插屏广告");
        
        // 确保在UI线程中展示广告
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resolves as soon as showInterstitial returns without throwing; it does not
                    // wait for the ad to be exposed or closed, which only the listener logs.
                    mInterstitialAdInfo.showInterstitial(mActivity);
                    android.util.Log.d(TAG, "✅ 插屏广告展示调用成功");
                    promise.resolve("插屏广告展示成功");
                } catch (Exception e) {
                    android.util.Log.e(TAG, "❌ 插屏广告展示失败: " + e.getMessage());
                    e.printStackTrace();
                    promise.reject("SHOW_ERROR", "插屏广告展示失败: " + e.getMessage());
                }
            }
        });
    }
    
    /**
     * 检查广告是否已加载
     * @return true表示广告已加载且未过期
     */
    public boolean isAdLoaded() {
        // Uses the same three conditions that showInterstitialAd checks but releases nothing, so
        // it can return false while an expired info is still held.
        return mInterstitialAdInfo != null && 
               mInterstitialAdInfo.isReady() && 
               !mInterstitialAdInfo.hasExpired();
    }
    
    /**
     * 释放插屏广告信息
     */
    private void releaseInterstitialAdInfo() {
        // The field is nulled even when release throws, so the manager never keeps a half-released
        // info.
        if (mInterstitialAdInfo != null) {
            try {
                mInterstitialAdInfo.release();
            } catch (Exception e) {
                android.util.Log.e(TAG, "释放插屏广告信息异常: " + e.getMessage());
            }
            mInterstitialAdInfo = null;
        }
    }
    
    /**
     * 销毁资源
     */
    public void destroy() {
        // The info is released before the ad object that produced it; after this, load and show
        // reject early because the activity is null.
        releaseInterstitialAdInfo();
        
        if (mInterstitialAd != null) {
            try {
                mInterstitialAd.release();
            } catch (Exception e) {
                android.util.Log.e(TAG, "释放广告资源失败: " + e.getMessage());
            }
            mInterstitialAd = null;
        }
        
        mActivity = null;
        mHandler = null;
        android.util.Log.d(TAG, "XiluInterstitialAdManager 已销毁");
    }
}
