/*
 * Exposes ad operations to JavaScript as a React Native native module: most calls settle a
 * Promise, either answering at once with fixed values or handing the Promise to a per-format
 * manager. The native feed manager is built on the first loadNativeAds and reused, while
 * interstitial and reward managers are replaced on every load, so the show and isLoaded calls act
 * on the newest one and must follow a load. Each splash call builds its own manager and
 * full-screen container, attaches them on the UI thread, and settles the Promise from listener
 * callbacks. The static sendLogEvent emits "XiluAdLog" events that JS can subscribe to.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

/**
 * React Native 广告SDK模块
 * 提供JavaScript可调用的原生方法
 */
public class XiluAdModule extends ReactContextBaseJavaModule {
    /**
     * Tag shared by every Logcat line this class writes, so filtering on it shows the whole ad
     * flow.
     */
    private static final String TAG = "XiluAdModule";
    /**
     * Returned by getName; JavaScript finds the module under this exact string, so changing it
     * changes the name JS must use.
     */
    private static final String MODULE_NAME = "XiluAdModule";

    /**
     * Kept so sendEvent can reach the JS event emitter.
     */
    private ReactApplicationContext mReactContext;
    /**
     * Null until the first loadNativeAds. The getters reject while it is null, and the report
     * methods do nothing.
     */
    private XiluNativeAdManager mNativeAdManager;
    /**
     * Overwritten by each loadInterstitialAd, so showInterstitialAd and isInterstitialAdLoaded
     * always use the most recent load.
     */
    private XiluInterstitialAdManager mInterstitialAdManager;
    /**
     * Overwritten by each loadRewardAd, following the same rule as the interstitial field.
     */
    private XiluRewardAdManager mRewardAdManager;

