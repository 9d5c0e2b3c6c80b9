package com.jaldavan.sdk.core.looper.bid;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

import java.util.List;

/**
 * Strategy that orders a position's platform list in place before the looper walks it;
 * implementations may also remove entries from the list.
 */
public interface LooperSortOrder {
    /**
     * 广告排序的接口，对平台的广告进行排序。
     *
     * @param parentPosInfo            广告位信息当前
     * @param xiluPlatformPosInfoList  当前平台广告排序列表
     * @param currentPosId             当前广告位id
     * @param ad                       ad
     * @param adListener               ADListener
     */
    void sortList(IBasePosInfo parentPosInfo, List<IBasePlatformPosInfo> xiluPlatformPosInfoList, String currentPosId,
                  IBaseXiluAd ad, ADXiluAdListener adListener);
}
