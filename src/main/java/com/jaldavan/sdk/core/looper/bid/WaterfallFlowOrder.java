/*
 * Orders a platform position list in place for waterfall loading. Bid-type entries are removed
 * first, and the rest are sorted by ECpmComparator. The parent position, position id, ad and
 * listener arguments are ignored.
 */
package com.jaldavan.sdk.core.looper.bid;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.core.comparator.ECpmComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaterfallFlowOrder implements LooperSortOrder {
    private ECpmComparator comparator = new ECpmComparator();

    @Override
    public void sortList(IBasePosInfo parentPosInfo,
                         List<IBasePlatformPosInfo> xiluPlatformPosInfoList, String currentPosId, IBaseXiluAd ad, ADXiluAdListener adListener) {
        // Bid entries are removed before sorting, so they never reach the comparator and never
        // appear in the waterfall order.
        removeBidType(xiluPlatformPosInfoList);
        sort(xiluPlatformPosInfoList);
    }

    private void sort(List<IBasePlatformPosInfo> xiluPlatformPosInfoList) {
        // Collections.sort is stable, so positions the comparator ranks equal keep their
        // configured order.
        Collections.sort(xiluPlatformPosInfoList, comparator);

    }

    private void removeBidType(List<IBasePlatformPosInfo> xiluPlatformPosInfoList) {
        // Matches are collected first and then removed in one call, because removing during the
        // for-each would throw ConcurrentModificationException.
        List<IBasePlatformPosInfo> temp = new ArrayList<>();
        for (IBasePlatformPosInfo info : xiluPlatformPosInfoList) {
            if (info.isBidType()) {
                temp.add(info);
            }
        }
        // removeAll matches by equals, so any entry equal to a bid entry is dropped as well.
        xiluPlatformPosInfoList.removeAll(temp);
    }
}
