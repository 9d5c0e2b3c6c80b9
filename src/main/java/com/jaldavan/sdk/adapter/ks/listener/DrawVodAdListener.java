/*
 * Wraps every vertical video ad returned by KsLoadManager in a DrawVodAdInfo that shares the size
 * given at construction, then hands the whole list to the app's ADXiluDrawVodAdListener in a
 * single onAdReceive call. Errors and empty results go to onAdFailed, and release frees the
 * wrappers and drops the size.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.ks.data.DrawVodAdInfo;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 竖版视频广告监听器
 *
 */
public class DrawVodAdListener extends BaseAdListener<ADXiluDrawVodAdListener> implements KsLoadManager.DrawAdListener {
    /**
     * List built on each successful load; null until then and again after release.
     */
    private List<ADXiluDrawVodAdInfo> adInfoList;
    /**
     * Size passed into each DrawVodAdInfo; release sets it to null.
     */
    private ADXiluAdSize adSize;

    public DrawVodAdListener(String posId, ADXiluAdSize adSize, String platformPosId, ADXiluDrawVodAdListener l) {
        super(posId, platformPosId, l);
        this.adSize = adSize;
    }

    @Override
    public void onError(int code, String msg) {
        // 广告加载失败错误回调
        onAdFailed(code, msg);
    }

    @Override
    public void onDrawAdLoad(List<KsDrawAd> list) {
        // A null list and an empty list are both reported as -20110 before any wrapper is built.
        if (list == null || list.isEmpty()) {
            // 广告加载失败错误回调
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            return;
        }
        // 广告加载完成
        if (getAdListener() != null) {
            adInfoList = new ArrayList<>();
            // Wrappers keep the order of the returned ads, so three ads give a three-element list
            // with indexes matching.
            for (int i = 0; i < list.size(); i++) {
                DrawVodAdInfo adInfo = new DrawVodAdInfo(getPlatformPosId(), adSize);
                adInfo.setAdapterAdInfo(list.get(i));
                adInfo.setAdListener(getAdListener());
                adInfoList.add(adInfo);
            }
            // 分发返回广告数据
            getAdListener().onAdReceive(adInfoList);
        }
    }

    @Override
    public void release() {
        super.release();
        // The list is released before the field is cleared, so the wrappers are freed while they
        // can still be reached.
        ADXiluAdUtil.releaseList(adInfoList);
        adInfoList = null;
        adSize = null;
    }
}
