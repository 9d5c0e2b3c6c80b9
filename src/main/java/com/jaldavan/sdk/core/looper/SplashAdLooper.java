/*
 * Drives one splash ad load: it acts as the listener for the platform ad infos it loads, renders
 * each received ad into the ad's container and passes every callback on to the base looper.
 * Outside only-load mode, a received splash info is shown in the container right after the base
 * class handles it. In only-load mode, the info is stored on the ad instead. Failure, all-bid
 * failure, exposure and close each try to start the hot-start splash preload. A volatile flag lets
 * only the first of these reach HotStartSplashPreloadManager.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.adx.data.AdxSplashAdInfo;
import com.jaldavan.sdk.core.base.BaseAdInfoSkipLoadLooper;
import com.jaldavan.sdk.core.container.AbstractSplashAdContainer;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;
import com.jaldavan.sdk.core.model.SkipAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class SplashAdLooper extends BaseAdInfoSkipLoadLooper<SkipAdStatus, ADXiluAdInfo, ADXiluSplashAdListener, ADXiluSplashAd> implements ADXiluSplashAdListener {
    private ADXiluAdInfo mAdInfo;
    private boolean isResumed = true;
    private boolean isAdClicked = false;
    /**
     * Set once and never cleared, so a looper starts at most one preload even when exposure, close
     * and failure callbacks all arrive.
     */
    private volatile boolean mColdStartPreloadTriggered = false;

    public SplashAdLooper(ADXiluSplashAd ad, Handler mainHandler) {
        super(ad, mainHandler);
    }

    @Override
    public void onAdReceive(ADXiluAdInfo adInfo) {
        // Rendering is skipped once the load has been marked failed or when no info arrives, but
        // the base class is still told about the receive below.
        if (!isAdLoadFailed() && adInfo != null) {
            mAdInfo = adInfo;
            if (!ADXiluAdUtil.isReleased(getAd()) && getAd().getContainer() != null) {
                getAd().getContainer().render(mAdInfo, true, getAd());
                if (adInfo instanceof ADXiluSplashAdInfo) {
                    // 仅加载模式下，把开屏广告信息交给广告对象保存
                    if (getAd().isOnlyLoad()) {
                        getAd().setAdXiluSplashAdInfo((ADXiluSplashAdInfo) adInfo);
                    }
                }
            }
        }
        super.onAdReceive(adInfo);
        // Showing waits until the base class has processed the receive and needs a current
        // platform position id.
        if (!ADXiluAdUtil.isReleased(getAd()) &&
                adInfo instanceof ADXiluSplashAdInfo && !getAd().isOnlyLoad() && (getCurrentPlatformPosId() != null)) {
            ((ADXiluSplashAdInfo) adInfo).showSplash(getAd().getContainer());
        }
    }

    @Override
    public void onAdFailed(ADXiluError error) {
        // 广告加载失败时，移除并释放容器
        if (!ADXiluAdUtil.isReleased(getAd()) && getAd().getContainer() != null) {
            getAd().getContainer().removeAllViews();
            getAd().getContainer().release();
        }
        // The container is cleared and released before the base failure handling runs, and only
        // after that is the preload attempted.
        super.onAdFailed(error);
        triggerColdStartPreload(null);
    }

    /**
     * 热启动预加载：所有竞价平台都失败时触发预加载
     *
     * 通过 {@link HotStartSplashPreloadManager} 发起预加载请求。
     */
    @Override
    protected void onAllBidFailed() {
        // Passing null takes the timeout branch of the preload, the same as a load failure.
        triggerColdStartPreload(null);
    }

    @Override
    public void onAdClick(ADXiluAdInfo adInfo) {
        super.onAdClick(adInfo);
        isAdClicked = true;
    }

    @Override
    public void onAdSkip(ADXiluAdInfo adInfo) {
        // When the container asks for splash callbacks to be deferred, the skip is dropped here
        // and the base class never sees it.
        if (AbstractSplashAdContainer.shouldDeferSplashCallback(getAd())) {
            return;
        }

        super.onAdSkip(adInfo);
    }

    @Override
    public void onAdClose(ADXiluAdInfo adInfo) {
        if (AbstractSplashAdContainer.shouldDeferSplashCallback(getAd())) {
            return;
        }

        ADXiluLogUtil.d("TRACE_CLOSE SplashAdLooper.onAdClose called, hashCode=" + adInfo.hashCode());
        isAdClicked = true;
        super.onAdClose(adInfo);
        // A non-null info selects the exposed branch; if exposure already triggered the preload,
        // the flag makes this return at once.
        triggerColdStartPreload(adInfo);
    }

    /**
     * 广告曝光时回调
     */
    @Override
    public void onAdExpose(ADXiluAdInfo adInfo) {
        super.onAdExpose(adInfo);
        // 曝光后触发预加载，传入 adInfo 表示广告已展示
        triggerColdStartPreload(adInfo);
    }

    /**
     * 热启动预加载触发器
     *
     * <p>触发预加载的时机：</p>
     * <ul>
     *   <li>onAdClose 回调 - 广告关闭</li>
     *   <li>onAdExpose 回调 - 广告曝光</li>
     *   <li>onAdFailed 回调或所有竞价平台失败 - 广告加载失败时</li>
     * </ul>
     */
    private void triggerColdStartPreload(ADXiluAdInfo adInfo) {
        ADXiluSplashAd ad = getAd();
        ADXiluLogUtil.d("HotStartDebug", "triggerColdStartPreload: adInfo=" + (adInfo != null)
                + ", ad=" + (ad != null)
                + ", isHotStart=" + (ad != null && ad.isHotStartMode())
                + ", isPreload=" + isPreloadMode()
                + ", alreadyTriggered=" + mColdStartPreloadTriggered);

        // Preloading applies only to a cold-start load that is not itself a preload and not in
        // hot-start mode.
        if (ad == null || ad.isHotStartMode() || isPreloadMode()) {
            return;
        }

        // 防止预加载重复触发
        if (mColdStartPreloadTriggered) {
            return;
        }
        // The flag is set before any manager call, so a callback that arrives during that call
        // cannot start a second preload.
        mColdStartPreloadTriggered = true;

        String posId = getPosIdStr();
        String onlySupportPlatform = (ad != null) ? ad.getOnlySupportPlatform() : null;

        // 把 ONLY 模式信息传给 HotStartSplashPreloadManager
        HotStartSplashPreloadManager.getInstance().setOnlySupportPlatform(onlySupportPlatform);
        if (adInfo != null) {
            // 广告已曝光或关闭（onAdExpose/onAdClose）
            HotStartSplashPreloadManager.getInstance().onSplashExposed(posId, ad.getActivity(), onlySupportPlatform);
        } else {
            // 广告加载失败或所有竞价平台失败
            HotStartSplashPreloadManager.getInstance().onSplashTimeout(posId, ad.getActivity());
        }
    }

    @Override
    protected boolean loadAdxAd(IBasePlatformPosInfo info) {
        // An ADX position needs no network load: an info is built from the position's own data,
        // wired to this looper and delivered synchronously through onAdReceive, and true is always
        // returned.
        AdxSplashAdInfo adInfo = new AdxSplashAdInfo(info.getPlatformPosId(), info.getAdxAdData());
        adInfo.setAdListener(this);
        onAdReceive(adInfo);
        return true;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // The countdown is forwarded without the canCallBack check that onReward applies.
        getAdListener().onADTick(millisUntilFinished);
    }

    @Override
    public void onReward(ADXiluAdInfo adInfo) {
        // Each ad status records whether its reward was paid, so a second onReward for the same
        // info sees isAdReward true and forwards nothing.
        SkipAdStatus adStatus = getAdStatus(adInfo);
        if (adInfo != null && getAdStatusMap() != null && adStatus != null &&
                !adStatus.isAdReward()) {
            adStatus.setAdReward(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onReward(adInfo);
            }
        }
    }

    @Override
    public void release() {
        mAdInfo = null;
        if (getAd() != null && getAd().getContainer() != null) {
            // The container is detached from its parent and released with false before the base
            // class releases its own state.
            ADXiluViewUtil.removeSelfFromParent(getAd().getContainer());
            getAd().getContainer().release(false);
        }
        super.release();
    }

    @Override
    public void onResume(boolean isForeground) {
        super.onResume(isForeground);
        // Only a foreground resume marks the looper resumed; any other resume clears the flag.
        if (isForeground) {
            isResumed = true;
            onForegroundResume();
        } else {
            isResumed = false;
        }
    }

    private void onForegroundResume() {

    }

    @Override
    public SkipAdStatus getAdStatus() {
        // Each call returns a fresh status, so no state is shared between ads.
        return new SkipAdStatus();
    }

    @Override
    protected boolean isSkipIgnored(SkipAdStatus adStatus) {
        // A clicked ad's skip is not treated as a skip.
        return adStatus != null && adStatus.isAdClick();
    }

    @Override
    protected boolean isSkipLoadEnabled() {
        // Skip-load is always off for splash ads.
        return false;
    }
}
