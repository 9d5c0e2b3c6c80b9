/*
 * Keeps a per-posId cache of preloaded splash ad data, and puts off the next preload bid until an
 * activity other than the splash page resumes. Splash exposure, close and timeout calls record a
 * pending posId, a filter flag and a weak reference to the splash activity. onActivityResumed then
 * clears the pending flag and calls startPreloadBid, which checks HotStartSplashManager's enabled
 * and daily-limit state, picks an activity, and hands a new ADXiluSplashAd to
 * SplashAdLoader.preloadAd. Cache reads go through getValidCache, which drops entries that were
 * shown, are not ready or are over an hour old. Map access is synchronized on the map, but the
 * pending-bid fields are plain unsynchronized fields.
 */
package com.jaldavan.sdk.core.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluOnceShowAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.loader.SplashAdLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 热启动开屏预加载竞价管理器
 * 
 * 1. 按 posid 缓存预加载的广告数据
 * 2. 开屏广告曝光、关闭或超时时标记"需要预加载竞价"
 * 3. onActivityResumed 时（非开屏页的 Activity）实际执行预加载竞价
 */
public class HotStartSplashPreloadManager {
    // ========== 常量 ==========
    /**
     * 缓存有效期（毫秒）
     * 广告缓存默认 60 分钟内有效
     */
    private static final long CACHE_VALID_DURATION = 60 * 60 * 1000;
    
    /**
     * 日志标签
     */
    private static final String TAG = "HotStartSplashPreloadManager";
    
    // ========== 单例 ==========
    private static volatile HotStartSplashPreloadManager INSTANCE;
    
    // ========== 缓存数据 ==========
    /**
     * 预加载缓存 Map：posid -> CacheInfo
     */
    private final Map<String, PreloadCache> mCacheMap = new HashMap<>();
    
    // ========== 待预加载竞价状态 ==========
    /**
     * 是否需要在 onActivityResumed 时触发预加载竞价
     */
    private boolean mPendingPreloadBid = false;
    
    /**
     * 待预加载竞价的 posId
     */
    private String mPendingPosId = "";
    
    /**
     * 待预加载竞价的过滤标记（filterBzMs）
     */
    private boolean mPendingFilterBzMs = false;
    
    /**
     * 指定的只竞价的广告平台
     */
    private String onlySupportPlatform = null;
    
    /**
     * 记录开屏页的 Activity，如果 resume 的是同一个 Activity 则不触发预加载竞价
     */
    private WeakReference<Activity> mSplashActivityRef = null;
    
    // ========== 缓存数据结构 ==========
    
    /**
     * 预加载缓存数据类
     */
    public static class PreloadCache {
        /** 广告位ID */
        public String posId;
        /** 广告数据对象 */
        public ADXiluAdInfo adInfo;
        /** 广告平台名称 */
        public String platform;
        /** 缓存创建时间 */
        public long preloadTime;
        /** Adapter 层监听器 */
        public ADXiluAdapterBaseAdListener<?> adapterListener;
    }
    
    // ========== 构造方法 ==========
    
    /**
     * 私有构造，禁止外部 new
     */
    private HotStartSplashPreloadManager() {
    }
    
