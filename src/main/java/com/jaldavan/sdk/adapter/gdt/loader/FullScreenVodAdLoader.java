/*
 * Loads a GDT full-screen video ad through UnifiedInterstitialAD and reports through a
 * FullScreenVodAdListener that wraps the caller's listener. loadAd checks its inputs and hands off
 * to load. load builds the listener first and the ad second, links the two, then starts the
 * request. Both objects are kept in fields so release can destroy the ad and release the listener.
 */
package com.jaldavan.sdk.adapter.gdt.loader;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.FullScreenVodAdListener;
import com.jaldavan.sdk.adapter.gdt.utils.AdPositionUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class FullScreenVodAdLoader implements ADXiluAdapterLoader<ADXiluFullScreenVodAd, ADXiluFullScreenVodAdListener> {
    private FullScreenVodAdListener mAdListener;
    private UnifiedInterstitialAD mAd;

    @Override
    public void loadAd(ADXiluFullScreenVodAd xiluAd, ADXiluAdapterParams params, ADXiluFullScreenVodAdListener listener) {
        // A missing platform also stops the load here; every failed check returns without
        // notifying the listener.
        if(ADXiluAdUtil.isReleased(xiluAd) ||
                params == null || params.getPlatform() == null || params.getPlatformPosInfo() == null ||
                listener == null) {
            return;
        }

        load(xiluAd, params, listener, params.getPlatformPosInfo());
    }

    private void load(ADXiluFullScreenVodAd xiluAd, ADXiluAdapterParams params, ADXiluFullScreenVodAdListener listener, IBasePlatformPosInfo platformPosInfo) {
        String posId = params.getPosId();
        String platformPosId = platformPosInfo.getPlatformPosId();
        // The listener receives the raw platform position id, while the ad below receives the
        // parsed one.
        mAdListener = new FullScreenVodAdListener(posId, platformPosId, listener);
        mAdListener.setIsBidType(platformPosInfo.isBidType());

        mAd = new UnifiedInterstitialAD(xiluAd.getActivity(), AdPositionUtil.parsePlatformPosId(platformPosId), mAdListener);
        // Playback starts muted; policy 1 plays automatically on wifi and waits for the user on
        // mobile networks.
        mAd.setVideoOption(
                new VideoOption.Builder()
                        .setAutoPlayMuted(true)
                        .setAutoPlayPolicy(1)   //wifi情况下自动播放；2G/3G/4G下用户手动触发
                        .build());
        // The ad is handed to the listener before loadFullScreenAD, so it is available to the
        // callbacks that load triggers.
        mAdListener.setAd(mAd);
        mAd.loadFullScreenAD();
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {
        if(null != mAd){
            // The ad is destroyed before its listener is released. Each field is nulled, so
            // repeated release calls are harmless.
            mAd.destroy();
            mAd = null;
        }

        if(null != mAdListener){
            mAdListener.release();
            mAdListener = null;
        }
    }
}
