/*
 * Holds the options a host app sets when starting the SDK, filled in through the nested Builder
 * because the constructor is private. Each Builder setter writes straight into one config
 * instance, and build() returns that same instance after putting back a default image loader if
 * null was set. The device-access getters ask the SDK manager on every call whether privacy is
 * restricted, so their answers can change after build without the config itself changing. check()
 * throws unless it runs on the main thread and an app id is present, and when privacy consent is
 * off it first clears several device-access flags.
 */
package com.jaldavan.sdk.config;

import android.text.TextUtils;

import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.ImageLoaderImp;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.exception.ADInitException;
import com.jaldavan.sdk.util.ADXiluPackageUtil;

/**
 * SDK初始化配置
 *
 */
public class ADXiluInitConfig {
    private String slotId;
    private String appId;
    private boolean filterThirdQuestion;
    /**
     * Besides its own getter, this also decides isShowAdLogo when setShowAdLogo was never called.
     */
    private boolean debug = false;
    /**
     * These device-access flags all default to true. Their getters may still report false because
     * of the manager's privacy restriction, or because check() cleared them.
     */
    private boolean isCanUseLocation = true;
    private boolean isCanUsePhoneState = true;
    private boolean isCanUseWifiState = true;
    private boolean isCanUseOaid = true;
    private boolean isCanReadInstallList = true;
    private boolean isCanUseReadWriteExternal = true;
    /** 隐私策略*/
    private boolean agreePrivacyStrategy = true;
    /** 请求的机型，默认 4*/
    private int deviceType = 4;
    /** 是否是沙箱环境，默认不是沙箱环境*/
    private boolean isSandbox = false;
    private String oaidCertPath;
    private boolean itUseTextureView;
    private boolean multiprocess;
    /** 是否跟随Activity生命周期自动释放广告对象**/
    private boolean canAutoReleaseAd = true;
    private CustomDeviceInfoController customDeviceInfoController;
    private boolean showAdLogoValue = false;
    /**
     * Records whether the builder set a logo value, so an explicit false can be told apart from
     * the unset default of false.
     */
    private boolean showAdLogoSet = false;
    private String wxAppId;
    private boolean useSensor;
    private boolean lazyInitThirdAdEnabled;
    /**
     * Default loader. setImageLoader may replace it, and if it is replaced with null, build() puts
     * a fresh default back.
     */
    private ADXiluImageLoader imageLoaderImp = new ImageLoaderImp();

    public String getAppId() {
        return appId;
    }

    public String getSlotId() {
        return slotId;
    }

