/*
 * Drives a banner ad. A received ad info is rendered into the ad's container and only then handed
 * to the base looper. Each exposure starts a countdown that makes the ad refresh itself. The
 * countdown length comes from the position info passed to loadAd. The timer, the pause and resume
 * calls, and the receive and failure handlers all share mTick, mAutoRefresh and paused. Pausing
 * keeps the remaining time, so resuming continues the countdown instead of restarting it.
 */
package com.jaldavan.sdk.core.looper;

import android.os.CountDownTimer;
import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.base.BaseAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 横幅广告信息回调处理器
 */
public class BannerAdLooper extends
        BaseAdInfoLoadLooper<BaseAdStatus, ADXiluAdInfo, ADXiluBannerAdListener, ADXiluBannerAd> implements
        ADXiluBannerAdListener {

    // 是否第一次展示
    private boolean firstShow = true;
    /**
     * The single live countdown; cleanTimer cancels and nulls it before any replacement is
     * created, so at most one timer runs at a time.
     */
    private CountDownTimer mCountTimer;

    private long mRefreshTime = 0;//自动刷新时长(ms)
    /**
     * Tick granularity: onTick updates mTick about once per second, which is the precision a
     * paused countdown resumes with.
     */
    private long mRefreshInterval = 1000;//自动刷新间隔时间(ms)
    private long mTick = 0;//自动刷新剩余时长(ms)
    /**
     * Guard that stops repeated exposures from restarting a running countdown; it stays true after
     * the timer finishes until resetAutoRefresh or onPaused clears it.
     */
    private boolean mAutoRefresh;//是否正在自动刷新

    private boolean paused = false;

    public BannerAdLooper(ADXiluBannerAd bannerAd, Handler handler) {
        super(bannerAd, handler);
    }

    /**
     * Acts only when compelRefresh is 1 and converts seconds to ms, e.g. 30 becomes 30000 for both
     * the full length and the remaining time; otherwise the earlier values stay, and with the
     * initial 0 no timer is ever started.
     */
    private void setAutoLoadTick(IBasePosInfo posInfo) {
        if (posInfo != null && posInfo.getCompelRefresh() == 1) {
            mRefreshTime = posInfo.getCompelRefreshTime() * 1000;
            mTick = mRefreshTime;
        }
    }

    /**
     * Rearms the countdown at its full length; called on every received ad and after a load
     * failure that is not the first request.
     */
    private void resetAutoRefresh() {
        mAutoRefresh = false;
        mTick = mRefreshTime;
    }

    // 开启计时器
    private void startAutoRefreshTimer() {
        // Starts from mTick rather than mRefreshTime, so a countdown paused with 12000 ms left
        // resumes with 12000 ms.
        if (mRefreshTime > 0 && !paused && !mAutoRefresh) {
            mAutoRefresh = true;
            cleanTimer();
            mCountTimer = new refreshTimer(mTick, mRefreshInterval);
            mCountTimer.start();
        }
    }

    // 清除计时器
    private void cleanTimer() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }

    @Override
    public void onAdReceive(ADXiluAdInfo adInfo) {
        // Runs before the early returns below, so even a skipped ad rearms the full countdown.
        resetAutoRefresh();
        if (hasAdStatus(adInfo.hashCode())) {// hashcode相同，表示是同一个广告对象，需要复位
            getAdStatusMap().clear();
            setApiLoad(false);
        }

        if (getCurrentPlatformPosId() == null) {
            ADXiluLogUtil.e("BannerAdLooper onAdReceive: getCurrentPlatformPosId() is null, skip");
            return;
        }

        if (!(adInfo instanceof ADXiluBannerAdInfo)) {
            ADXiluLogUtil.e("BannerAdLooper onAdReceive: adInfo is not ADXiluBannerAdInfo");
            return;
        }

        ADXiluBannerAdInfo bannerAdInfo = (ADXiluBannerAdInfo) adInfo;
        // Base handling runs only once the banner is actually placed in the container; a failed
        // render is logged and dropped.
        if (bannerAdInfo.showBanner(getAd().getContainer())) {
            super.onAdReceive(adInfo);
        } else {
            ADXiluLogUtil.e("BannerAdLooper showBanner failed, skip onAdReceive");
        }
    }

    @Override
    public void onAdClose(ADXiluAdInfo adInfo) {
        ADXiluLogUtil.d("BannerAdLooper onAdClose");
        super.onAdClose(adInfo);
    }

    @Override
    public void onAdClick(ADXiluAdInfo adInfo) {
        ADXiluLogUtil.d(
                "TRACE_CLICK BannerAdLooper.onAdClick called" + ", adInfo=" + adInfo + ", getCurrentPlatformPosId()="
                        + getCurrentPlatformPosId());
        super.onAdClick(adInfo);
    }

    @Override
    protected void onAdAccepted() {
        if (firstShow) {
            firstShow = false;
        }
    }

    @Override
    public void onAdExpose(ADXiluAdInfo adInfo) {
        if (adInfo != null) {
            ADXiluLogUtil.d(
                    "BannerAdLooper onAdExpose" + ", platform=" + adInfo.getPlatform() + ", posId=" + adInfo.getPlatformPosId() + ", ecpm=" + adInfo
                            .getECPM());
        }
        super.onAdExpose(adInfo);
        // The countdown begins on exposure, after the base looper has processed it, not on
        // receipt.
        startAutoRefreshTimer();
    }

    @Override
    public void onAdFailed(ADXiluError error) {
        super.onAdFailed(error);
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void release() {
        // Detaches the container and empties it before cancelling the timer and releasing the base
        // state.
        if (getAd() != null && getAd().getContainer() != null) {
            ADXiluViewUtil.removeSelfFromParent(getAd().getContainer());
            getAd().getContainer().removeAllViews();
        }
        cleanTimer();
        super.release();
    }

    public void onPaused() {
        ADXiluLogUtil.d("BannerAd onPaused");
        paused = true;
        // Clears the guard so onResumed can start a new timer; mTick keeps the remaining time for
        // that timer.
        mAutoRefresh = false;
        cleanTimer();
    }

    public void onResumed() {
        ADXiluLogUtil.d("BannerAd onResumed");
        paused = false;
        startAutoRefreshTimer();
    }

    @Override
    protected boolean isRetryEnabled() {
        return false;
    }

    /**
     * 是否第一次请求广告
     */
    @Override
    protected boolean isFirstRequest() {
        // Without an ad object, the request counts as the first one.
        if(getAd() != null) {
            return getAd().firstRequest();
        }
        return true;
    }

    /**
     * Returns a new BaseAdStatus on every call.
     */
    @Override
    public BaseAdStatus getAdStatus() {
        return new BaseAdStatus();
    }

    @Override
    protected void handleLoadFailure() {
        if (getAd() != null) {
            // A failed first request tears the banner down entirely; later failures rearm the full
            // countdown so another refresh is attempted, which does nothing when mRefreshTime is
            // 0.
            if (getAd().firstRequest()) {
                if (!ADXiluAdUtil.isReleased(getAd()) && getAd().getContainer() != null) {
                    getAd().getContainer().removeAllViews();
                }
                release();
            } else {
                resetAutoRefresh();
                startAutoRefreshTimer();
            }
        }
    }

    @Override
    public void loadAd(IBasePosInfo posInfo, int totalWeight) {
        super.loadAd(posInfo, totalWeight);
        // Refresh settings are read after the base load call, from the same posInfo.
        setAutoLoadTick(posInfo);
    }

    class refreshTimer extends CountDownTimer {

        public refreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saves the remaining time so a pause can resume from it.
            mTick = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            // Asks the ad to refresh this position; mAutoRefresh stays true until the next receive
            // or failure resets it.
            if (getAd() != null) {
                getAd().refreshAd(getPosIdStr());
            }
        }
    }

}
