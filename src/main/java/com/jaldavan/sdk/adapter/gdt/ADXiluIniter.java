/*
 * Connects the GDT ad SDK to the ADXilu adapter framework. init copies the host's privacy and
 * permission choices from the ADXilu config into GlobalSetting, then initializes and starts the
 * GDT SDK with the platform's app id. The shared static isInit flag is set only by the start
 * callbacks, so inited() stays false until start succeeds. A failed start is reported through
 * ErrorReportApi. Afterwards getXiluAdapterLoader hands out a fresh loader per ad type, and the
 * remaining methods expose the supported versions, adapter version, personalization switch and bid
 * type.
 */
package com.jaldavan.sdk.adapter.gdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniterExtParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSetting;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.gdt.loader.BannerAdLoader;
import com.jaldavan.sdk.adapter.gdt.loader.DrawVodAdLoader;
import com.jaldavan.sdk.adapter.gdt.loader.FullScreenVodAdLoader;
import com.jaldavan.sdk.adapter.gdt.loader.InnerNoticeAdLoader;
import com.jaldavan.sdk.adapter.gdt.loader.InterstitialAdLoader;
import com.jaldavan.sdk.adapter.gdt.loader.NativeAdLoader;
import com.jaldavan.sdk.adapter.gdt.loader.RewardVodAdLoader;
import com.jaldavan.sdk.adapter.gdt.loader.SplashAdLoader;
import com.jaldavan.sdk.bid.ADXiluBidType;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.shell.Constants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ADXiluIniter implements ADXiluAdapterIniter, ADXiluAdapterSetting, ADXiluBidType {
    public static final String PLATFORM = "gdt";
    /**
     * Only the first entry of Constants.SUPPORTED_SDK_VERSIONS is advertised as compatible.
     */
    private static final String[] supportedSdkVersions = new String[]{Constants.SUPPORTED_SDK_VERSIONS[0]};
    /**
     * Static, so it is shared by every instance of this initer, and it changes only inside the GDT
     * start callbacks.
     */
    private static boolean isInit = false;

    @Override
    public void init(IBasePlatformInfo iPlatform, ADXiluAdapterIniterExtParams params) {
        // Because isInit turns true only in onStartSuccess, this guard lets init run again after a
        // failed start or an early return.
        if (!isInit && iPlatform != null && iPlatform.check()) {
            // Each permission below defaults to allowed when there is no config: with a null
            // config every flag is true, otherwise the matching config getter decides.
            ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
            //设置广点通广告处于服务协议状态,true:已经开启,false:未开启
            GlobalSetting.setAgreePrivacyStrategy(config == null || config.isAgreePrivacyStrategy());
            //设置广点通广告是否允许读取deviceId,true：开启，false：关闭
            GlobalSetting.setAgreeReadDeviceId(config == null || config.isCanUsePhoneState());
            //设置广点通广告是否允许读取AndroidId,true：开启，false：关闭
            GlobalSetting.setAgreeReadAndroidId(config == null || config.isCanUsePhoneState());
            //设置是否收集应用安装列表,true：开启，false：关闭
            GlobalSetting.setEnableCollectAppInstallStatus(config == null || config.isCanReadInstallList());
            //设置广点通广告是否允许读取hashMap中的macAddress、bssid、ssid等信息。true：允许，false：禁止
            HashMap<String, Boolean> hashMap = new HashMap<>();
            // Wi-Fi identifiers follow the wifi-state permission, android_id and device_id follow
            // the phone-state permission, and cell_id follows the location permission.
            hashMap.put("mac_address", (config == null || config.isCanUseWifiState()));
            hashMap.put("bssid", (config == null || config.isCanUseWifiState()));
            hashMap.put("ssid", (config == null || config.isCanUseWifiState()));
            hashMap.put("android_id", (config == null || config.isCanUsePhoneState()));
            hashMap.put("device_id", (config == null || config.isCanUsePhoneState()));
            hashMap.put("cell_id", (config == null || config.isCanUseLocation())); //是否允许获取基站id
            GlobalSetting.setAgreeReadPrivacyInfo(hashMap);

            HashMap<String, String> extraUserData = new HashMap<>();
            // These are fixed values, sent whatever the config says.
            extraUserData.put("sensor_ts", "0");
            extraUserData.put("shakable", "0");
            GlobalSetting.setExtraUserData(extraUserData);

            //设置广点通广告转化归因扩展字段 hieib，此处关闭
            HashMap<String, Boolean> convHashMap = new HashMap<>();
            convHashMap.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(convHashMap);

            // The GlobalSetting values above are already applied even when this early return
            // happens; isInit stays false so a later init call can retry.
            Context context = ADXiluSdk.getInstance().getContext();
            if (context == null) {
                ADXiluLogUtil.e("ADXiluSdk context is null, GDT SDK initialization failed");
                isInit = false;
                return;
            }
            
            // initWithoutStart registers the app id and start then runs asynchronously; the
            // listener callbacks are the only place isInit changes.
            GDTAdSdk.initWithoutStart(context, iPlatform.getAppId());
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    ADXiluLogUtil.d("gdtadapter init success");
                    isInit = true;
                }

                @Override
                public void onStartFailed(Exception e) {
                    ADXiluLogUtil.d("gdtadapter init fail msg: " + e.toString());
                    isInit = false;
                    // 上报SDK初始化失败错误
                    ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "init", 0, e.getMessage(), PLATFORM, "", "", null);
                }
            });
        }
    }

    @Override
    public boolean inited() {
        return isInit;
    }

    @Override
    public ADXiluAdapterLoader getXiluAdapterLoader(String methodName) {
        // Returns a new loader on every call; names are matched case-sensitively, and any unknown
        // name, including null, yields null.
        if ("splash".equals(methodName)) {
            return new SplashAdLoader();
        } else if ("banner".equals(methodName)) {
            return new BannerAdLoader();
        } else if ("feed".equals(methodName)) {
            return new NativeAdLoader();
        } else if ("rewardedVideo".equals(methodName)) {
            return new RewardVodAdLoader();
        } else if ("fullscreenvod".equals(methodName)) {
            return new FullScreenVodAdLoader();
        } else if ("interstitial".equals(methodName)) {
            return new InterstitialAdLoader();
        } else if ("innernoticead".equals(methodName)) {
            return new InnerNoticeAdLoader();
        } else if ("drawvod".equals(methodName)) {
            return new DrawVodAdLoader();
        }
        return null;
    }

    @Override
    public List<String> getSupportADXiluSdkVersions() {
        return Arrays.asList(supportedSdkVersions);
    }

    @Override
    public String getAdapterVersion() {
        return "4.610.1480.12171";
    }

    /**
     * enabled=true maps to state 0 and false maps to 1, following the convention in the comment
     * below.
     */
    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {
        // 1：关闭个性化广告，0：开启
        GlobalSetting.setPersonalizedState(enabled ? 0 : 1);
    }

    /**
     * A fixed bid type of 1 is reported for this platform.
     */
    @Override
    public int getBidType() {
        return 1;
    }
}
