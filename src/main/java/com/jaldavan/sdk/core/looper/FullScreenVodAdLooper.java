/*
 * Relays full-screen video ad callbacks. Video cache, completion and error each use their own flag
 * in the ad's VideoAdStatus, so each event reaches the app listener at most once per ad.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.model.VideoAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 插全屏视频广告信息回调处理器
 */
public class FullScreenVodAdLooper extends
        BaseAdInfoLoadLooper<VideoAdStatus, ADXiluFullScreenVodAdInfo, ADXiluFullScreenVodAdListener, ADXiluFullScreenVodAd> implements
        ADXiluFullScreenVodAdListener {

    public FullScreenVodAdLooper(ADXiluFullScreenVodAd fullScreenVodAd, Handler handler) {
        super(fullScreenVodAd, handler);
    }


    @Override
    protected void onLoadStart() {

    }

    /**
     * Ignores a null ad or status map; the first cache event sets the flag, and repeats are
     * dropped even if the listener call was skipped.
     */
    @Override
    public void onVideoCache(ADXiluFullScreenVodAdInfo adInfo) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        VideoAdStatus videoStatus = getAdStatus(adInfo);
        if (videoStatus != null && !videoStatus.isVideoCache()) {
            videoStatus.setVideoCache(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onVideoCache(adInfo);
            }
        }
    }

    /**
     * Completion is handled the same way: only the first report per ad is considered for
     * forwarding.
     */
    @Override
    public void onVideoComplete(ADXiluFullScreenVodAdInfo adInfo) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        VideoAdStatus videoStatus = getAdStatus(adInfo);
        if (videoStatus != null && !videoStatus.isVideoComplete()) {
            videoStatus.setVideoComplete(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onVideoComplete(adInfo);
            }
        }
    }

    /**
     * Only the first error per ad is considered; its error object is passed through unchanged when
     * ADXiluAdUtil.canCallBack allows it.
     */
    @Override
    public void onVideoError(ADXiluFullScreenVodAdInfo adInfo, ADXiluError error) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        VideoAdStatus videoStatus = getAdStatus(adInfo);
        if (videoStatus != null && !videoStatus.isVideoError()) {
            videoStatus.setVideoError(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onVideoError(adInfo, error);
            }
        }
    }

    /**
     * Gives the base looper a new VideoAdStatus on each call, carrying the three video flags.
     */
    @Override
    public VideoAdStatus getAdStatus() {
        return new VideoAdStatus();
    }
}
