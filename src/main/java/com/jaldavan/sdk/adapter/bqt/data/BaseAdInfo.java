/*
 * Base for this adapter's ad wrappers. It passes the platform key "bqt", the dspId and a platform
 * icon to the parent, leaves release and click hooks empty, and records bid prices.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.adapter.bqt.R;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;
import com.jaldavan.sdk.adapter.bqt.utils.BidTestUtil;

public class BaseAdInfo<T extends ADXiluAdListener, E> extends ADXiluBaseAdInfo<T, E> {
    public BaseAdInfo(String dspId) {
        super("bqt", dspId, R.drawable.adxilu_baidu_platform_icon);
    }

    @Override
    public void releaseAdapter() {

    }

    @Override
    public void onActionClick(ViewGroup adContainer, View actionView) {

    }

    @Override
    public void onAdContainerClick(View adContainer) {

    }

    @Override
    public void onCloseClick(View closeView) {

    }

    /**
     * 上报竞价的结果
     */
    public void onBidding(IBidding result) {
        // A null result leaves the earlier price unchanged.
        if (result != null) {
            setBidECPMCent(result.getEcpm());//竞价的价格
        }
        //测试环境下走测试竞价ecpm上报
        if (BidTestUtil.isTestEnv()) {
            double ecpm = BidTestUtil.getBidTestPrice();//读取测试ecpm
            if (ecpm > 0) {
                //设置测试竞价ecpm
                setBidECPMFen(ecpm);
            }
        }
    }
}
