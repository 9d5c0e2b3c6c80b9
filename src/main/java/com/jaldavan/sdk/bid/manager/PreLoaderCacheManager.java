package com.jaldavan.sdk.bid.manager;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 记下每次请求（looper）里各平台广告位最近一次竞价或并行请求用的加载器。
 * 竞价胜出或并行取中后，由同一个加载器把已经拿到的广告交给 looper。
 */
public class PreLoaderCacheManager {
    private static final PreLoaderCacheManager INSTANCE = new PreLoaderCacheManager();

    /**
     * Weak keys, so a looper no longer referenced elsewhere drops its loaders; inner maps are
     * keyed by platform position id.
     */
    private final Map<BaseAdLoadLooper, Map<String, ADXiluAdapterLoader>> mLoaders = new WeakHashMap<>();

    public static PreLoaderCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null arguments are ignored; a later loader for the same looper and id replaces the earlier
     * one.
     */
    public synchronized void addTheLatestPreAdapterLoader(BaseAdLoadLooper looper, String platformPosId, ADXiluAdapterLoader loader) {
        if (looper == null || platformPosId == null || loader == null) {
            return;
        }
        Map<String, ADXiluAdapterLoader> loaders = mLoaders.get(looper);
        if (loaders == null) {
            loaders = new HashMap<>();
            mLoaders.put(looper, loaders);
        }
        loaders.put(platformPosId, loader);
    }

    public synchronized ADXiluAdapterLoader getPreAdapterLoader(BaseAdLoadLooper looper, String platformPosId) {
        Map<String, ADXiluAdapterLoader> loaders = mLoaders.get(looper);
        return loaders != null ? loaders.get(platformPosId) : null;
    }

    public synchronized void remove(BaseAdLoadLooper looper) {
        mLoaders.remove(looper);
    }
}