    public boolean isFilterThirdQuestion() {
        return filterThirdQuestion;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isCanUseLocation() {
        // A privacy restriction reported by the manager overrides the configured flag on each
        // call. The same guard opens all six device-access getters.
        if(ADSdkManager.getInstance().isPrivacyRestricted()) {
            return false;
        }
       return isCanUseLocation;
    }

    public boolean isCanUsePhoneState() {
        if(ADSdkManager.getInstance().isPrivacyRestricted()) {
            return false;
        }
        return isCanUsePhoneState;
    }

    public boolean isCanUseWifiState() {
        if(ADSdkManager.getInstance().isPrivacyRestricted()) {
            return false;
        }
        return isCanUseWifiState;
    }

    public boolean isCanUseOaid() {
        if(ADSdkManager.getInstance().isPrivacyRestricted()) {
            return false;
        }
        return isCanUseOaid;
    }

    public boolean isCanReadInstallList() {
        if(ADSdkManager.getInstance().isPrivacyRestricted()) {
            return false;
        }
        return isCanReadInstallList;
    }

    public boolean isCanUseReadWriteExternal() {
        if(ADSdkManager.getInstance().isPrivacyRestricted()) {
            return false;
        }
        return isCanUseReadWriteExternal;
    }

    public ADXiluImageLoader getXiluImageLoader() {
        return imageLoaderImp;
    }

    public boolean isAgreePrivacyStrategy() {
        return agreePrivacyStrategy;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean isSandbox() {
        return isSandbox;
    }

    public String getOaidCertPath() {
        return oaidCertPath;
    }

    public boolean isTtUseTextureView() {
        return itUseTextureView;
    }

    public boolean isMultiprocess() {
        return multiprocess;
    }

    public boolean isCanAutoReleaseAd() {
        return canAutoReleaseAd;
    }

    public CustomDeviceInfoController getCustomController() {
        return customDeviceInfoController;
    }

    public boolean isShowAdLogo() {
        // Example: debug(true) with no setShowAdLogo call gives true, while setShowAdLogo(false)
        // gives false whatever debug is.
        if (showAdLogoSet) {
            return showAdLogoValue;
        }
        return isDebug();
    }

    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * Clearing the flags comes before the throwing checks, so a call that then fails still leaves
     * those flags false in this instance.
     */
    public void check() {
        if(!isAgreePrivacyStrategy()) {
            isCanUseWifiState = false;
            isCanUseLocation = false;
            isCanUsePhoneState = false;
            isCanReadInstallList = false;
            isCanUseReadWriteExternal = false;
        }
        // The thread check runs before the app id check, so off the main thread error -10002 is
        // thrown even when the app id is also empty.
        if (!ADXiluPackageUtil.isMainThread()) {
            throw new ADInitException(new ADXiluError(-10002, "SDK初始化必须在主线程"));
        }
        // TextUtils.isEmpty treats both null and the empty string as missing and gives error
        // -10001.
        if (TextUtils.isEmpty(appId)) {
            throw new ADInitException(new ADXiluError(-10001, "AppId不能为空"));
        }
    }

    /**
     * Private so that instances come only from Builder.
     */
    private ADXiluInitConfig () {}


    /**
     * 构造者模式
     */
    public static class Builder {
        /**
         * The builder changes this single instance directly. Calling build() twice returns the
         * same object, and setters called after build still change it.
         */
        private ADXiluInitConfig config;

        public Builder() {
            config = new ADXiluInitConfig();
        }

        /**
         * 必填配置
         */
        public Builder appId(String appId) {
            // No value is checked here. A null or empty app id is rejected only later, by check().
            config.appId = appId;
            return this;
        }

        public Builder slotId(String slotId) {
            config.slotId = slotId;
            return this;
        }

        public Builder filterThirdQuestion(boolean filterThirdQuestion) {
            config.filterThirdQuestion = filterThirdQuestion;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder isCanUseLocation(boolean isCanUseLocation){
            config.isCanUseLocation = isCanUseLocation;
            return this;
        }

        public Builder isCanUsePhoneState(boolean isCanUsePhoneState){
            config.isCanUsePhoneState = isCanUsePhoneState;
            return this;
        }

        public Builder isCanUseWifiState(boolean isCanUseWifiState) {
            config.isCanUseWifiState = isCanUseWifiState;
            return this;
        }
        public Builder isCanReadInstallList(boolean isCanReadInstallList) {
            config.isCanReadInstallList = isCanReadInstallList;
            return this;
        }

        public Builder isCanUseReadWriteExternal(boolean isCanUseReadWriteExternal) {
            config.isCanUseReadWriteExternal = isCanUseReadWriteExternal;
            return this;
        }
        public Builder isCanUseOaid(boolean isCanUseOaid) {
            config.isCanUseOaid = isCanUseOaid;
            return this;
        }
        /** 用户是否同意隐私策略，不同意时不读取设备信息*/
        public Builder agreePrivacyStrategy(boolean agreePrivacyStrategy) {
            // Setting this alone changes nothing at once. The flags are cleared only when check()
            // runs.
            config.agreePrivacyStrategy = agreePrivacyStrategy;
            return this;
        }
        public Builder deviceType(int deviceType) {
            config.deviceType = deviceType;
            return this;
        }

        /**
         * 是否是沙箱环境，默认不是沙箱环境
         */
        @Deprecated
        public Builder isSandbox(boolean isSandbox) {
            config.isSandbox = isSandbox;
            return this;
        }
        @Deprecated
        public Builder setOaidCertPath(String certPath) {
            config.oaidCertPath = certPath;
            return this;
        }
        public Builder setTtUseTextureView(boolean enable) {
            config.itUseTextureView = enable;
            return this;
        }
        public Builder setMultiprocess(boolean enable) {
            config.multiprocess = enable;
            return this;
        }
        public Builder setCustomDeviceInfoController(CustomDeviceInfoController c ) {
            config.customDeviceInfoController = c;
            return this;
        }

        /**
         * 是否跟随Activity生命周期自动释放ad对象，关闭后需要手动释放ad对象，避免内存泄漏
         */
        public Builder isCanAutoReleaseAd(boolean enable) {
            // Logs a notice only when auto release is turned off. Turning it on stays silent.
            if (!enable) {
                ADXiluLogUtil.i("注意，当前已关闭SDK内部跟随Activity生命周期进行的自动释放XiluAd对象功能，需要您和适当的时候，对XiluAd对象进行手动释放，防止内存泄露的风险！！！");
            }
            config.canAutoReleaseAd = enable;
            return this;
        }

        /**
         * 是否显示SDK的广告logo
         */
        public Builder setShowAdLogo(boolean value) {
            // Sets the flag so that isShowAdLogo returns this value instead of falling back to the
            // debug setting.
            config.showAdLogoSet = true;
            config.showAdLogoValue = value;
            return this;
        }

        /**
         * 设置微信的AppId
         */
        public Builder setWXAppId(String wxAppId){
            config.wxAppId = wxAppId;
            return this;
        }

        public Builder isCanUseSensor(boolean enable){
            config.useSensor = enable;
            return this;
        }

        /**
         * 是否懒加载三方平台AD SDK，默认不启用
         */
        public Builder lazyInitThirdAd(boolean enable){
            config.lazyInitThirdAdEnabled = enable;
            return this;
        }

        public Builder setImageLoader(ADXiluImageLoader loader) {
            // Null is accepted here and replaced in build().
            config.imageLoaderImp = loader;
            return this;
        }

        public ADXiluInitConfig build() {
            // Guards against a null from setImageLoader, so getXiluImageLoader never returns null
            // on a built config.
            if (config.imageLoaderImp == null) {
                config.imageLoaderImp = new ImageLoaderImp();
            }
            return config;
        }

    }

}
