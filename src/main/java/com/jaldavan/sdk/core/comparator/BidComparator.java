/*
 * Orders ad position infos for bidding, with higher ECPM first. On an ECPM tie, each platform is
 * fetched from the ADSdkManager singleton, and the smaller PlatformInfo priority value goes first.
 */
package com.jaldavan.sdk.core.comparator;

import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.model.PlatformInfo;

import java.util.Comparator;

/**
 * 比价排序
 */
public class BidComparator implements Comparator<IBasePlatformPosInfo> {

    @Override
    public int compare(IBasePlatformPosInfo o1, IBasePlatformPosInfo o2) {
        if (o1.getECPM() - o2.getECPM() > 0) {
            return -1;
        } else if (o1.getECPM() - o2.getECPM() < 0) {
            return 1;
        } else {
           IBasePlatformInfo o1Info =  ADSdkManager.getInstance().getPlatform(o1.getPlatform());
           IBasePlatformInfo o2Info =  ADSdkManager.getInstance().getPlatform(o2.getPlatform());
           // A null lookup or a platform that is not a PlatformInfo leaves the pair tied at 0.
           if(o1Info!=null&& o2Info!=null&& o1Info instanceof PlatformInfo && o2Info instanceof PlatformInfo){
               return ((PlatformInfo) o1Info).getPriority() - ((PlatformInfo) o2Info).getPriority();
           }
        }
        return 0;
    }
}
