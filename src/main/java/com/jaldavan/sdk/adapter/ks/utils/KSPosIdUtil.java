/*
 * Converts a position id to a long after sandbox hyphen stripping. Any failure, including a
 * non-numeric result such as "12a", yields 0.
 */
package com.jaldavan.sdk.adapter.ks.utils;

public class KSPosIdUtil {

    public static long parsePlatformId(String posId){
        long longPosId = 0;
        try{
            longPosId = Long.parseLong(AdPositionUtil.parsePlatformPosId(posId));
        }catch (Exception e){
            e.printStackTrace();
        }
        return longPosId;
    }

}
