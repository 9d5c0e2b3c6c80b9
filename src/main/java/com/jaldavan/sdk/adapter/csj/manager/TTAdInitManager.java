/*
 * Initializes TTAdSdk once per process from ADXiluSdk's context and config, then hands out
 * TTAdNative instances. init builds a TTAdConfig through getAdConfig, raises mInited, then calls
 * TTAdSdk.init and TTAdSdk.start; a failed start clears the initer's flag and files an error
 * report. CustomController answers the library's privacy and device-id queries by reading
 * ADXiluSdk when asked, and MyLocationProvider supplies coordinates the same way. getAdNative
 * returns null until init has raised mInited, so init must run first.
 */
package com.jaldavan.sdk.adapter.csj.manager;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.csj.ADXiluIniter;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.util.ADXiluPackageUtil;

public class TTAdInitManager {

    private static TTAdInitManager mInstance;

    /**
     * Raised the first time init gets a non-null config, before TTAdSdk.init runs; nothing in this
     * class lowers it again.
     */
    private boolean mInited;
    /**
     * Rebuilt on every init call, even when mInited already stops a second TTAdSdk.init.
     */
    private TTAdConfig mAdConfig;

    public static TTAdInitManager getInstance() {
        // The unlocked test skips the lock once the instance exists; the test repeated under the
        // class lock stops two threads that both saw null from each building one.
        if(mInstance == null){
            synchronized (TTAdInitManager.class) {
                if(mInstance == null){
                    mInstance = new TTAdInitManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * appName may be empty, in which case getAdConfig takes the name from ADXiluPackageUtil; calls
     * after the first one only rebuild mAdConfig.
     */
    public void init(String appId, String appName)
    {
        // 空指针检查
        if (ADXiluSdk.getInstance().getContext() == null) {
            ADXiluLogUtil.e("TTAdInitManager: Context is null, skip TTAdSdk init");
            return;
        }
        
        // getAdConfig returns null when the context is missing, which the check below treats as
        // nothing to do.
        mAdConfig = getAdConfig(appId, appName);

        if(!mInited && mAdConfig != null){
            // The flag goes up before the SDK calls, so a start that later fails still leaves it
            // raised and this method will not start the SDK again.
            mInited = true;
            
            // 空指针检查
            Context context = ADXiluSdk.getInstance().getContext();
            if (context == null) {
                ADXiluLogUtil.e("TTAdInitManager: Context is null, cannot init TTAdSdk");
                return;
            }
            
            // init must precede start; start reports its outcome later through the callback.
            TTAdSdk.init(context, mAdConfig);
            
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    ADXiluLogUtil.d("toutiaoadapter init success");
                }
                @Override
                public void fail(int code, String msg) {
                    ADXiluLogUtil.d("toutiaoadapter init fail code: " + code + " msg: " + msg);
                    // Clears ADXiluIniter's flag, not mInited, so getAdNative still calls
                    // createAdNative after a failed start.
                    ADXiluIniter.setInited(false);

                    // 错误上报
                    ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "init", code, msg, "csj", "", "", null);
                }
            });
        }
    }

    /**
     * Returns null when no context is available; otherwise combines appId, appName, the download
     * network types and a CustomController.
     */
    private TTAdConfig getAdConfig(String appId, String appName) {

        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

        try {
            boolean isUseTextureView = config.isTtUseTextureView();
        }catch (Exception e)
        {
            ADXiluLogUtil.e("当前ADXilu版本不支持TextureView控件播放视频设置");
        }
        
        // 空指针检查
        Context context = ADXiluSdk.getInstance().getContext();
        if (context == null) {
            ADXiluLogUtil.e("TTAdInitManager.getAdConfig: Context is null");
            return null;
        }
        
        // A null or empty appName is replaced by the name ADXiluPackageUtil reads for the host
        // package.
        if(TextUtils.isEmpty(appName)){
            appName = ADXiluPackageUtil.getAppName(context);
        }
        // Each CustomController method reads ADXiluSdk at the moment it is called, not when this
        // config is built.
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(0)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(getDirectDownloadNetworkTypes())
                .supportMultiProcess(false)
                .customController(new CustomController())
                .useMediation(true)  //开启聚合功能
                .build();
    }

    /**
     * Returns null before init has raised mInited; callers must handle that.
     */
    public TTAdNative getAdNative(Context context) {
        if(mInited){
            return TTAdSdk.getAdManager().createAdNative(context);
        }else{
            return null;
        }
    }

    /**
     * Maps the download tip to a network-type list: 0 gives the five-entry list, 2 an empty array,
     * and any other value, e.g. 1 or -1, the single entry 4.
     */
    private static int[] getDirectDownloadNetworkTypes() {
        int downloadTip = ADXiluSdk.getInstance().getDownloadTip();
        if (downloadTip == 0) {
            return new int[] { 4, 2, 3, 5, 1 };
        } else if (downloadTip != 2) {
            return new int[] { 4 };
        } else {
            return new int[] {};
        }
    }

    /**
     * The location, phone-state, wifi and Android ID checks default to true when no config exists,
     * while isCanUseWriteExternal and alist default to false.
     */
    static class CustomController extends TTCustomController{
        @Override
        public boolean isCanUseLocation() {
            ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

            if(config!=null)
            {
                return config.isCanUseLocation();
            }

            return true;
        }

        @Override
        public boolean isCanUsePhoneState() {

            ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

            if(config!=null)
            {
                return config.isCanUsePhoneState();
            }

            return true;
        }

        @Override
        public boolean isCanUseWifiState() {

            ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

            if(config!=null)
            {
                return config.isCanUseWifiState();
            }

            return true;
        }

        /**
         * Identifiers are looked up only when a context exists; otherwise null goes back to the
         * library.
         */
        @Override
        public String getDevImei() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                return ADXiluSdk.getInstance().getImei(ADXiluSdk.getInstance().getContext());
            }
            return null;
        }

        @Override
        public String getMacAddress() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                return ADXiluSdk.getInstance().getMac(ADXiluSdk.getInstance().getContext());
            }
            return null;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

            if(config == null) return false;

            return config.isCanUseReadWriteExternal();
        }
        @Override
        public boolean alist() {
            ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

            if(config == null) return false;

            return config.isCanReadInstallList();
        }

        @Override
        public String getDevOaid() {
            return ADXiluSdk.getInstance().getOAID();
        }

        /**
         * Governed by the same config flag as isCanUsePhoneState.
         */
        @Override
        public boolean isCanUseAndroidId() {
            ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

            if(config!=null)
            {
                return config.isCanUsePhoneState();
            }

            return true;
        }

        @Override
        public String getAndroidId() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                return ADXiluSdk.getInstance().getAndroidId(ADXiluSdk.getInstance().getContext());
            }
            return null;
        }

        /**
         * A new stateless provider is returned on each call.
         */
        @Override
        public LocationProvider getTTLocation() {
            return new MyLocationProvider();
        }
    }

    /**
     * Each getter fetches the location itself; a missing context or a null location yields 0 for
     * that coordinate.
     */
    static class MyLocationProvider implements LocationProvider {

        @Override
        public double getLatitude() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                Location location = ADXiluSdk.getInstance().getLocation(ADXiluSdk.getInstance().getContext());
                return location != null ? location.getLatitude() : 0;
            }
            return 0;
        }

        @Override
        public double getLongitude() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                Location location = ADXiluSdk.getInstance().getLocation(ADXiluSdk.getInstance().getContext());
                return location != null ? location.getLongitude() : 0;
            }
            return 0;
        }
    }
}
