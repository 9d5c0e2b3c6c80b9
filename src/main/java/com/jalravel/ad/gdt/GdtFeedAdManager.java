/*
 * Loads an express feed ad and hands back its rendered view. loadAd builds a NativeExpressAD with
 * this object as the listener, onADLoaded takes the first view and renders it, and onRenderSuccess
 * or onRenderFail reports the outcome through the callback. Size and callback come from chained
 * setters that are read at request time, so both must be set before loadAd. destory destroys the
 * view and clears the callback and context, so late events go nowhere.
 */
package com.jalravel.ad.gdt;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.Logger;

import java.util.List;

public class GdtFeedAdManager implements IGdtAdManager, NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "GdtFeedAdManager";

    private Context mContext;
    private ADSize mAdSize;
    private IAdLoader.ICallback mCallback;
    private NativeExpressAD mADManager;
    private NativeExpressADView mExpressADView;

    public GdtFeedAdManager(Context context){
        this.mContext = context;
    }

    /**
     * Read only when loadAd builds the request, so changing it afterwards does not affect a
     * request already made.
     */
    public GdtFeedAdManager setAdSize(ADSize size) {
        this.mAdSize = size;
        return this;
    }

    public GdtFeedAdManager setCallback(IAdLoader.ICallback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    public void destory() {
        if(this.mExpressADView != null){
            this.mExpressADView.destroy();
            this.mExpressADView =  null;
        }
        // The request object has no destroy call here; only its reference is dropped.
        this.mADManager = null;
        this.mCallback = null;
        this.mContext =  null;
    }

    @Override
    public void loadAd(String code) {
        mADManager = new NativeExpressAD(mContext, mAdSize, code, this);
        // The video option is applied only when Option returns one.
        VideoOption videoOption = Option.getVideoOption();
        if(videoOption != null) {
            mADManager.setVideoOption(videoOption);
        }
        mADManager.setMinVideoDuration(0);
        mADManager.setMaxVideoDuration(0);
        mADManager.loadAD(1);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        Logger.i(TAG, "onFeedLoaded");
        // Only the first view is kept; an empty list would throw IndexOutOfBoundsException.
        mExpressADView = ads.get(0);
        // Logs the view's title, description and pattern type through the SDK logger before
        // rendering.
        GDTLogger.i("ad load[0]: " + getAdInfo(mExpressADView));
        if(mExpressADView != null){
            // The outcome of render comes back through onRenderSuccess or onRenderFail.
            mExpressADView.render();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Logger.i(TAG, "onFeedRenderFail");
        // The callback is read into a local once, so the null check and the call see the same
        // reference even if destory clears the field in between.
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            // A render failure gets a fixed message rather than the SDK error text that onNoAD
            // forwards.
            callback.onFailed("GDT广告渲染失败");
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Logger.i(TAG, "onFeedRenderSuccess");
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            // Hands the rendered view to the callback with both trailing arguments set to 0.
            callback.onRenderView(adView, 0, 0);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Logger.i(TAG, "onFeedExposure");
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            callback.onADExposure();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Logger.i(TAG, "onFeedClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Logger.i(TAG, "onFeedClosed");
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            callback.onADClosed();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.i(TAG, "onFeedNoAD");
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            callback.onFailed(adError.getErrorMsg());
        }
    }

    /**
     * For example, title "A", desc "B" and pattern type p give "title:A,desc:B,patternType:p".
     * Null bound data returns null, which the log concatenation prints as "null".
     */
    private String getAdInfo(NativeExpressADView nativeExpressAdView) {
        com.qq.e.comm.pi.AdData adData = nativeExpressAdView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle())
                    .append(",desc:").append(adData.getDesc())
                    .append(",patternType:").append(adData.getAdPatternType());
            // 视频类广告附带播放信息
            if (adData.getAdPatternType() == 2) {
                // Video details come from the VideoPlayer property, and a missing player appends
                // "null".
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(com.qq.e.comm.pi.AdData.VideoPlayer.class)));
            }
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * Produces "state:s,duration:d,position:c" from the player; a null player returns null, which
     * the caller appends as "null".
     */
    private String getVideoInfo(com.qq.e.comm.pi.AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("state:").append(videoPlayer.getVideoState())
                    .append(",duration:").append(videoPlayer.getDuration())
                    .append(",position:").append(videoPlayer.getCurrentPosition());
            return infoBuilder.toString();
        }
        return null;
    }
}
