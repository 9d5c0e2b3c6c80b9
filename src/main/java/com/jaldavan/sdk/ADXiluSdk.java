/*
 * Holds the ad SDK's process-wide state in one lazily created instance: the application context,
 * the init config and listener, a success flag, the screen density read at init time, and an
 * in-memory dark-mode flag. init validates the config, saves the app id to a preferences file,
 * resets the init-reported state and then starts ADSdkManager.init(). setInitListenerSuccess and
 * setInitListenerFailed set the flag and forward to the listener, and success also re-applies the
 * saved personalized-ad choice. Device id and location getters pass through to DeviceDataManager
 * or DeviceInfo. Getters that read the config return null or false until init has run.
 */
package com.jaldavan.sdk;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluImageLoader;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.InitApi;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.manager.DeviceDataManager;
import com.jaldavan.sdk.core.manager.InitRetryManger;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.provider.XiluSdkInitProvider;
import com.jaldavan.sdk.core.util.DeviceInfo;
import com.jaldavan.sdk.listener.ADXiluInitListener;

/**
 * 广告 sdk
 */
public class ADXiluSdk {

    /**
     * Set to the application context by init and null before it; the personalized-ad methods check
     * it before touching preferences.
     */
    private Context mContext;
    private ADXiluInitConfig mInitConfig;
    private ADXiluInitListener mInitListener;
    /**
     * Set to true only in setInitListenerSuccess; nothing in this class sets it back to false.
     */
    private boolean mInitSuccess;
    /**
     * Read once per accepted init call from the context passed to init, so later display changes
     * do not alter what getInitiallyDensity returns.
     */
    private float mDensity;
    private int mDensityDpi;

    private boolean mDarkMode;

    private ADXiluSdk() {
    }

    private static ADXiluSdk SDK;

    /**
     * The null check is repeated inside the class lock so that two threads racing on the first
     * call create only one instance.
     */
    public static ADXiluSdk getInstance() {
        if (SDK == null) {
            synchronized (ADXiluSdk.class) {
                if (SDK == null) {
                    SDK = new ADXiluSdk();
                }
            }
        }
        return SDK;
    }

    /**
     * The choice is saved only once init has stored a context, and pushed to the adapters only
     * after init has succeeded; a choice saved earlier is applied later by setInitListenerSuccess.
     */
    public static void setPersonalizedAdEnabled(boolean enable){
        try{
            if(null!=getInstance().mContext){
                SPManager.getInstance().putBooleanByFile(ADSdkManager.SP_FILE_NAME_PERSONALIZED, ADSdkManager.KEY_PERSONALIZED_ENABLED, enable);
            }
            if(getInstance().isInit()){
                ADSdkManager.getInstance().adapterIniterPersonalized(enable);
            }
        } catch (Exception e) {

        }
    }


    /**
     * 初始化
     *
     * @param context      上下文对象
     * @param adXiluInitConfig 初始化配置
     */
    public void init(Context context, ADXiluInitConfig adXiluInitConfig, ADXiluInitListener adXiluInitListener) {
        // The listener is stored before delegating, so it is in place for whatever result the init
        // that follows reports.
        mInitListener = adXiluInitListener;
        init(context,adXiluInitConfig);
    }


    /**
     * 执行初始化
     *
     * @param context      上下文对象
     * @param adXiluInitConfig 初始化配置
     */
    public void init(Context context, ADXiluInitConfig adXiluInitConfig) {
        // Config validation runs before any state in this class or in preferences is changed.
        adXiluInitConfig.check();
        // The application context is kept rather than the caller's, so an activity is not held by
        // this long-lived instance.
        mContext = context.getApplicationContext();
        SPManager.init(mContext);
        // An empty stored app id means no earlier init has saved one, so the startup report is
        // triggered only on that first run; the write below then fills it.
        String appId = SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id");
        if (TextUtils.isEmpty(appId)) {
            XiluSdkInitProvider.triggerStartupReport(mContext);
        }
        SPManager.getInstance().putStringByFile("xilu_sdk_config", "app_id", adXiluInitConfig.getAppId());
        InitApi.resetInitReported();
        // A non-null config means an earlier call got past this point: any pending retry is
        // cancelled, and if a request is still in flight this call returns early, keeping the old
        // config and densities while the new app id stays saved.
        if (mInitConfig != null) {
            InitRetryManger.getInstance().cancelRetry();
            if (ADSdkManager.getInstance().isInitLoading()) {
                ADXiluLogUtil.d("初始化接口已经发起请求，请等待本次结果返回后再次调用");
                return;
            }
        }
        mInitConfig = adXiluInitConfig;
        // Density comes from the caller's context, not the stored application context.
        mDensity = context.getResources().getDisplayMetrics().density;
        mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // The config and densities are stored before the manager's init starts, so they are
        // already set when it runs.
        ADSdkManager.getInstance().init();
    }


