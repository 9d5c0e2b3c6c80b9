/*
 * Orders ad position infos by ECPM descending, then by the info's own priority descending; each
 * compare swaps its arguments to get descending order.
 */
package com.jaldavan.sdk.core.comparator;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;

import java.util.Comparator;

public class ECpmComparator implements Comparator<IBasePlatformPosInfo> {

    @Override
    public int compare(IBasePlatformPosInfo a, IBasePlatformPosInfo b) {
        double result = a.getECPM();
        int sCompare = Double.compare(b.getECPM(), result);
        if (sCompare != 0) {
            return sCompare;
        }
        // Here priority 5 sorts before priority 3.
        int priorityCompare = Integer.compare(b.getPriority(), a.getPriority());
        if (priorityCompare != 0) {
            return priorityCompare;
        }
        // Items with equal ECPM and equal priority are reported as equal.
        return 0;
    }
}
