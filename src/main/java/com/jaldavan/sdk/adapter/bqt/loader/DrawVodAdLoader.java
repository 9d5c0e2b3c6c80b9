/*
 * Requests Baidu express native ads for a Draw video slot. loadAd stores the ad, adapter params
 * and caller listener, then load checks them. innerLoadExpress then builds a DrawVodAdListener
 * that takes the platform callbacks and is given the caller listener, and sends the request
 * through a BaiduNativeManager bound to the ad's activity. Resume and pause do nothing.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.DrawVodAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.NativeAdListener;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.bqt.utils.RequestParametersUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 百青藤 Draw 视频广告加载者
 */
public class DrawVodAdLoader implements ADXiluAdapterLoader<ADXiluDrawVodAd, ADXiluDrawVodAdListener> {

    private ADXiluDrawVodAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluDrawVodAdListener mAdListener;
    private DrawVodAdListener mNativeExpressListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private NativeAdListener mNativeListener;

    @Override
    public void loadAd(ADXiluDrawVodAd ad, ADXiluAdapterParams params, ADXiluDrawVodAdListener listener) {
        mAd = ad;
        mAdapterParams = params;
        mAdListener = listener;
        load();
    }

    private void load() {
        // The request is skipped without notifying the caller listener when the ad was released or
        // any required piece is missing.
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null
                || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }
        innerLoadExpress(mAd, mAdapterParams.getPosId(), mAdapterParams.getPlatformPosInfo()
                , mAdapterParams.getCount(), mAdListener);
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }

    /**
     * Only the platform listener, with the ads it handed out, is released here; the stored ad,
     * params and caller listener are kept.
     */
    @Override
    public void release() {
        if (mNativeExpressListener != null) {
            mNativeExpressListener.release();
            mNativeExpressListener = null;
        }
    }

    private void innerLoadExpress(final ADXiluDrawVodAd ad
            , final String posId, IBasePlatformPosInfo posInfo, int count, final ADXiluDrawVodAdListener listener) {
        // With a pre-load strategy set and a listener already created, onAdReceive is called on
        // that listener instead of sending a second request.
        if (mPreLoadAdStrategy != null && mNativeExpressListener != null) {
            mNativeExpressListener.onAdReceive();
            return;
        }
        // The raw platform position id goes to the listener, while the manager gets the form
        // parsed by AdPositionUtil; the requested count and the pre-load strategy are handed to
        // the listener.
        mNativeExpressListener = new DrawVodAdListener(posId,count,posInfo.getPlatformPosId(), listener, mPreLoadAdStrategy);
        mNativeExpressListener.setIsBidType(posInfo.isBidType());
        // The download confirmation policy comes from RequestParametersUtil, which
        // InnerNoticeAdLoader also uses.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(RequestParametersUtil.getDownloadMode()).build();
        BaiduNativeManager expressAdManager = new BaiduNativeManager(ad.getActivity(),
                AdPositionUtil.parsePlatformPosId(posInfo.getPlatformPosId()));
        expressAdManager.loadExpressAd(requestParameters, mNativeExpressListener);
    }

}