    /**
     * Each manager needs an Activity, which the load methods fetch with getCurrentActivity at call
     * time, so none are built here.
     */
    public XiluAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mNativeAdManager = null; // 延迟初始化，在需要时才创建
        mInterstitialAdManager = null;
        mRewardAdManager = null;
    }
    
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 初始化广告SDK
     * @param appId 应用ID
     * @param promise Promise回调
     */
    @ReactMethod
    public void initSDK(String appId, Promise promise) {
        // The appId argument is only logged. The resolved map holds success, message and fixed ad
        // unit strings, plus isConfigured as returned by XiluAdConfig.isConfigured().
        try {
            Log.i(TAG, "初始化广告SDK: " + appId);
            
            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putString("message", "SDK初始化成功");
            
            // 添加配置信息
            result.putString("appId", "YOUR_APP_ID");
            result.putString("splashAdUnitId", "YOUR_SPLASH_AD_UNIT_ID");
            result.putString("nativeAdUnitId", "YOUR_NATIVE_AD_UNIT_ID");
            result.putString("interstitialAdUnitId", "YOUR_INTERSTITIAL_AD_UNIT_ID");
            result.putBoolean("isConfigured", XiluAdConfig.isConfigured());
            
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "初始化广告SDK失败: " + e.getMessage());
            promise.reject("INIT_ERROR", "SDK初始化失败: " + e.getMessage());
        }
    }
    
    /**
     * 预加载开屏广告
     * @param adUnitId 广告位ID
     * @param promise Promise回调
     */
    @ReactMethod
    public void preloadSplashAd(String adUnitId, Promise promise) {
        // Only logs and resolves a success map; no splash manager is created here, because
        // showSplashAd builds its own each time.
        try {
            Log.i(TAG, "预加载开屏广告: " + adUnitId);
            
            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putString("message", "开屏广告预加载成功");
            
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "预加载开屏广告失败: " + e.getMessage());
            promise.reject("PRELOAD_ERROR", "预加载失败: " + e.getMessage());
        }
    }
    
    /**
     * 展示开屏广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void showSplashAd(Promise promise) {
        Log.i(TAG, "========== JS调用显示开屏广告 ==========");

        try {
            // getCurrentActivity returns null when no Activity is attached to React. Rejecting
            // here keeps the Promise from staying pending.
            Activity activity = getCurrentActivity();
            if (activity == null) {
                Log.e(TAG, "❌ Activity 为 null，无法显示开屏广告");
                promise.reject("ERROR", "Activity is null");
                return;
            }

            Log.i(TAG, "当前Activity: " + activity.getClass().getSimpleName());

            // 创建开屏广告管理器
            XiluSplashAdManager splashAdManager = new XiluSplashAdManager(activity);

            // 创建广告容器
            final FrameLayout adContainer = new FrameLayout(activity);
            // MATCH_PARENT in both directions makes the container cover the whole window while the
            // splash runs.
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // 在UI线程中添加容器
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 查找根容器
                    final ViewGroup rootView = (ViewGroup)
                        activity.getWindow().getDecorView().getRootView();

                    // 添加广告容器到根视图
                    rootView.addView(adContainer);

                    // 设置容器并加载广告
                    splashAdManager.setContainer(adContainer);
                    // Three callbacks end the flow: onAdFailed rejects, while onAdClosed and
                    // onAdTimeOver resolve. Each removes the container first, so the overlay does
                    // not stay over the app once the Promise settles.
                    splashAdManager.setListener(new XiluSplashAdManager.SplashAdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Only logs, so the Promise stays pending until a close, a countdown
                            // end or a failure arrives.
                            Log.d(TAG, "✅ JS调用 - 开屏广告加载成功");
                        }

                        @Override
                        public void onAdFailed(String error) {
                            Log.e(TAG, "❌ JS调用 - 开屏广告加载失败: " + error);
                            // Removed before rejecting, so JS sees the app uncovered when it
                            // handles the AD_FAILED error.
                            rootView.removeView(adContainer);
                            promise.reject("AD_FAILED", error);
                        }

                        @Override
                        public void onAdClicked() {
                            Log.d(TAG, "📊 JS调用 - 开屏广告被点击");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.d(TAG, "📊 JS调用 - 开屏广告关闭");
                            rootView.removeView(adContainer);
                            // Resolves with a plain string, not a map, and onAdTimeOver does the
                            // same; JS can tell the two endings apart by the text.
                            promise.resolve("广告关闭");
                        }

                        @Override
                        public void onAdTimeOver() {
                            Log.d(TAG, "📊 JS调用 - 开屏广告倒计时结束");
                            rootView.removeView(adContainer);
                            promise.resolve("广告倒计时结束");
                        }

                        // Countdown ticks are ignored; nothing is forwarded to JS.
                        @Override
                        public void onADTick(long millisUntilFinish) {
                        }
                    });

                    // 加载并展示广告
                    splashAdManager.loadAndShowSplashAd(
                        "YOUR_APP_ID",
                        "YOUR_SPLASH_AD_UNIT_ID"
                    );
                }
            });

        } catch (Exception e) {
            // Catches only errors from the synchronous setup above. Anything thrown inside the
            // Runnable happens later on the UI thread and never reaches this block.
            Log.e(TAG, "❌ 显示开屏广告异常: " + e.getMessage());
            e.printStackTrace();
            promise.reject("ERROR", e.getMessage());
        }
    }

    /**
     * 获取SDK版本信息
     * @param promise Promise回调
     */
    @ReactMethod
    public void getSDKVersion(Promise promise) {
        // Resolves fixed name and version strings; nothing is read from the running ad code.
        try {
            WritableMap result = Arguments.createMap();
            result.putString("version", "1.0.1");
            result.putString("sdkName", "XiluAdSDK");
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "获取SDK版本失败: " + e.getMessage());
            promise.reject("VERSION_ERROR", "获取版本失败: " + e.getMessage());
        }
    }
    
    /**
     * 设置调试模式
     * @param debug 是否开启调试模式
     * @param promise Promise回调
     */
    @ReactMethod
    public void setDebugMode(boolean debug, Promise promise) {
        // The flag is only logged, not stored, so getAdConfig still reports debugMode false
        // afterwards.
        try {
            Log.i(TAG, "设置调试模式: " + debug);
            
            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putString("message", "调试模式设置成功");
            
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "设置调试模式失败: " + e.getMessage());
            promise.reject("DEBUG_ERROR", "设置失败: " + e.getMessage());
        }
    }

    /**
     * 获取广告配置信息
     * @param promise Promise回调
     */
    @ReactMethod
    public void getAdConfig(Promise promise) {
        // Builds the map from constants each call, so repeated calls give identical results.
        try {
            WritableMap config = Arguments.createMap();

            config.putString("appId", "YOUR_APP_ID");
            config.putString("splashAdUnitId", "YOUR_SPLASH_AD_UNIT_ID");

            config.putString("bannerAdUnitId", "your_banner_ad_unit_id");
            config.putString("interstitialAdUnitId", "YOUR_INTERSTITIAL_AD_UNIT_ID");
            config.putString("rewardVideoAdUnitId", "your_reward_video_ad_unit_id");
            config.putString("nativeAdUnitId", "YOUR_NATIVE_AD_UNIT_ID");
            config.putBoolean("debugMode", false);
            // Sent as an int, not a string, unlike every other entry except debugMode.
            config.putInt("splashTimeout", 3);
            
            promise.resolve(config);
            Log.i(TAG, "获取广告配置成功");
        } catch (Exception e) {
            Log.e(TAG, "获取广告配置失败: " + e.getMessage());
            promise.reject("CONFIG_ERROR", "获取配置失败: " + e.getMessage());
        }
    }
    
    // ========== 原生广告相关方法 ==========
    
    /**
     * 加载信息流广告
     * @param adUnitId 广告位ID
     * @param count 需要加载的广告数量
     * @param promise Promise回调
     */
    @ReactMethod
    public void loadNativeAds(String adUnitId, int count, Promise promise) {
        // adUnitId and count come from JS, while the app id passed on is fixed.
        try {
            Log.i(TAG, "加载信息流广告: adUnitId=" + adUnitId + ", count=" + count);
            
            Activity activity = getCurrentActivity();
            if (activity == null) {
                Log.e(TAG, "Activity 为 null，无法加载广告");
                promise.reject("ERROR", "Activity is null，请稍后再试");
                return;
            }
            
            // 初始化广告管理器（如果还没有）
            if (mNativeAdManager == null) {
                Log.d(TAG, "初始化 XiluNativeAdManager");
                mNativeAdManager = new XiluNativeAdManager(activity);
            }
            
            // The Promise is handed over, so this method does not settle it on success; the
            // manager decides when and how.
            mNativeAdManager.loadNativeAds("YOUR_APP_ID", adUnitId, count, promise);
            
        } catch (Exception e) {
            Log.e(TAG, "加载信息流广告失败: " + e.getMessage());
            e.printStackTrace();
            // Reached only for errors thrown synchronously before or inside the hand-off call.
            promise.reject("LOAD_ERROR", "加载信息流广告失败: " + e.getMessage());
        }
    }
    
    /**
     * 获取广告数据（根据索引）
     * @param index 广告索引
     * @param promise Promise回调
     */
    @ReactMethod
    public void getNativeAdData(int index, Promise promise) {
        try {
            // Calling before any loadNativeAds rejects rather than resolving empty data.
            if (mNativeAdManager == null) {
                promise.reject("ERROR", "广告管理器未初始化");
                return;
            }
            
            WritableMap adData = mNativeAdManager.getAdData(index);
            
            // A null from getAdData for this index becomes a rejection, so JS never receives a
            // null result.
            if (adData != null) {
                promise.resolve(adData);
            } else {
                promise.reject("ERROR", "未找到广告数据");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "获取广告数据失败: " + e.getMessage());
            promise.reject("ERROR", "获取广告数据失败: " + e.getMessage());
        }
    }
    
    /**
     * 获取所有广告数据
     * @param promise Promise回调
     */
    @ReactMethod
    public void getAllNativeAdData(Promise promise) {
        try {
            if (mNativeAdManager == null) {
                promise.reject("ERROR", "广告管理器未初始化");
                return;
            }
            
            // Each map is copied into a WritableArray in list order. An empty list resolves to an
            // empty array, not a rejection.
            List<WritableMap> adList = mNativeAdManager.getAllAdData();
            
            WritableArray result = Arguments.createArray();
            for (WritableMap ad : adList) {
                result.pushMap(ad);
            }
            
            promise.resolve(result);
            
        } catch (Exception e) {
            Log.e(TAG, "获取所有广告数据失败: " + e.getMessage());
            promise.reject("ERROR", "获取所有广告数据失败: " + e.getMessage());
        }
    }
    
    /**
     * 上报广告点击
     * @param adId 广告ID
     */
    @ReactMethod
    public void onNativeAdClick(String adId) {
        // Fire-and-forget, with no Promise: before any native load this silently does nothing, and
        // errors are only logged.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.onAdClick(adId);
            }
        } catch (Exception e) {
            Log.e(TAG, "上报广告点击失败: " + e.getMessage());
        }
    }
    
    /**
     * 上报广告曝光
     * @param adId 广告ID
     */
    @ReactMethod
    public void onNativeAdExposure(String adId) {
        // Same contract as the click report: no load means no call, and failures reach only
        // Logcat.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.onAdExposure(adId);
            }
        } catch (Exception e) {
            Log.e(TAG, "上报广告曝光失败: " + e.getMessage());
        }
    }
    
    /**
     * 关闭广告
     * @param adId 广告ID
     */
    @ReactMethod
    public void onNativeAdClose(String adId) {
        // Same contract as the other report methods: it is a no-op before the first native load.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.onAdClose(adId);
            }
        } catch (Exception e) {
            Log.e(TAG, "上报广告关闭失败: " + e.getMessage());
        }
    }
    
    /**
     * 清空广告缓存
     */
    @ReactMethod
    public void clearNativeAdCache() {
        // Clearing keeps the manager itself, so later getNativeAdData and getAllNativeAdData calls
        // go through it instead of rejecting as uninitialized.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.clearCache();
            }
        } catch (Exception e) {
            Log.e(TAG, "清空广告缓存失败: " + e.getMessage());
        }
    }
    
    // ========== 插屏广告相关方法 ==========
    
    /**
     * 加载插屏广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void loadInterstitialAd(Promise promise) {
        try {
            // Fixed value; the method takes no unit id from JS, unlike loadNativeAds.
            String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

            Log.i(TAG, "加载插屏广告 (从配置读取): adUnitId=" + adUnitId);

            Activity activity = getCurrentActivity();
            if (activity == null) {
                Log.e(TAG, "Activity 为 null，无法加载插屏广告");
                promise.reject("ERROR", "Activity is null，请稍后再试");
                return;
            }
            
            // 总是创建新的管理器
            Log.d(TAG, "创建新的 XiluInterstitialAdManager");
            // A new manager replaces the previous one on every call, so an earlier loaded
            // interstitial is no longer reachable through this module.
            mInterstitialAdManager = new XiluInterstitialAdManager(activity);

            // 加载广告
            mInterstitialAdManager.loadInterstitialAd("YOUR_APP_ID", adUnitId, promise);
            
        } catch (Exception e) {
            Log.e(TAG, "加载插屏广告失败: " + e.getMessage());
            e.printStackTrace();
            promise.reject("LOAD_ERROR", "加载插屏广告失败: " + e.getMessage());
        }
    }
    
    /**
     * 展示插屏广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void showInterstitialAd(Promise promise) {
        try {
            // Calling show before any loadInterstitialAd rejects with an error telling the caller
            // to load first.
            if (mInterstitialAdManager == null) {
                Log.w(TAG, "插屏广告管理器未初始化");
                promise.reject("ERROR", "广告管理器未初始化，请先加载广告");
                return;
            }

            Log.i(TAG, "展示插屏广告");
            mInterstitialAdManager.showInterstitialAd(promise);
            
        } catch (Exception e) {
            Log.e(TAG, "展示插屏广告失败: " + e.getMessage());
            e.printStackTrace();
            promise.reject("SHOW_ERROR", "展示插屏广告失败: " + e.getMessage());
        }
    }
    
    /**
     * 判断插屏广告是否已加载
     * @param promise Promise回调
     */
    @ReactMethod
    public void isInterstitialAdLoaded(Promise promise) {
        try {
            // Never rejects: no manager, or an exception while checking, both resolve false.
            if (mInterstitialAdManager != null) {
                boolean isLoaded = mInterstitialAdManager.isAdLoaded();
                promise.resolve(isLoaded);
            } else {
                promise.resolve(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "检查插屏广告状态失败: " + e.getMessage());
            promise.resolve(false);
        }
    }
    
    // ========== 激励视频广告相关方法 ==========
    
    /**
     * 加载激励视频广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void loadRewardAd(Promise promise) {
        try {
            // Fixed value; the unit id is not taken from JS.
            String adUnitId = "your_reward_video_ad_unit_id"; // 占位符
            
            Log.i(TAG, "加载激励视频广告: " + adUnitId);
            
            Activity activity = getCurrentActivity();
            if (activity == null) {
                promise.reject("ERROR", "Activity is null");
                return;
            }
            
            // 创建新的管理器
            mRewardAdManager = new XiluRewardAdManager(activity);
            
            // 加载广告
            mRewardAdManager.loadRewardAd("YOUR_APP_ID", adUnitId, promise);
            
        } catch (Exception e) {
            Log.e(TAG, "加载激励视频广告失败: " + e.getMessage());
            promise.reject("LOAD_ERROR", e.getMessage());
        }
    }
    
    /**
     * 展示激励视频广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void showRewardAd(Promise promise) {
        try {
            Log.i(TAG, "展示激励视频广告");
            
            // Showing before any loadRewardAd rejects here instead of reaching a manager.
            if (mRewardAdManager == null) {
                promise.reject("ERROR", "广告管理器未初始化");
                return;
            }
            
            mRewardAdManager.showRewardAd(promise);
            
        } catch (Exception e) {
            Log.e(TAG, "展示激励视频广告失败: " + e.getMessage());
            promise.reject("SHOW_ERROR", e.getMessage());
        }
    }
    
    /**
     * 判断激励视频广告是否已加载
     * @param promise Promise回调
     */
    @ReactMethod
    public void isRewardAdLoaded(Promise promise) {
        try {
            // Like the interstitial check, this always resolves, giving false when there is no
            // manager or when an exception occurs.
            if (mRewardAdManager != null) {
                boolean isLoaded = mRewardAdManager.isAdLoaded();
                promise.resolve(isLoaded);
            } else {
                promise.resolve(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "检查激励视频广告状态失败: " + e.getMessage());
            promise.resolve(false);
        }
    }
    
    /**
     * 发送事件到JavaScript层
     * @param eventName 事件名称
     * @param params 事件参数
     */
    private void sendEvent(String eventName, WritableMap params) {
        // JS listeners registered on the device event emitter receive params under eventName. A
        // null context drops the event silently.
        if (mReactContext != null) {
            mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
        }
    }
    
    /**
     * 发送日志事件到前端
     * @param context ReactApplicationContext
     * @param tag 日志标签
     * @param message 日志消息
     */
    public static void sendLogEvent(ReactApplicationContext context, String tag, String message) {
        // Static, so code holding only a ReactApplicationContext can send log lines to JS without
        // a module instance. A null context means nothing is sent.
        if (context != null) {
            WritableMap params = Arguments.createMap();
            params.putString("tag", tag);
            params.putString("message", message);
            // Stored as a double because WritableMap has no long setter. Epoch milliseconds,
            // around 1.7e12, are far below 2^53, so the value converts exactly.
            params.putDouble("timestamp", System.currentTimeMillis());
            
            context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("XiluAdLog", params);
        }
    }
}
