package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.gdt.data.FullScreenVodAdInfo;

/**
 * 全屏视频广告监听器：onADReceive 建好广告信息，渲染成功后交给媒体
 */
public class FullScreenVodAdListener extends BaseAdListener<ADXiluFullScreenVodAdListener> implements UnifiedInterstitialADListener {

    private UnifiedInterstitialAD mAd;
    private FullScreenVodAdInfo mAdInfo;

    public FullScreenVodAdListener(String posId, String platformPosId, ADXiluFullScreenVodAdListener listener) {
        super(posId, platformPosId, listener);
    }

    /**
     * This must be set before loading, or no ad info is built and later events are dropped.
     */
    public void setAd(UnifiedInterstitialAD ad) {
        mAd = ad;
    }

    @Override
    public void onADReceive() {
        // With no outer listener, or no ad set through setAd, no info is built and every later
        // event is dropped.
        if (getAdListener() != null && mAd != null) {
            mAdInfo = new FullScreenVodAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(mAd);
            // The interstitial's GDT price is kept for bidding.
            mAdInfo.setBidEcpm(mAd.getECPM());
            mAdInfo.setAdListener(getAdListener());
            // 2: video ad pattern, whose end and errors are passed on
            if (mAd.getAdPatternType() == 2) {
                // This is set only for video ads, so picture ads never report video complete or
                // video errors.
                mAd.setMediaListener(new MediaListener());
            }
        }
    }

    @Override
    public void onRenderSuccess() {
        // If onADReceive built no info, a successful render reports nothing, neither success nor
        // failure.
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
        }
    }

    @Override
    public void onRenderFail() {
        // A render failure is reported even though onADReceive may already have built an info;
        // that info is kept until release.
        onAdFailed(-1, "全屏视频广告渲染失败");
    }

    @Override
    public void onNoAD(AdError error) {
        onAdFailed(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onVideoCached() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onVideoCache(mAdInfo);
        }
    }

    @Override
    public void onADExposure() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onADClosed() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void release() {
        super.release();
        // The GDT ad is only dropped here; nothing is destroyed on it directly.
        mAd = null;
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

    /**
     * Passes the video's end and errors on; the other video events are ignored.
     */
    private class MediaListener implements UnifiedInterstitialMediaListener {
        /**
         * This is an inner class, so each event reads the current mAdInfo. After release that is
         * null and events are dropped.
         */
        @Override
        public void onVideoInit() {
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoReady(long videoDuration) {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoComplete() {
            if (getAdListener() != null && mAdInfo != null) {
                getAdListener().onVideoComplete(mAdInfo);
            }
        }

        @Override
        public void onVideoError(AdError adError) {
            if (getAdListener() != null && mAdInfo != null) {
                // GDT's code and message are copied unchanged into an ADXiluError.
                getAdListener().onVideoError(mAdInfo, new ADXiluError(adError.getErrorCode(), adError.getErrorMsg()));
            }
        }

        @Override
        public void onVideoPageOpen() {
        }

        @Override
        public void onVideoPageClose() {
        }
    }
}
