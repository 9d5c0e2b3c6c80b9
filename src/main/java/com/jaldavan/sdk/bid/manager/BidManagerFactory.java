/*
 * Builds the bid manager for one platform ad position according to the bid mode its adapter
 * initializer declares. For C2S it takes the platform's ad loader, registers it with the load
 * looper and the preload cache, fills bid params and calls init. For S2S it creates a manager by
 * reflection and calls init with empty params. Any unmet condition, other mode or thrown error
 * ends in null; isC2SBidType answers the same mode question without building anything.
 */
package com.jaldavan.sdk.bid.manager;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.ADXiluBidType;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.model.PosInfo;
import com.jaldavan.sdk.core.util.AdLoaderUtil;
import com.jaldavan.sdk.core.util.ClassUtil;

public class BidManagerFactory {

    /**
     * Package prefix for reflection, so platform "ms" resolves to
     * com.jaldavan.sdk.bid.ms.ADXiluBidManagerIniter.
     */
    public static final String XILU_BID_ADAPTER_NAME = "com.jaldavan.sdk.bid";

    /**
     * The instance is created the first time getInstance touches this holder, with thread safety
     * coming from JVM class initialization.
     */
    public static class SingletonInstance {
        private static final BidManagerFactory factory = new BidManagerFactory();

        private SingletonInstance() {}
    }

    public static BidManagerFactory getInstance() {
        return BidManagerFactory.SingletonInstance.factory;
    }

    private BidManagerFactory() {}

    //通过反射创建平台的竞价管理器
    public static <T> T reflexIniterClass(String platform) {
        // Unchecked cast: a wrong class shows up only as a ClassCastException where the caller
        // uses the result.
        return (T) ClassUtil
            .newObject(XILU_BID_ADAPTER_NAME + "." + platform
                + ".ADXiluBidManagerIniter");
    }

    public ADXiluBidManager getBidManager(IBasePlatformPosInfo posInfo,
                                          String adFormat, IBaseXiluAd xiluAd,
                                          ADXiluAdListener listener, IBasePosInfo basePosInfo) {
        try {
            ADXiluAdapterIniter adapterIniter = ADSdkManager.getInstance().getAdapterIniter(posInfo.getPlatform());
            // If no initializer is registered yet, initializers are loaded once and the lookup is
            // repeated.
            if (adapterIniter == null) {
                ADSdkManager.getInstance().loadAdapterIniter();
                adapterIniter = ADSdkManager.getInstance().getAdapterIniter(posInfo.getPlatform());
            }
            // -1 marks an initializer that declares no bid type, so neither branch below matches.
            int bidtype = -1;
            if (adapterIniter instanceof ADXiluBidType) {
                bidtype = ((ADXiluBidType) adapterIniter).getBidType();
            }

            if (ADXiluBidType.C2S_BIDDING == bidtype) {
                IBasePlatformInfo baseInfo = ADSdkManager.getInstance().getPlatform(posInfo.getPlatform());
                // Every object must be present and the listener must be a BaseAdLoadLooper,
                // otherwise C2S returns null.
                if (adapterIniter != null && baseInfo != null && xiluAd != null && listener != null
                        && basePosInfo != null && listener instanceof BaseAdLoadLooper
                ) {
                    ADXiluAdapterLoader adLoader = AdLoaderUtil.getAdLoader(adapterIniter,baseInfo.getPlatform(),adFormat);
                    // The loader must itself be an ADXiluBidManager; it is registered with the
                    // looper and cached under the platform position id before init.
                    if (adLoader != null && adLoader instanceof ADXiluBidManager) {

                        ((BaseAdLoadLooper) listener).addAdLoader(adLoader);
                        
                        // 添加到 PreLoaderCacheManager
                        PreLoaderCacheManager.getInstance().addTheLatestPreAdapterLoader((BaseAdLoadLooper) listener, posInfo.getPlatformPosId(), adLoader);
                        
                        ADXiluBidManager bidManager = (ADXiluBidManager) adLoader;
                        ADXiluBidParams bidParams = new ADXiluBidParams();
                        bidParams.setXiluAd(xiluAd);;
                        bidParams.setListener(listener);
                        // The reward flag is true only when a PosInfo reports reward 1; other
                        // position types count as 0.
                        int reward = 0;
                        if (basePosInfo instanceof PosInfo){
                            reward = ((PosInfo)basePosInfo).getReward();
                        }
                        basePosInfo.getCompelRefresh();
                        ADXiluAdapterParams adapterParams = new ADXiluAdapterParams(posInfo, baseInfo, reward == 1, 1, basePosInfo.getPosId());
                        bidParams.setAdapterParams(adapterParams);
                        bidManager.init(posInfo, adFormat,bidParams);
                        return bidManager;
                    }
                }
                return null;
            } else if (ADXiluBidType.S2S_BIDDING == bidtype){
                // The S2S params carry no ad, listener or adapter params; a null manager would
                // throw at init and be caught below, giving null.
                ADXiluBidManager bidManager = reflexIniterClass(posInfo.getPlatform());
                ADXiluBidParams bidParams = new ADXiluBidParams();
                bidManager.init(posInfo, adFormat,bidParams);
                return bidManager;
            }
        } catch (Throwable throwable) {
        }
        // Also reached for NO_BIDDING, for an undeclared type and after any caught Throwable.
        return null;
    }
    /**
     * 校验是否为c2s模式下
     */
    public boolean isC2SBidType(IBasePlatformPosInfo platformPosInfo) {
        if (null == platformPosInfo) {
            return false;
        }
        try {
            ADXiluAdapterIniter adapterIniter = ADSdkManager.getInstance().getAdapterIniter(platformPosInfo.getPlatform());
            int bidType = -1;
            if (adapterIniter instanceof ADXiluBidType) {
                bidType = ((ADXiluBidType) adapterIniter).getBidType();
            }

            // Needs both the position's bid flag and a C2S initializer; unlike getBidManager this
            // does not load initializers, so it returns false while none is registered.
            if (platformPosInfo.isBidType() && ADXiluBidType.C2S_BIDDING == bidType) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
