/*
 * Base for this network's ad infos. It registers each one under the adapter's platform key with
 * the shared close icon. It leaves the release and click hooks empty for subclasses to override,
 * and it applies bid prices.
 */
package com.jaldavan.sdk.adapter.ms.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.adapter.ms.ADXiluIniter;
import com.jaldavan.sdk.adapter.ms.bid.IBidding;
import com.jaldavan.sdk.adapter.ms.utils.BidTestUtil;
import com.jaldavan.sdk.core.R;

/**
 * 美数基础广告信息
 */

public class BaseAdInfo<T extends ADXiluAdListener, E> extends ADXiluBaseAdInfo<T, E> {

    /**
     * 构造函数
     *
     * @param placementId 广告posId
     */
    public BaseAdInfo(String placementId) {
        super(ADXiluIniter.PLATFORM, placementId, R.drawable.adxilu_icon_close);
    }

    @Override
    public void releaseAdapter() {

    }

    @Override
    public void onAdContainerClick(View view) {

    }



    @Override
    public void onActionClick(ViewGroup viewGroup, View view) {
    }

    @Override
    public void onCloseClick(View view) {

    }

    /**
     * First sets the bidding's eCPM. In test mode, a positive BidTestUtil price is then set as
     * well, while a zero or negative test price leaves only the network value.
     */
    public void applyBidPrice(IBidding bidding){
        if(bidding!=null){
            setBidECPMCent(bidding.getEcpm()); //网盟返回的是分
        }
        if(BidTestUtil.isTestMode()){
            double adxiluEcpm = BidTestUtil.getTestEcpm();
            if(adxiluEcpm>0){
                setBidECPMFen(adxiluEcpm);
            }
        }
    }
}
