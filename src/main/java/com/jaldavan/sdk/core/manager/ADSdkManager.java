package com.jaldavan.sdk.core.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSetting;
import com.jaldavan.sdk.ad.callback.CustomActivityLifecycleCallbacks;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluComplaintConfig;
import com.jaldavan.sdk.core.api.InitApi;
import com.jaldavan.sdk.core.frequency.AdRequestRecordManager;
import com.jaldavan.sdk.core.listener.InitListener;
import com.jaldavan.sdk.core.model.InitData;
import com.jaldavan.sdk.core.util.ClassUtil;
import com.jaldavan.sdk.core.util.InitDataUtil;
import com.jaldavan.sdk.core.util.UUIDUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 的运行状态：拉取初始化配置，初始化配置里各平台的适配器，并按媒体广告位、平台回答查询。
 * 适配器按平台名反射创建：com.jaldavan.sdk.adapter.&lt;平台&gt;.ADXiluIniter。
 */
public class ADSdkManager {
    public static final String SP_FILE_NAME_PERSONALIZED = "xilu_sdk_personalized";
    public static final String KEY_PERSONALIZED_ENABLED = "personalized_enabled";
    public static final String SP_FILE_HTTP_REQUEST = "xilu_sdk_http_request";
    public static final String KEY_IS_HTTP_REQUEST = "is_http_request";

    private static final ADSdkManager INSTANCE = new ADSdkManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ADXiluAdapterIniter> mAdapterIniters = new ConcurrentHashMap<>();
    private final Map<String, IBasePlatformInfo> mLocalPlatforms = new ConcurrentHashMap<>();
    private final List<InitListener> mInitListeners = new ArrayList<>();
    private volatile InitData mInitData;
    private volatile boolean mInitLoading;
    private Application mLifecycleApplication;
    private CustomActivityLifecycleCallbacks mActivityLifecycleCallback;

    public static ADSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * 拉取初始化配置。先用本地缓存的配置，结果回来后初始化各平台并回调媒体。
     */
    public void init() {
        Context context = ADXiluSdk.getInstance().getContext();
        // Returns early while a request is in flight, so repeated calls (including a retry) never
        // start a second request. Without a context nothing is set up.
        if (context == null || mInitLoading) {
            return;
        }
        // Registration comes first and is skipped for the same Application, so calling init again
        // does not register the callback twice.
        registerActivityLifecycle(context);
        CrashManager.getInstance(context);
        // The cached config makes queries answerable before the network reply arrives. With no
        // cache, whatever mInitData already holds is kept.
        InitData localData = InitDataUtil.readLocalInitData(ADXiluSdk.getInstance().getAppId());
        if (localData != null) {
            mInitData = localData;
        }
        // Set before the request so that addInitListener queues listeners instead of calling them
        // at once.
        mInitLoading = true;
        InitApi.requestConfigInitData(new InitHttpListener(UUIDUtil.uuid(32), mHandler) {
            @Override
            protected void onInitData(InitData initData, String initJson) {
                onInitSuccess(initData);
            }

            @Override
            protected void onInitDataFailure(boolean isInitResponseFailed, int code, String message) {
                onInitFailed(isInitResponseFailed, code, message);
            }
        });
    }

    private void onInitSuccess(InitData initData) {
        // The new config is stored before loading is cleared, so anyone who sees loading as false
        // also sees the new data. initAdapters reads mInitData, so it must come after this.
        mInitData = initData;
        mInitLoading = false;
        initAdapters();
        AdRequestRecordManager.getInstance().syncStrategies(initData.getDisplayStrategy());
        applyComplaintConfig(initData.getComplaintConfig());
        ADXiluSdk.getInstance().setInitListenerSuccess();
        InitApi.reportInitSuccess();
        // Listeners are notified last, so they run after adapters, display strategies and the
        // complaint config have been applied.
        notifyInitFinished();
    }

