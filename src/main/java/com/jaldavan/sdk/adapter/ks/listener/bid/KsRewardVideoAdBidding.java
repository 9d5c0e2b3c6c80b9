/*
 * Adapts a KsRewardVideoAd to IBidding for RewardVodAdListener's strategy path, sending losses to
 * reportAdExposureFailed and wins to setBidEcpm.
 */
package com.jaldavan.sdk.adapter.ks.listener.bid;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsRewardVideoAdBidding implements IBidding {

    private KsRewardVideoAd mAd;

    public KsRewardVideoAdBidding(KsRewardVideoAd ad) {
        mAd = ad;
    }

    @Override
    public void onFailed(int code, AdExposureFailedReason adExposureFailedReason) {
        if (null != mAd) {
            mAd.reportAdExposureFailed(code, adExposureFailedReason);
        }
    }

    @Override
    public void setEcpm(int ecpm) {
        if (null != mAd) {
            // This passes the ad's own eCPM together with the settled price. With a null ad
            // nothing is reported and getEcpm yields 0.
            mAd.setBidEcpm(getEcpm(), ecpm);
        }
    }

    @Override
    public int getEcpm() {
        return null != mAd ? mAd.getECPM() : 0;
    }

}