    public void setInitListenerSuccess() {
        // The flag is set before the listener runs, so isInit() is already true inside onSuccess.
        mInitSuccess = true;
        if (mInitListener != null) {
            mInitListener.onSuccess();
        }
        try{
            // Defaults to true when nothing is saved; because isInit() is now true, the call below
            // also pushes the value to the adapters.
            boolean personalizedAdEnabled = SPManager.getInstance().getBooleanByFile(ADSdkManager.SP_FILE_NAME_PERSONALIZED, ADSdkManager.KEY_PERSONALIZED_ENABLED,true);
            setPersonalizedAdEnabled(personalizedAdEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure leaves mInitSuccess as it was, so an earlier success still counts.
     */
    public void setInitListenerFailed(String msg) {
        if (mInitListener != null) {
            mInitListener.onFailed(msg);
        }
    }

    /**
     * 获取上下文对象
     *
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取配置
     *
     * @return 配置
     */
    public ADXiluInitConfig getConfig() {
        return mInitConfig;
    }

    /**
     * 是否调试模式
     *
     * @return true为调试环境
     */
    public boolean isDebug() {
        // False before any init call has stored a config.
        if (mInitConfig == null) {
            return false;
        }
        return mInitConfig.isDebug();
    }

    /**
     * 获取appId
     *
     * @return appId
     */
    public String getAppId() {
        if (mInitConfig == null) {
            return null;
        }
        return mInitConfig.getAppId();
    }
    public int getDownloadTip(){
        return ADSdkManager.getInstance().getDownTip();
    }

    /**
     * 获取图片加载类
     *
     * @return 图片加载类
     */
    public ADXiluImageLoader getImageLoader() {
        if (mInitConfig == null) {
            return null;
        }
        return mInitConfig.getXiluImageLoader();
    }

    /**
     *  获取OAID
     * @return OAID
     */
    public String getOAID() {
        return DeviceDataManager.getInstance().getOAID();
    }

    /**
     * 获取VAID
     *
     * @return VAID
     */
    public String getVAID() {
        return DeviceDataManager.getInstance().getVAID();
    }

    /**
     * 获取AAID
     *
     * @return AAID
     */
    public String getAAID() {
        return DeviceDataManager.getInstance().getAAID();
    }

    /**
     * 获取手机 IMEI
     *
     * @return
     */
    public String getImei(Context context) {
        return DeviceDataManager.getInstance().getImei();
    }

    /**
     * 获取手机 mac 地址
     */
    public String getMacAddress(Context context) {
        return getMac(context);
    }

    /**
     * 获取手机 mac 地址
     */
    public String getMac(Context context) {
        return DeviceDataManager.getInstance().getMacAddress();
    }

    /**
     * 获取手机 AndroidID
     *
     * @return
     */
    public String getAndroidId(Context context) {
        // Unlike the other identifier getters, this one goes to DeviceInfo with the caller's
        // context.
        return DeviceInfo.getStableDeviceId(context);
    }

    /**
     * 获取手机位置
     */
    public Location getLocation(Context context) {
        return DeviceDataManager.getInstance().getLocation();
    }

    /**
     * 获取手机纬度
     */
    public String getLat(Context context) {
        return DeviceDataManager.getInstance().getLatitude(context);
    }

    /**
     * 获取手机经度
     *
     * @return
     */
    public String getLng(Context context) {
        return DeviceDataManager.getInstance().getLongitude(context);
    }

    /**
     * 获取版本信息
     *
     * @return 版本信息
     */
    public String getSdkVersion() {
        return "1.0.8.6";
    }

    /**
     * 获取初始密度
     *
     * @return 密度
     */
    public float getInitiallyDensity() {
        return mDensity;
    }

    /**
     * 获取初始密度dpi
     *
     * @return 密度dpi
     */
    public int getInitiallyDensityDpi() {
        return mDensityDpi;
    }

    /**
     * 是否黑暗模式
     *
     * @return
     */
    public boolean isDarkMode() {
        // Kept only in memory and false by default; it is not saved across process restarts.
        return mDarkMode;
    }

    /**
     * 设置黑暗模式
     *
     * @param darkMode 黑暗模式
     */
    public void setDarkMode(boolean darkMode) {
        mDarkMode = darkMode;
    }

    /**
     * 是否初始化
     *
     * @return 是否初始化
     */
    public boolean isInit() {
        return mInitSuccess;
    }

    /**
     * 是否是http
     * @return
     */
    public boolean isHttp() {
        // Read from the preferences file on each call rather than cached.
        return SPManager.getInstance().getBooleanByFile(ADSdkManager.SP_FILE_HTTP_REQUEST,ADSdkManager.KEY_IS_HTTP_REQUEST);
    }

    /**
     * Returns true when no context is stored yet, when nothing is saved, or when the read throws.
     */
    public boolean getPersonalizedAdEnabled() {
        boolean isPersonalizedAd = true;
        try{
            if(null!=mContext){
                isPersonalizedAd = SPManager.getInstance().getBooleanByFile(ADSdkManager.SP_FILE_NAME_PERSONALIZED, ADSdkManager.KEY_PERSONALIZED_ENABLED,true);
            }
        } catch (Exception e) {

        }
        return isPersonalizedAd;
    }

    public boolean isShowAdLogo(){
        // False until init has stored a config.
        return mInitConfig !=null && mInitConfig.isShowAdLogo();
    }

    /**
     * Replaces the listener without starting init, so one passed to the two-argument init call can
     * be attached afterwards.
     */
    public void setmInitListener(ADXiluInitListener adXiluInitListener){
        mInitListener = adXiluInitListener;
    }
}