    /**
     * @param isInitResponseFailed 服务端拒绝（返回非 0 code）：丢弃缓存的配置，不再重试；
     *                             网络或解析失败时继续用缓存的配置，30 秒后重试一次
     */
    private void onInitFailed(boolean isInitResponseFailed, int code, String message) {
        // Cleared first so that the scheduled retry can get past the loading guard in init.
        mInitLoading = false;
        ADXiluLogUtil.e("ADSdkManager", "初始化失败: " + code + " " + message);
        if (isInitResponseFailed) {
            // After a rejection, every query (positions, platforms from config, debug flag)
            // returns null or its default.
            mInitData = null;
        } else {
            if (mInitData != null) {
                // Adapters are started from the cached config so that ads can still load while the
                // retry is pending.
                initAdapters();
            }
            // The retry runs the whole of init again, including reading the local cache.
            InitRetryManger.getInstance().scheduleRetry(new InitRetryManger.ICallback() {
                @Override
                public void callback() {
                    init();
                }
            });
        }
        // Listeners are notified on failure as well, so nobody waits forever for an outcome.
        ADXiluSdk.getInstance().setInitListenerFailed(message);
        notifyInitFinished();
    }

    /**
     * 开屏跳过、反馈按钮和投诉冷却时间按配置生效；配置里没有时恢复默认
     */
    private void applyComplaintConfig(InitData.ComplaintConfig config) {
        // Without a complaintConfig, earlier values are reset rather than kept.
        if (config == null) {
            ADXiluComplaintConfig.reset();
            return;
        }
        // Only the value 1 enables skip and feedback. The parser fills in 1 when the key is
        // missing.
        ADXiluComplaintConfig.apply(config.getSkip() == 1, config.getFeedback() == 1, config.getBlockTime(),
                config.getSkipName(), config.getFeedbackName(), config.getPosition());
    }

    private void registerActivityLifecycle(Context context) {
        // Assumes the application context is an Application.
        Application application = (Application) context.getApplicationContext();
        if (mLifecycleApplication == application) {
            return;
        }
        // A different Application: the old callback is unregistered before it is replaced, so only
        // one stays registered.
        if (mLifecycleApplication != null) {
            mLifecycleApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
        }
        mActivityLifecycleCallback = new CustomActivityLifecycleCallbacks();
        // App returns from the background are forwarded to the hot start splash.
        mActivityLifecycleCallback.setHotStartCallback(HotStartSplashManager.getInstance());
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        mLifecycleApplication = application;
    }

    public CustomActivityLifecycleCallbacks getActivityLifecycleCallback() {
        return mActivityLifecycleCallback;
    }

    // ============================== 平台适配器 ==============================

    private void initAdapters() {
        Map<String, IBasePlatformInfo> platforms = mInitData != null ? mInitData.getPlatformMap() : null;
        if (platforms != null) {
            for (IBasePlatformInfo platformInfo : platforms.values()) {
                initPlatform(platformInfo);
            }
        }
    }

    /**
     * 初始化一个平台的 SDK；配置里没有的平台（打底广告位）一并记下
     */
    public void initPlatform(IBasePlatformInfo platformInfo) {
        // Entries with no platform name are ignored.
        if (platformInfo == null || platformInfo.getPlatform() == null) {
            return;
        }
        // Only platforms missing from the config are kept here. The first entry stored for a name
        // is kept and later ones are not.
        if (getPlatform(platformInfo.getPlatform()) == null) {
            mLocalPlatforms.put(platformInfo.getPlatform(), platformInfo);
        }
        ADXiluAdapterIniter initer = getAdapterIniter(platformInfo.getPlatform());
        if (initer == null) {
            ADXiluLogUtil.e("ADSdkManager", "没有找到平台适配器: " + platformInfo.getPlatform());
            return;
        }
        // Throwable is caught so that one platform failing does not stop initAdapters from
        // reaching the rest. The same initer can be called again on each successful init or each
        // network failure.
        try {
            initer.init(platformInfo, null);
        } catch (Throwable e) {
            ADXiluLogUtil.e("ADSdkManager", platformInfo.getPlatform() + " 适配器初始化失败: " + e.getMessage());
        }
    }

