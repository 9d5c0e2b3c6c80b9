/*
 * Fetches native feed ads for a React Native caller and keeps them as a list of plain records that
 * the script side reads by index. On the UI thread, loadNativeAds creates a new SDK ad object for
 * each call and resolves with a count once onAdReceive has replaced the cache. getAdData and
 * getAllAdData turn the cached records into maps. The click, exposure and close methods only log,
 * while clearCache and destroy empty the cache, and destroy also drops the activity so later loads
 * reject.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 西陆信息流广告管理器
 * 用于从西陆广告平台获取信息流广告数据
 * 
 * 支持的接口:
 * 1. loadNativeAds - 加载信息流广告并返回数据
 * 2. getAdData - 获取指定位置的广告数据
 */
public class XiluNativeAdManager {

    private static final String TAG = "XiluNativeAdManager";

    private Activity mActivity;
    /**
     * Holds only the records from the latest successful load, because each onAdReceive clears it
     * before refilling.
     */
    private List<NativeAdData> mAdCache; // 广告数据缓存

    /**
     * 信息流广告数据结构
     */
    public static class NativeAdData {
        public String id;
        public String title;
        public String description;
        public String imageUrl;
        public String source;
        /**
         * Kept only on the native side: toMap leaves it out, so the script side sees just the
         * string fields.
         */
        public Object nativeAdObject; // 原始广告对象

        /**
         * 转换为WritableMap供RN使用
         */
        public WritableMap toMap() {
            // Each call builds a new map with the five string fields plus a fixed type tag.
            WritableMap map = new WritableNativeMap();
            map.putString("id", id);
            map.putString("title", title);
            map.putString("description", description);
            map.putString("imageUrl", imageUrl);
            map.putString("source", source);
            map.putString("type", "xilu_native");
            return map;
        }
    }

    /**
     * A null activity is only logged: the cache is still created so the getters work, and
     * loadNativeAds rejects with "Activity is null".
     */
    public XiluNativeAdManager(Activity activity) {
        // 确保 activity 不为 null
        if (activity == null) {
            android.util.Log.e(TAG, "⚠️ Activity is null in constructor");
        }
        mActivity = activity;
        mAdCache = new ArrayList<>();
        android.util.Log.d(TAG, "XiluNativeAdManager 初始化完成");
    }

