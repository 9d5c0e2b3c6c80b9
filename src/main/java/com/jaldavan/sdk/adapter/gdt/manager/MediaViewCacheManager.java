/*
 * Keeps a pool of CustomizeMediaView instances per ad key so media views are reused rather than
 * recreated. obtainMediaView returns the view already attached to the given container, otherwise
 * the idle view with the earliest idle time, otherwise a new view added to the pool. The first
 * time a key is seen, a release listener is registered on the ad so that key's pool is released
 * and removed when the ad is released. Both public methods are synchronized on the singleton, so
 * the map is touched only under that lock.
 */
package com.jaldavan.sdk.adapter.gdt.manager;

import android.view.ViewGroup;

import com.jaldavan.sdk.ad.listener.ADXiluReleaseListener;
import com.jaldavan.sdk.adapter.gdt.widget.CustomizeMediaView;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaViewCacheManager {

    /**
     * Created lazily by getInstance.
     */
    private static MediaViewCacheManager instance;
    private Map<String, List<CustomizeMediaView>> cachedViews;

    private MediaViewCacheManager() {
        cachedViews = new HashMap<>();
    }

    public static MediaViewCacheManager getInstance() {
        if (instance == null) {
            synchronized (MediaViewCacheManager.class) {
                if (instance == null) {
                    instance = new MediaViewCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the ad is already released or there is no container.
     */
    public synchronized CustomizeMediaView obtainMediaView(ViewGroup container, final IBaseXiluAd ad) {
        if (ADXiluAdUtil.isReleased(ad) || container == null) {
            return null;
        }
        String key = ad.getKey();
        List<CustomizeMediaView> cache = cachedViews.get(key);
        // A listener is added only when the key has no list yet, so each pool gets one listener
        // until releaseCacheByKey removes it.
        if (cache == null) {
            cache = new ArrayList<>();
            cachedViews.put(key, cache);
            //广告回收时，一并把缓存一块清除
            ad.addReleaseListener(new ADXiluReleaseListener() {
                @Override
                public void onRelease(IBaseXiluAd releasedAd) {
                    if (ad != null) {
                        releaseCacheByKey(ad.getKey());
                    }
                }
            });
        }
        // Starting at the current time means only views idle since strictly earlier qualify; with
        // idle times 500 and 300 and now 1000, the loop picks 500, then replaces it with 300.
        long minTime = System.currentTimeMillis();
        CustomizeMediaView result = null;
        for (int i = 0; i < cache.size(); i++) {
            CustomizeMediaView mediaView = cache.get(i);
            if (mediaView == null) {
                continue;
            }
            //如果已经加入了，直接使用
            if (mediaView.getParent() != null && mediaView.getParent() == container) {
                return mediaView;
            }
            //空闲状态
            if (mediaView.isIdle() && mediaView.getIdleTime() < minTime) {
                result = mediaView;
                minTime = mediaView.getIdleTime();
            }
        }
        if (result == null) {
            result = new CustomizeMediaView(container.getContext());
            cache.add(result);
        }
        return result;
    }

    /**
     * Releases every view of the key through ADXiluAdUtil and drops the list; a later
     * obtainMediaView starts a fresh list. Exceptions are printed and not rethrown.
     */
    public synchronized void releaseCacheByKey(String key) {
        try {
            List<CustomizeMediaView> cache = cachedViews.get(key);
            if (cache != null) {
                ADXiluAdUtil.releaseList(cache);
                cachedViews.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
