package com.jaldavan.sdk.core.parallel.manager;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.bid.manager.PreLoaderCacheManager;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.util.AdLoaderUtil;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;

/**
 * 为并行请求取各平台的加载器
 */
public class ADXiluParallelManager {
    private static final ADXiluParallelManager INSTANCE = new ADXiluParallelManager();

    public static ADXiluParallelManager getInstance() {
        return INSTANCE;
    }

    /**
     * 平台的加载器支持并行请求时返回它，并登记到 looper 上，取中后由它交回广告；否则返回 null
     */
    public ParallelAdLoadController getParallelAdLoadController(BaseAdLoadLooper looper, String adType, IBasePlatformPosInfo platformPosInfo) {
        // A null looper or position yields null.
        if (looper == null || platformPosInfo == null) {
            return null;
        }
        // With no adapter for the platform the initer is null. getAdLoader then returns null,
        // which fails the instanceof check below.
        ADXiluAdapterIniter initer = ADSdkManager.getInstance().getAdapterIniter(platformPosInfo.getPlatform());
        ADXiluAdapterLoader loader = AdLoaderUtil.getAdLoader(initer, platformPosInfo.getPlatform(), adType);
        if (!(loader instanceof ParallelAdLoadController)) {
            return null;
        }
        // Only loaders that support parallel requests are registered with the looper and the
        // preload cache.
        looper.addAdLoader(loader);
        PreLoaderCacheManager.getInstance().addTheLatestPreAdapterLoader(looper, platformPosInfo.getPlatformPosId(), loader);
        return (ParallelAdLoadController) loader;
    }
}
