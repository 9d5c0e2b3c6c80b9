/*
 * Platform bid manager: init receives the position, ad format and parameters, then bid reports the
 * fetched ad to the given callback.
 */
package com.jaldavan.sdk.bid.manager;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;

public interface ADXiluBidManager {
    void init(IBasePlatformPosInfo adModel, String ADXiluADFormat, ADXiluBidParams bidParams); //加载广告
    void bid(ADXiluBidAdapterCallback callback);
}