    /**
     * 平台的适配器，没有加载过时按平台名反射创建；工程里没有该平台的适配器时返回 null
     */
    public ADXiluAdapterIniter getAdapterIniter(String platform) {
        if (platform == null) {
            return null;
        }
        ADXiluAdapterIniter initer = mAdapterIniters.get(platform);
        // A failed reflective lookup is not cached, so it is tried again on every call.
        if (initer == null) {
            Object object = ClassUtil.getAdIniterObject(platform);
            if (object instanceof ADXiluAdapterIniter) {
                initer = (ADXiluAdapterIniter) object;
                mAdapterIniters.put(platform, initer);
            }
        }
        return initer;
    }

    /**
     * 加载配置中所有平台的适配器
     */
    public void loadAdapterIniter() {
        // Only creates the initers; it does not call init on them.
        Map<String, IBasePlatformInfo> platforms = mInitData != null ? mInitData.getPlatformMap() : null;
        if (platforms != null) {
            for (String platform : platforms.keySet()) {
                getAdapterIniter(platform);
            }
        }
        for (String platform : mLocalPlatforms.keySet()) {
            getAdapterIniter(platform);
        }
    }

    /**
     * 个性化广告开关同步给各平台
     */
    public void adapterIniterPersonalized(boolean enable) {
        // Only initers that have already been created receive the setting.
        for (ADXiluAdapterIniter initer : mAdapterIniters.values()) {
            if (initer instanceof ADXiluAdapterSetting) {
                ((ADXiluAdapterSetting) initer).setPersonalizedAdEnabled(enable);
            }
        }
    }

    // ============================== 初始化状态 ==============================

    public boolean isInitLoading() {
        return mInitLoading;
    }

    /**
     * 初始化请求结束（成功或失败）时回调，已结束时立即回调
     */
    public void addInitListener(InitListener listener) {
        // When no request is running, the listener is called right away on the caller's thread and
        // is not stored.
        if (!mInitLoading) {
            listener.initFinished();
            return;
        }
        synchronized (mInitListeners) {
            mInitListeners.add(listener);
        }
    }

    public void removeInitListener(InitListener listener) {
        synchronized (mInitListeners) {
            mInitListeners.remove(listener);
        }
    }

    private void notifyInitFinished() {
        List<InitListener> listeners;
        // The list is copied and cleared under the lock and called outside it, so listeners can
        // add or remove listeners safely. Each listener fires once per request.
        synchronized (mInitListeners) {
            listeners = new ArrayList<>(mInitListeners);
            mInitListeners.clear();
        }
        for (InitListener listener : listeners) {
            listener.initFinished();
        }
    }

    // ============================== 配置查询 ==============================

    public InitData getInitData() {
        return mInitData;
    }

    /**
     * 媒体广告位的配置，配置里没有时返回 null
     */
    public IBasePosInfo getXiluPosId(String posId) {
        // A local copy, so both reads use the same InitData even if it is replaced meanwhile.
        InitData initData = mInitData;
        Map<String, IBasePosInfo> posMap = initData != null ? initData.getPosIdMap() : null;
        return posMap != null && posId != null ? posMap.get(posId) : null;
    }

    public IBasePlatformInfo getPlatform(String platform) {
        if (platform == null) {
            return null;
        }
        InitData initData = mInitData;
        Map<String, IBasePlatformInfo> platforms = initData != null ? initData.getPlatformMap() : null;
        IBasePlatformInfo platformInfo = platforms != null ? platforms.get(platform) : null;
        // The config entry wins over a locally recorded one with the same name.
        return platformInfo != null ? platformInfo : mLocalPlatforms.get(platform);
    }

    public int getDownTip() {
        InitData initData = mInitData;
        // 0 when there is no config.
        return initData != null ? initData.getDownTip() : 0;
    }

    /**
     * 配置开启了日志（logEnable 为 1）
     */
    public boolean isDebugMode() {
        InitData initData = mInitData;
        return initData != null && initData.getLogEnable() == 1;
    }

    /**
     * 媒体关闭了个性化广告时，不读取设备标识等隐私信息
     */
    public boolean isPrivacyRestricted() {
        return !ADXiluSdk.getInstance().getPersonalizedAdEnabled();
    }
}
