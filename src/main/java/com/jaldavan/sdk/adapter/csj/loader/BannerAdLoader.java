package com.jaldavan.sdk.adapter.csj.loader;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.csj.listener.BannerAdListener;
import com.jaldavan.sdk.adapter.csj.listener.BidBannerAdListener;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.adapter.csj.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 穿山甲 Banner 模板广告加载类；竞价时先用 BidBannerAdListener 取得报价
 */
public class BannerAdLoader implements ADXiluAdapterLoader<ADXiluBannerAd, ADXiluBannerAdListener>, ADXiluBidManager {

    /**
     * mAd, mAdapterParams and mAdListener are set by init and used by bid. loadAd works from its
     * own arguments.
     */
    private ADXiluBannerAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluBannerAdListener mAdListener;
    private BannerAdListener mBannerAdListener;
    private BidBannerAdListener mBidBannerAdListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluBannerAd ad, ADXiluAdapterParams params, ADXiluBannerAdListener listener) {
        // Bad input returns without telling the listener.
        if (ADXiluAdUtil.isReleased(ad) || params == null || params.getPlatformPosInfo() == null || listener == null) {
            return;
        }
        IBasePlatformPosInfo platformPosInfo = params.getPlatformPosInfo();
        // getAdNative has already reported the failure, so a null here only needs a return.
        TTAdNative adNative = getAdNative(ad, platformPosInfo, listener);
        if (adNative == null) {
            return;
        }
        // The earlier listener is released before it is replaced, so repeated loads leave one live
        // listener.
        if (mBannerAdListener != null) {
            mBannerAdListener.release();
        }
        mBannerAdListener = new BannerAdListener(ad, params.getPosId(), platformPosInfo.getPlatformPosId(), listener);
        mBannerAdListener.setIsBidType(platformPosInfo.isBidType());
        adNative.loadBannerExpressAd(createAdSlot(ad, platformPosInfo), mBannerAdListener);
    }

    /**
     * 模板尺寸单位为 dp：用容器已有的大小，容器还没布局时用屏幕宽度，高度为 0 时由广告决定
     */
    private static AdSlot createAdSlot(ADXiluBannerAd ad, IBasePlatformPosInfo platformPosInfo) {
        // ad.getActivity() must be non-null. Example: a 1080x300 px container at density 3 asks
        // for 360x100 dp. A container not yet laid out, on a 1080 px screen, asks for 360x0.
        DisplayMetrics dm = ad.getActivity().getResources().getDisplayMetrics();
        ViewGroup container = ad.getContainer();
        int width = container != null && container.getWidth() > 0 ? container.getWidth() : dm.widthPixels;
        int height = container != null ? container.getHeight() : 0;
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder();
        builder.setExtraObject("show_adn_load_error_detail", true);
        return new AdSlot.Builder()
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width / dm.density, height / dm.density)
                .setImageAcceptedSize(640, 100)
                .setMediationAdSlot(builder.build())
                .build();
    }

    /**
     * On failure it reports code -1 with the "csj" tag. The listener may be null, because bid
     * passes mAdListener.
     */
    private static TTAdNative getAdNative(ADXiluBannerAd ad, IBasePlatformPosInfo platformPosInfo, ADXiluBannerAdListener listener) {
        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(ad.getActivity());
        if (adNative == null && listener != null) {
            listener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条SDK createNative失败，可能初始化失败或初始化数据有误"));
        }
        return adNative;
    }

    /**
     * A field is overwritten only when params supply a value of the right type; otherwise the
     * earlier value stays.
     */
    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        if (params != null) {
            if (params.getAdapterParams() != null) {
                mAdapterParams = params.getAdapterParams();
            }
            if (params.getXiluAd() instanceof ADXiluBannerAd) {
                mAd = (ADXiluBannerAd) params.getXiluAd();
            }
            if (params.getListener() instanceof ADXiluBannerAdListener) {
                mAdListener = (ADXiluBannerAdListener) params.getListener();
            }
        }
    }

    /**
     * 竞价请求只把结果交给竞价策略，胜出后由 loadAd 请求展示的广告
     */
    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // Returns without calling the callback when the ad is released or params are missing.
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null || mAdapterParams.getPlatformPosInfo() == null) {
            return;
        }
        IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
        // The strategy is stored before the native check, so release clears it even if that check
        // fails.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, mAdapterParams.getPosId(), "banner");
        TTAdNative adNative = getAdNative(mAd, platformPosInfo, mAdListener);
        if (adNative == null) {
            return;
        }
        // This listener is separate from mBannerAdListener, so a bid request never touches the
        // display load's listener.
        mBidBannerAdListener = new BidBannerAdListener(mAd, mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(),
                mAdListener, mPreLoadAdStrategy);
        adNative.loadBannerExpressAd(createAdSlot(mAd, platformPosInfo), mBidBannerAdListener);
    }

    /**
     * Listeners are released first, then the strategy, then references. A new init is needed
     * before the next bid.
     */
    @Override
    public void release() {
        if (mBannerAdListener != null) {
            mBannerAdListener.release();
            mBannerAdListener = null;
        }
        if (mBidBannerAdListener != null) {
            mBidBannerAdListener.release();
            mBidBannerAdListener = null;
        }
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }
}