    /**
     * 加载信息流广告
     * @param appId 应用ID
     * @param adUnitId 广告位ID
     * @param count 请求数量
     * @param promise RN回调
     */
    public void loadNativeAds(String appId, String adUnitId, int count, final Promise promise) {
        // There is no timeout or settled flag here. onAdReceive resolves the promise, onAdFailed
        // or an exception while starting the load rejects it, and a render failure leaves it
        // untouched.
        android.util.Log.i(TAG, "========== 开始加载信息流广告 ==========");
        android.util.Log.i(TAG, "adUnitId: " + adUnitId + ", count: " + count);
        android.util.Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));
        
        if (mActivity == null) {
            android.util.Log.e(TAG, "❌ Activity is null");
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // 确保在UI线程中执行广告加载
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.util.Log.d(TAG, "在主线程中创建信息流广告对象...");
                    
                    // 创建新的信息流广告对象
                    ADXiluNativeAd xiluNativeAd = new ADXiluNativeAd(mActivity);

                    // 设置监听器
                    xiluNativeAd.setListener(new ADXiluNativeAdListener() {
                        @Override
                        public void onAdReceive(List<ADXiluNativeAdInfo> adInfoList) {
                            // The cache is replaced, not added to: a load of 3 followed by a load
                            // of 2 leaves 2 records. The resolved count is the size of the
                            // returned list, which can differ from the requested count.
                            android.util.Log.d(TAG, "✅ 信息流广告加载成功，数量: " + adInfoList.size());

                            // 清空旧缓存
                            mAdCache.clear();

                            // 缓存广告数据
                            for (ADXiluNativeAdInfo adInfo : adInfoList) {
                                NativeAdData adData = new NativeAdData();
                                // The id is the identity hash of the SDK object as text; title and
                                // source both come from getPlatform, and description is a fixed
                                // text.
                                adData.id = String.valueOf(System.identityHashCode(adInfo));
                                adData.title = adInfo.getPlatform() + " 广告";
                                adData.description = "广告内容";
                                adData.imageUrl = "";
                                adData.source = adInfo.getPlatform();
                                adData.nativeAdObject = adInfo;
                                mAdCache.add(adData);
                            }

                            WritableMap result = new WritableNativeMap();
                            result.putInt("count", mAdCache.size());
                            result.putString("message", "信息流广告加载成功");
                            promise.resolve(result);
                        }

                        @Override
                        public void onAdExpose(ADXiluNativeAdInfo adInfo) {
                            android.util.Log.d(TAG, "📊 信息流广告曝光");
                        }

                        @Override
                        public void onAdClick(ADXiluNativeAdInfo adInfo) {
                            android.util.Log.d(TAG, "📊 信息流广告点击");
                        }

                        @Override
                        public void onAdClose(ADXiluNativeAdInfo adInfo) {
                            android.util.Log.d(TAG, "📊 信息流广告关闭");
                        }

                        @Override
                        public void onAdFailed(ADXiluError adXiluError) {
                            android.util.Log.e(TAG, "❌ 信息流广告加载失败: " + adXiluError.toString());
                            // Rejects with the error text and leaves the cache from an earlier
                            // load as it was.
                            promise.reject("AD_LOAD_FAILED", adXiluError.toString());
                        }

                        @Override
                        public void onRenderFailed(ADXiluNativeAdInfo adInfo, ADXiluError adXiluError) {
                            // A render failure is only logged and does not settle the promise.
                            android.util.Log.e(TAG, "❌ 信息流广告渲染失败: " + adXiluError.toString());
                        }
                    });

                    // 加载广告
                    android.util.Log.d(TAG, "调用 xiluNativeAd.loadAd(" + adUnitId + ", " + count + ")");
                    xiluNativeAd.loadAd(adUnitId, count);
                    android.util.Log.d(TAG, "✅ loadAd 调用完成");
                } catch (Exception e) {
                    android.util.Log.e(TAG, "❌ 加载信息流广告异常: " + e.getMessage());
                    android.util.Log.e(TAG, "异常类型: " + e.getClass().getName());
                    e.printStackTrace();
                    promise.reject("ERROR", e.getMessage());
                }
            }
        });
        
        // Logged as soon as runOnUiThread returns, which off the UI thread is before the posted
        // load has even run.
        android.util.Log.i(TAG, "========== 信息流广告加载流程结束 ==========");
    }

    /**
     * 获取指定索引的广告数据
     * @param index 索引位置
     * @return 广告数据(WritableMap),如果没有则返回null
     */
    public WritableMap getAdData(int index) {
        // Returns null for an empty cache instead of throwing.
        if (mAdCache == null || mAdCache.isEmpty()) {
            return null;
        }

        // 使用取模运算支持循环
        int actualIndex = index % mAdCache.size();
        // The index wraps by remainder: index 7 with 3 cached records reads record 1. A negative
        // index leaves a negative remainder, which is out of range for the list, so callers must
        // pass an index of 0 or more.
        NativeAdData adData = mAdCache.get(actualIndex);
        
        return adData != null ? adData.toMap() : null;
    }

    /**
     * 获取所有广告数据
     * @return 广告数据列表
     */
    public List<WritableMap> getAllAdData() {
        // Returns a new list in cache order, empty when nothing is cached; changing it does not
        // change the cache.
        List<WritableMap> result = new ArrayList<>();
        if (mAdCache != null) {
            for (NativeAdData adData : mAdCache) {
                result.add(adData.toMap());
            }
        }
        return result;
    }

    /**
     * 广告点击处理
     * @param platform 平台名称
     */
    public void onAdClick(String platform) {
        // These three methods only log the platform name; they are separate from the SDK listener
        // callbacks registered in loadNativeAds.
        android.util.Log.d(TAG, "信息流广告被点击: " + platform);
    }

    /**
     * 广告曝光处理
     * @param platform 平台名称
     */
    public void onAdExposure(String platform) {
        android.util.Log.d(TAG, "信息流广告曝光: " + platform);
    }

    /**
     * 广告关闭处理
     * @param platform 平台名称
     */
    public void onAdClose(String platform) {
        android.util.Log.d(TAG, "信息流广告被关闭: " + platform);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // After clearing, getAdData returns null and getAllAdData returns an empty list until the
        // next successful load.
        if (mAdCache != null) {
            mAdCache.clear();
        }
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        // The cache list itself is kept, so the getters still work, while loadNativeAds now
        // rejects because the activity is null.
        clearCache();
        mActivity = null;
    }
}
