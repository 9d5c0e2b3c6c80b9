/*
 * Loads one native express feed ad for a position and relays the ad SDK's outcomes to an
 * IAdLoader.ICallback. Call setAdSize and setCallback before loadAd, which builds a
 * NativeExpressAD with this object as listener and asks for one ad. When views arrive, the first
 * is kept in mExpressADView and rendered. A successful render hands that view to the callback,
 * while no-ad and render failures go to onFailed. destory releases the held view and clears the
 * callback, so later SDK events reach no caller.
 */
package com.valmerix.xiju.ad.gdt;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.Logger;

import java.util.List;

public class GdtFeedAdManager implements IGdtAdManager, NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "GdtFeedAdManager";

    private Context mContext;
    private IAdLoader.ICallback mCallback;
    private NativeExpressAD mADManager;
    private NativeExpressADView mExpressADView;
    /**
     * Passed unchanged into NativeExpressAD by loadAd; it stays null if setAdSize was never
     * called.
     */
    private ADSize mAdSize;

    public GdtFeedAdManager(Context context) {
        mContext = context;
    }

    /**
     * Returns this so setAdSize and setCallback can be chained straight off the constructor.
     */
    public GdtFeedAdManager setAdSize(ADSize adSize) {
        mAdSize = adSize;
        return this;
    }

    public GdtFeedAdManager setCallback(IAdLoader.ICallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void destory() {
        // The rendered view is the only ad object this class owns, so it is destroyed before its
        // reference is dropped.
        if (mExpressADView != null) {
            mExpressADView.destroy();
            mExpressADView = null;
        }
        mADManager = null;
        mCallback = null;
        mContext = null;
    }

    @Override
    public void loadAd(String positionId) {
        // Every call creates a new NativeExpressAD, each with this object as listener, so results
        // of any request land in the same methods and overwrite mExpressADView.
        mADManager = new NativeExpressAD(mContext, mAdSize, "YOUR_GDT_APP_ID", positionId, this);
        VideoOption videoOption = Option.getVideoOption();
        // When Option supplies no video option, the SDK's own default is left in place.
        if (videoOption != null) {
            mADManager.setVideoOption(videoOption);
        }
        mADManager.setMinVideoDuration(0);
        mADManager.setMaxVideoDuration(0);
        mADManager.setVideoPlayPolicy(Option.getVideoPlayPolicy(1, mContext));
        // Asks for exactly one ad, which is why onADLoaded only reads index 0.
        mADManager.loadAD(1);
    }

    @Override
    public void onNoAD(AdError adError) {  // 拉取广告失败的回调
        Logger.i(TAG, "onFeedNoAD");
        if (mCallback != null) {
            // The SDK's error message becomes the failure reason; the error code is not passed on.
            mCallback.onFailed(adError.getErrorMsg());
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) { // 拉取广告成功的回调
        Logger.i(TAG, "onFeedLoaded");
        mExpressADView = list.get(0);  // 由于是单次拉取，所以只取了第 0 个元素
        // Logs title, description and pattern type, plus video state, duration and position when
        // the pattern type is 2.
        GDTLogger.i("ad load[0]: " + getAdInfo(mExpressADView));
        if (mExpressADView != null) {
            mExpressADView.render();  // 广告数据加载成功后，调用 render 方法进行渲染
        }
    }

    /**
     * Produces text such as "title:T,desc:D,patternType:2, video info:
     * state:…,duration:…,position:…"; it returns null when the view has no bound AdData.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) { // 视频广告
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * Returns null when the ad has no VideoPlayer property, which then prints as "null" in the log
     * line.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "state:" + videoPlayer.getVideoState() +
                    ",duration:" + videoPlayer.getDuration() +
                    ",position:" + videoPlayer.getCurrentPosition();
        }
        return null;
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Logger.i(TAG, "onFeedRenderFail");
        if (mCallback != null) {
            // A render failure carries no SDK error, so a fixed message is reported instead.
            mCallback.onFailed("GDT广告渲染失败");
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Logger.i(TAG, "onFeedRenderSuccess");
        if (mCallback != null) {
            // The rendered view itself goes to the caller; width and height are always sent as 0
            // here.
            mCallback.onRenderView(nativeExpressADView, 0, 0);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Logger.i(TAG, "onFeedExposure");
        if (mCallback != null) {
            mCallback.onADExposure();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // Clicks are only logged; the callback is not told.
        Logger.i(TAG, "onFeedClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Logger.i(TAG, "onFeedClosed");
        if (mCallback != null) {
            mCallback.onADClosed();
        }
    }

    /**
     * Leaving the app and overlay open or close need no handling in this manager.
     */
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }
}