    /**
     * 获取单例
     */
    public static HotStartSplashPreloadManager getInstance() {
        // Double-checked locking: INSTANCE is volatile, so a thread that sees it non-null also
        // sees a fully constructed object.
        if (INSTANCE == null) {
            synchronized (HotStartSplashPreloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HotStartSplashPreloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 将广告数据存入缓存
     * 说明：保留其他 posId 的缓存，按 posId 更新
     */
    public void putCache(String posId, String platform, ADXiluAdInfo adInfo) {
        // Delegates with a null adapter listener, so entries stored this way carry no listener.
        putCache(posId, platform, adInfo, null);
    }

    /**
     * 将广告数据存入缓存（包含 Adapter 监听器）
     * 说明：保留其他 posId 的缓存，按 posId 更新
     */
    public void putCache(String posId, String platform, ADXiluAdInfo adInfo,
                         ADXiluAdapterBaseAdListener<?> adapterListener) {
        Log.d("HotStartDebug", "putCache: posId=" + posId + ", platform=" + platform + ", adInfo=" + adInfo);
        // An empty posId or null adInfo stores nothing and leaves any existing entry for that
        // posId in place.
        if (TextUtils.isEmpty(posId) || adInfo == null) {
            ADXiluLogUtil.w(TAG, "putCache 参数无效");
            return;
        }

        synchronized (mCacheMap) {
            // 创建缓存数据
            PreloadCache cache = new PreloadCache();
            cache.posId = posId;
            cache.platform = platform;
            cache.adInfo = adInfo;
            cache.adapterListener = adapterListener; // 保存 Adapter 层监听器
            // This timestamp starts the 60-minute window checked in isCacheValid. A later put for
            // the same posId replaces the entry and restarts the window, and the replaced ad is
            // not released here.
            cache.preloadTime = System.currentTimeMillis();

            // 存入缓存
            mCacheMap.put(posId, cache);

            ADXiluLogUtil.d(TAG, "缓存预加载广告: posId=" + posId + ", platform=" + platform);
        }
    }
    
    /**
     * 获取有效缓存，失效的缓存会被移除
     * 
     * @param posId 广告位ID
     * @return 缓存数据，无缓存或已失效返回 null
     */
    public PreloadCache getValidCache(String posId) {
        // An empty posId returns null without touching the map.
        if (TextUtils.isEmpty(posId)) {
            return null;
        }

        synchronized (mCacheMap) {
            PreloadCache cache = mCacheMap.get(posId);
            if (cache == null) {
                return null;
            }

            // 检查缓存是否有效
            if (isCacheValid(cache)) {
                // 缓存有效，返回
                return cache;
            } else {
                // 缓存失效，清理
                ADXiluLogUtil.d(TAG, "缓存已失效，清理: posId=" + posId);
                // An invalid entry is removed without calling release, unlike clearCache.
                mCacheMap.remove(posId);
                return null;
            }
        }
    }

    /**
     * 检查缓存是否有效
     */
    public boolean isCacheValid(PreloadCache cache) {
        // Checks run in order: null entry or ad, already shown, platform not ready, then age. The
        // first failing check decides.
        if (cache == null || cache.adInfo == null) {
            return false;
        }

        // 检查是否已展示过
        if (cache.adInfo instanceof ADXiluOnceShowAdInfo) {
            // Only ADXiluOnceShowAdInfo exposes shown and ready state, so other ad types go
            // straight to the age check.
            if (((ADXiluOnceShowAdInfo) cache.adInfo).hasShown()) {
                return false;
            }
        }

        // 检查平台广告是否仍可用
        if (cache.adInfo instanceof ADXiluOnceShowAdInfo) {
            if (!((ADXiluOnceShowAdInfo) cache.adInfo).isReady()) {
                ADXiluLogUtil.d(TAG, "缓存广告平台SDK检测无效(isReady=false)，丢弃");
                return false;
            }
        }

        // 检查是否超时
        long elapsed = System.currentTimeMillis() - cache.preloadTime;
        // Example: preloaded at t, checked at t + 3,600,000 ms gives elapsed equal to the limit,
        // so the entry is still valid; one millisecond later it is invalid. If the wall clock
        // moved backwards, elapsed is negative and the entry counts as valid.
        return elapsed <= CACHE_VALID_DURATION;
    }
    
    /**
     * 清理指定 posId 的缓存并释放广告
     */
    public void clearCache(String posId) {
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        
        synchronized (mCacheMap) {
            // Release runs only when an entry existed, but the log line is written either way.
            PreloadCache cache = mCacheMap.remove(posId);
            if (cache != null && cache.adInfo != null) {
                cache.adInfo.release();
            }
            ADXiluLogUtil.d(TAG, "清理缓存: posId=" + posId);
        }
    }
    
    /**
     * 移除缓存但不释放广告
     * 调用方负责管理广告生命周期（展示后才释放）
     *
     * @param posId 广告位ID
     * @return 缓存数据，无缓存返回 null
     */
    public PreloadCache removeCache(String posId) {
        if (TextUtils.isEmpty(posId)) {
            return null;
        }

        synchronized (mCacheMap) {
            // The returned entry still holds an unreleased ad, and the caller now owns it.
            PreloadCache cache = mCacheMap.remove(posId);
            if (cache != null) {
                ADXiluLogUtil.d(TAG, "移除缓存(不释放，交给展示方释放): posId=" + posId + ", platform=" + cache.platform);
            }
            return cache;
        }
    }

    /**
     * 清理全部缓存
     */
    public void clearAllCache() {
        // Every cached ad is released before the map is emptied.
        synchronized (mCacheMap) {
            // 循环释放所有缓存的广告资源
            for (PreloadCache cache : mCacheMap.values()) {
                if (cache != null && cache.adInfo != null) {
                    cache.adInfo.release();
                }
            }
            mCacheMap.clear();
            ADXiluLogUtil.d(TAG, "清理全部缓存");
        }
    }
    
    /**
     * 检查是否有有效缓存
     */
    public boolean hasValidCache(String posId) {
        // Calling this also evicts an expired entry, as a side effect of getValidCache.
        return getValidCache(posId) != null;
    }

    public void setOnlySupportPlatform(String platform) {
        // The filter persists across bids until replaced. onSplashExposed overwrites it on every
        // exposure, and a null or empty value turns the filter off in startPreloadBid.
        onlySupportPlatform = platform;
    }
    // ========== Activity Resume 延迟预加载竞价机制 ==========

    /**
     * 处理开屏广告关闭事件
     * 标记需要在 Activity resume 时预加载竞价
     *
     * @param posId 广告位ID
     */
    public void onSplashClosed(String posId, Activity splashActivity) {
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        ADXiluLogUtil.d(TAG, "冷启动广告关闭，标记待预加载（延迟到主Activity）: posId=" + posId);

        // 标记需要预加载竞价（等 onActivityResumed 时才触发）
        setPendingPreloadBid(posId, splashActivity, true);
    }

    public void onSplashExposed(String posId, Activity splashActivity, String onlySupportPlatform) {
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        ADXiluLogUtil.d(TAG, "冷启动广告曝光，标记待预加载（延迟到主Activity）: posId=" + posId);
        // Exposure alone notifies HotStartSplashManager and sets the platform filter; close and
        // timeout leave the filter as it was.
        HotStartSplashManager.getInstance().onAdDisplayed();
        setOnlySupportPlatform(onlySupportPlatform);
        // Each of the three event handlers passes true as the filter flag.
        setPendingPreloadBid(posId, splashActivity, true);
    }

    /**
     * 处理开屏广告超时事件
     * 标记需要在 Activity resume 时预加载竞价
     *
     * @param posId 广告位ID
     */
    public void onSplashTimeout(String posId, Activity splashActivity) {
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        ADXiluLogUtil.d(TAG, "冷启动广告超时，标记待预加载（延迟到主Activity）: posId=" + posId);

        // 标记需要预加载竞价（等 onActivityResumed 时才触发）
        setPendingPreloadBid(posId, splashActivity, true);
    }
    
    /**
     * 重置待预加载竞价状态，避免后续 Activity resume 误触发
     */
    public void resetPendingPreloadBid() {
        // Clears the weak activity reference too, so no later resume can be compared against a
        // stale splash page.
        mPendingPreloadBid = false;
        mPendingPosId = "";
        mPendingFilterBzMs = false;
        mSplashActivityRef = null;
    }
    
    /**
     * 标记需要预加载竞价（等 Activity resume 时触发）
     *
     * @param posId 广告位ID
     * @param filterBzMs 过滤标记
     */
    private void setPendingPreloadBid(String posId, Activity splashActivity, boolean filterBzMs) {
        // A later event overwrites an earlier one, so only the most recent posId is bid.
        mPendingPreloadBid = true;
        mPendingPosId = posId;
        mPendingFilterBzMs = filterBzMs;
        // 记录开屏页的 Activity，resume 的是它时不触发
        mSplashActivityRef = splashActivity != null ? new WeakReference<>(splashActivity) : null;
    }
    
    /**
     * Activity Resume 回调
     * 
     * 有待触发的预加载竞价、且 resume 的不是开屏页 Activity 时执行预加载竞价
     *
     * @param activity 当前 Activity
     */
    public void onActivityResumed(Activity activity) {
        if (!mPendingPreloadBid) {
            // 没有待触发的预加载竞价，直接返回
            return;
        }
        // A finishing activity leaves the pending bid set, so the next resume can still fire it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WeakReference<Activity> splashActivityRef = mSplashActivityRef;
        Activity splashActivity = splashActivityRef != null ? splashActivityRef.get() : null;
        // Resuming the splash activity itself does not consume the pending bid. If that activity
        // has been garbage-collected, any resumed activity triggers the bid.
        if (splashActivity != null && activity == splashActivity) {
            return;
        }
        // 重置标记，避免重复触发
        mPendingPreloadBid = false;
        // The flag is cleared before startPreloadBid, so a bid skipped there (disabled, limit
        // reached, no activity) is not retried on later resumes. mPendingPosId and
        // mPendingFilterBzMs are kept, because the call below reads them.
        mSplashActivityRef = null;

        ADXiluLogUtil.d(TAG, "主Activity resume，触发延迟的预加载竞价: posId=" + mPendingPosId +
                ", activity=" + activity.getClass().getSimpleName());

        // 执行预加载竞价
        startPreloadBid(mPendingPosId, activity, mPendingFilterBzMs);
    }

    /**
     * 开始预加载竞价
     *
     * @param posId 广告位ID
     * @param activity 当前 Activity（可选，为空时自动获取）
     * @param filterBzMs 过滤标记
     */
    public void startPreloadBid(String posId, Activity activity, boolean filterBzMs) {
        // 检查热启动开屏是否启用
        if (!HotStartSplashManager.getInstance().isPreloadEnabled()) {
            ADXiluLogUtil.d(TAG, "热启动开屏未启用，跳过预加载竞价");
            return;
        }

        // 检查今日展示次数是否已达上限
        if (HotStartSplashManager.getInstance().isDailyLimitReached()) {
            ADXiluLogUtil.d(TAG, "今日热启动展示次数已达上限，跳过预加载竞价: posId=" + posId);
            return;
        }
        
        // The posId check comes after the two manager checks, so those run even for an empty
        // posId.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        
        // 获取 Activity
        if (activity == null || activity.isFinishing()) {
            // Falls back to the lifecycle callback's current activity when the given one is
            // unusable.
            activity = getCurrentActivity();
        }
        if (activity == null || activity.isFinishing()) {
            ADXiluLogUtil.w(TAG, "预加载竞价无可用 Activity，跳过: posId=" + posId);
            return;
        }
        
        ADXiluLogUtil.d(TAG, "触发预加载竞价: posId=" + posId + ", filterBzMs=" + filterBzMs);
        // The posId is recorded in HotStartSplashManager before loading starts.
        HotStartSplashManager.getInstance().setPosId(posId);
        
        // 直接创建开屏广告并加载
        ADXiluSplashAd ad = new ADXiluSplashAd(activity);
        if (!TextUtils.isEmpty(onlySupportPlatform)){
            ad.setOnlySupportPlatform(onlySupportPlatform);
        }
        // 预加载不处理任何回调
        ad.setListener(new ADXiluSplashAdListener() {
            // Every callback is empty, so this method reports nothing back; what happens with the
            // loaded ad rests with SplashAdLoader.
            @Override
            public void onADTick(long l) {}
            
            @Override
            public void onAdExpose(ADXiluAdInfo adInfo) {
            }
            
            @Override
            public void onAdFailed(ADXiluError adxiluError) {
            }
            
            @Override
            public void onAdClick(ADXiluAdInfo adxiluAdInfo) {
            }
            
            @Override
            public void onReward(ADXiluAdInfo adxiluAdInfo) {
            }
            
            @Override
            public void onAdSkip(ADXiluAdInfo adxiluAdInfo) {
            }
            
            @Override
            public void onAdClose(ADXiluAdInfo adxiluAdInfo) {
            }
            
            @Override
            public void onAdReceive(ADXiluAdInfo adxiluAdInfo) {
            }
        });
        // 使用 SplashAdLoader 预加载广告
        SplashAdLoader loader = new SplashAdLoader(ad);
        loader.preloadAd(activity, posId, filterBzMs);
    }
    
    /**
     * 获取当前 Activity
     */
    private Activity getCurrentActivity() {
        // Returns null when ADSdkManager has no lifecycle callback registered.
        if (ADSdkManager.getInstance().getActivityLifecycleCallback() != null) {
            return ADSdkManager.getInstance().getActivityLifecycleCallback().getCurrentActivity();
        }
        return null;
    }
}
