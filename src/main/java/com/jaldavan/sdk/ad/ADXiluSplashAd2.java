/*
 * Combines one or two underlying ADXiluSplashAd loads for the same unit into a single splash with
 * one listener. loadOnly resets state, lets the unit's AdDisplayStrategy choose how many loads to
 * start, and starts them all. Each received ad is stored in adMap, but only the first one becomes
 * currentAdInfo and is reported. showSplash shows that ad, then arms a timeout and, when a switch
 * delay is set, a delayed swap to the other loaded ad through showNextAd. A per-cycle
 * ListenerStatus lets each forwarded callback type reach the caller at most once, and every close
 * or failure path cancels both handlers.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.base.BaseXiluAd;
import com.jaldavan.sdk.core.frequency.AdRequestRecordManager;
import com.jaldavan.sdk.core.model.AdDisplayStrategy;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADXiluSplashAd2 extends BaseXiluAd<ADXiluSplashAdListener> {
    private ViewGroup container;
    private AdDisplayStrategy displayStrategy;

    private ADXiluSplashAdListener listener;
    /**
     * Replaced by resetState for every load cycle and nulled by release; while it is null, the
     * duplicate guards in the callbacks and in handleClose are skipped.
     */
    private ListenerStatus listenerStatus;
    private ADXiluExtraParams localExtraParams;

    /**
     * Key of the ad chosen for display: set by the first onAdReceive of a cycle, and moved to the
     * remaining key by showNextAd.
     */
    private ADXiluAdInfo currentAdInfo = null;
    /**
     * Every ad received in the cycle, keyed by its info; created on the first receive, so it stays
     * null until some load succeeds.
     */
    private Map<ADXiluAdInfo, ADXiluSplashAd> adMap;
    /**
     * Every ad created by loadSplashAd, including loads that never returned, so resetState and
     * release can detach and release each one.
     */
    private List<ADXiluSplashAd> splashAds;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first showNextAd and cleared only by resetState, so at most one switch happens
     * per load cycle.
     */
    private boolean switching;

    /**
     * 请求广告条数
     */
    private int adCount = 1;
    /**
     * 切换到下一条广告的延时
     */
    private long delayMillis;
    /**
     * Failures counted across the cycle's loads; when it equals adCount, every load has failed.
     */
    private int failCount = 0;
    /**
     * 0:未展示1：第一次展示2：第二次展示
     */
    private int showState = 0;
    /**
     * 是否全屏展示
     */
    private boolean immersive;
    /*
     * 仅展示对应平台的广告数据
     */
    private String supportPlatform;
    /**
     * Set only by the deprecated loadAd, so the first received ad is shown at once in the
     * constructor-supplied container.
     */
    private boolean pendingShow;
    /**
     * Blocks a second show call within one cycle; cleared by resetState.
     */
    private boolean splashShown;

    /**
     * Kept apart from mainHandler because cancelTimeout and cancelSwitch each clear all callbacks
     * of their handler, so cancelling one timer leaves the other armed.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * 开屏广告展示超时处理
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Reaching the deadline with an ad chosen counts as a close, so the caller gets
            // onAdClose rather than a failure; with nothing received it reports -20133.
            if (currentAdInfo != null) {
                handleClose(currentAdInfo);
            } else {
                reportError(-20133, "开屏广告展示超时");
            }
        }
    };

    public void cancelTimeout() {
        if (timeoutHandler != null) {
            // Removes every pending post, including the timeout posted on receive and the one
            // posted again on show.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelSwitch() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 延时切换到下一条广告
     */
    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing unless a second ad was received, so a failed or late spare leaves the
            // first ad showing.
            if (adMap == null || adMap.size() < 2) return;
            showNextAd();
        }
    };

    /**
     * 设置本地透传参数
     */
    public void setLocalExtraParams(ADXiluExtraParams localExtraParams) {
        this.localExtraParams = localExtraParams;
    }

    /**
     * 设置开屏全屏广告
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    @Deprecated
    public void setSkipView(View skipView) {
        // The two-argument form ignores the delay and only hides the view.
        setSkipView(skipView, 0);
    }

    /**
     * 仅支持 设置平台的广告请求
     */
    @Override
    public void setOnlySupportPlatform(String supportPlatform) {
        this.supportPlatform = supportPlatform;
    }

    @Deprecated
    public ADXiluSplashAd2(Activity activity, ViewGroup container) {
        super(activity);
        this.container = container;
    }

    public ADXiluSplashAd2(Activity activity) {
        super(activity);
    }

    @Deprecated
    public ADXiluSplashAd2(Fragment fragment, ViewGroup container) {
        super(fragment);
        this.container = container;
    }

    public ADXiluSplashAd2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public String getAdType() {
        return "splash";
    }

    /**
     * 加载广告，收到后自动展示
     *
     * @param unitId 广告位Id
     */
    @Override
    @Deprecated
    public void loadAd(String unitId) {
        // Remembered so onAdReceive shows the first ad immediately.
        pendingShow = true;
        loadOnly(unitId);
    }

    /**
     * 委托加载，不主动展示广告
     *
     * @param unitId 广告位id
     */
    public void loadOnly(String unitId) {
        // Reset comes first so ads, flags and listener status from a previous cycle cannot leak
        // into this one.
        resetState();
        applyStrategy(unitId);
        // Each iteration creates an independent child ad; with adCount 2 both requests are started
        // here, and whichever is received first becomes currentAdInfo.
        for (int i = 0; i < adCount; i++) {
            loadSplashAd(unitId);
        }
    }

    /**
     * 展示委托加载的开屏广告
     *
     * @param container 父布局
     */
    public void showSplash(ViewGroup container) {
        if ((currentAdInfo == null && adMap == null) || adMap.size() == 0) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }
        if (container == null || container.getVisibility() != View.VISIBLE) {
            reportError(-20130, "开屏父布局为空或不可见");
            return;
        }
        this.container = container;
        // Looks up the first received ad; splashShown then rejects any repeat call for the rest of
        // the cycle.
        ADXiluSplashAd splashAd = adMap.get(currentAdInfo);
        if (splashAd == null) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }
        if (splashShown) {
            ADXiluLogUtil.d("已经调用展示，请勿重复调用");
            return;
        }
        splashShown = true;
        showState = 1;
        splashAd.showSplash(this.container);
        // The timeout stays armed until an exposure cancels it (see onAdExpose); the switch fires
        // after delayMillis.
        scheduleTimeout();
        scheduleSwitch();
    }

    @Override
    public void release() {
        // Timers are cancelled before releasing, so no pending runnable touches the ads or maps
        // after they are cleared and nulled.
        cancelSwitch();
        cancelTimeout();
        releaseSplashAds();
        if (splashAds != null) {
            splashAds.clear();
            splashAds = null;
        }
        if (adMap != null) {
            adMap.clear();
            adMap = null;
        }
        currentAdInfo = null;
        listenerStatus = null;
    }

    /**
     * 释放当前展示的广告
     */
    private void releaseCurrentAd() {
        // Only the outgoing ad of a two-ad cycle is released; with fewer ads there is nothing to
        // swap to, so the visible ad stays.
        if (currentAdInfo == null || adMap == null || adMap.size() < 2) return;
        try {
            ADXiluSplashAd lastSplashAd = adMap.get(currentAdInfo);
            if (lastSplashAd != null) {
                ADXiluViewUtil.removeSelfFromParent(lastSplashAd.getContainer());
                lastSplashAd.release();
            }
        } catch (Exception e) {
            reportError(-20124, "开屏广告出现未知异常");
        }
    }

    /**
     * 展示下一条开屏广告
     */
    public void showNextAd() {
        if (switching) return;
        switching = true;
        // Drops the pending timed switch so that a manual call and the timer do not both act.
        cancelSwitch();
        releaseCurrentAd();
        if (currentAdInfo == null || adMap == null || adMap.size() < 2) return;
        // With two ads received, removing the outgoing key leaves only the spare, which the
        // iterator then returns.
        adMap.remove(currentAdInfo);
        try {
            currentAdInfo = adMap.keySet().iterator().next();
            ADXiluSplashAd splashAd = adMap.get(currentAdInfo);
            if (splashAd != null) {
                // State 2 tells handleError that a later failure comes from the replacement, which
                // ends the splash with a close.
                showState = 2;
                splashAd.showSplash(container);
            }
        } catch (Exception e) {
            reportError(-20125, "开屏广告出现未知异常");
        }
    }

    /**
     * 展示开屏广告
     */
    public void showSplash() {
        // Same checks as showSplash(ViewGroup), but this uses the container given to the
        // deprecated constructor.
        if ((currentAdInfo == null && adMap == null) || adMap.size() == 0) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }
        if (container == null || container.getVisibility() != View.VISIBLE) {
            reportError(-20130, "开屏父布局为空或不可见");
            return;
        }
        ADXiluSplashAd splashAd = adMap.get(currentAdInfo);
        if (splashAd == null) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }
        if (splashShown) {
            ADXiluLogUtil.d("已经调用展示，请勿重复调用");
            return;
        }
        splashShown = true;
        showState = 1;
        splashAd.showSplash(this.container);
        scheduleTimeout();
        scheduleSwitch();
    }

    @Deprecated
    public void setSkipView(View skipView, long delayMillis) {
        if (skipView != null) {
            skipView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置开屏广告监听
     */
    @Override
    public void setListener(ADXiluSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * 重置内部状态，准备新一次请求/展示周期
     */
    private void resetState() {
        cancelTimeout();
        cancelSwitch();
        // The previous cycle's ads are detached and released before the list is cleared, so their
        // views do not stay attached.
        releaseSplashAds();
        if (splashAds != null) splashAds.clear();
        if (adMap != null) adMap.clear();
        // A fresh status object opens every callback for forwarding again in the new cycle.
        listenerStatus = new ListenerStatus();
        currentAdInfo = null;
        showState = 0;
        failCount = 0;
        switching = false;
        splashShown = false;
    }

    private void releaseSplashAds() {
        if (splashAds == null) return;
        for (ADXiluSplashAd ad : splashAds) {
            ADXiluViewUtil.removeSelfFromParent(ad.getContainer());
            ad.release();
        }
    }

    private void applyStrategy(String unitId) {
        displayStrategy = AdRequestRecordManager.getInstance().getStrategy(unitId);
        // No strategy for the unit means a single request.
        if (displayStrategy == null) {
            adCount = 1;
            return;
        }
        long millis = displayStrategy.getTriggerTimeMillis();
        // Only a trigger delay strictly between 0 and 5000 ms can enable two requests; for
        // example, 3000 sets delayMillis to 3000, and if neither filter applies and shouldDisplay
        // is true, adCount becomes 2.
        if (millis > 0 && millis < 5000) {
            delayMillis = millis;
            if (displayStrategy.checkIntervalFilter()) {
                adCount = 1;
                return;
            }
            // The request is recorded after the interval check but before the count check, so a
            // request stopped by the count filter is still recorded.
            displayStrategy.markRequested();
            if (displayStrategy.checkCountFilter()) {
                adCount = 1;
                return;
            }
            if (displayStrategy.shouldDisplay()) {
                adCount = 2;
                return;
            }
            adCount = 1;
            return;
        }
        adCount = 1;
    }

    private void loadSplashAd(String unitId) {
        // The child takes the immersive flag, platform and extra params as they are at load time;
        // setters called later change only this wrapper.
        ADXiluSplashAd splashAd = new ADXiluSplashAd(getActivity());
        if (splashAds == null) {
            splashAds = new ArrayList<>();
        }
        splashAds.add(splashAd);
        splashAd.setImmersive(immersive);
        splashAd.setOnlySupportPlatform(supportPlatform);
        splashAd.setLocalExtraParams(localExtraParams);
        splashAd.setListener(new ADXiluSplashAdListener() {
            @Override
            public void onAdReceive(ADXiluAdInfo adInfo) {
                if (adMap == null) {
                    adMap = new HashMap<>();
                }
                // Every received ad is stored before the duplicate check, so the spare stays
                // available to showNextAd even though its receive is not forwarded.
                adMap.put(adInfo, splashAd);
                if (listenerStatus != null) {
                    if (listenerStatus.isAdReceive()) return;
                    listenerStatus.setAdReceive(true);
                }
                currentAdInfo = adInfo;
                if (listener != null) {
                    listener.onAdReceive(adInfo);
                }
                // The timeout starts at receive time, so an ad that is never shown is still closed
                // after 5500 ms, or after delayMillis plus 5500 ms when two ads were requested.
                scheduleTimeout();
                if (pendingShow) {
                    // The flag is cleared after showing, so a later receive does not show again.
                    showSplash(container);
                    pendingShow = false;
                }
            }

            @Override
            public void onAdFailed(ADXiluError err) {
                handleError(err, splashAd);
            }

            @Override
            public void onAdExpose(ADXiluAdInfo adInfo) {
                if (listenerStatus != null) {
                    if (listenerStatus.isAdExpose()) {
                        // With two ads the timeout must cover the switch, so it is cancelled only
                        // on the second exposure, which comes from the replacement and is not
                        // forwarded.
                        if (adCount == 2) cancelTimeout();
                        return;
                    }
                    listenerStatus.setAdExpose(true);
                }
                if (listener != null) {
                    listener.onAdExpose(adInfo);
                }
                if (adCount == 1) {
                    cancelTimeout();
                }
            }

            @Override
            public void onAdClick(ADXiluAdInfo adInfo) {
                // A click stops both the pending switch and the timeout, so the clicked ad is
                // neither swapped out nor closed by the timer.
                cancelSwitch();
                cancelTimeout();
                if (listenerStatus != null) {
                    if (listenerStatus.isAdClick()) return;
                    listenerStatus.setAdClick(true);
                }
                if (listener != null) {
                    listener.onAdClick(adInfo);
                }
            }

            @Override
            public void onAdClose(ADXiluAdInfo adInfo) {
                handleClose(adInfo);
            }

            @Override
            public void onAdSkip(ADXiluAdInfo adInfo) {
                // A skip cancels only the switch; the timeout is left armed.
                cancelSwitch();
                if (listenerStatus != null) {
                    if (listenerStatus.isAdSkip()) return;
                    listenerStatus.setAdSkip(true);
                }
                if (listener != null) {
                    listener.onAdSkip(adInfo);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onReward(ADXiluAdInfo adInfo) {
                if (listener != null) {
                    listener.onReward(adInfo);
                }
            }

        });
        // The listener and parameters are set before the load starts.
        splashAd.loadOnly(unitId);
    }

    /* ========================== 超时相关 ========================== */

    private void scheduleTimeout() {
        if (timeoutHandler != null && timeoutRunnable != null) {
            if (adCount == 1) {
                // For example, adCount 1 gives 5500 ms, while adCount 2 with delayMillis 3000
                // gives 8500 ms, which covers the switch and the second ad.
                timeoutHandler.postDelayed(timeoutRunnable, 5500L);
            } else {
                timeoutHandler.postDelayed(timeoutRunnable, delayMillis + 5500L);
            }
        }
    }

    /* ========================== 延迟切换相关 ========================== */
    private void scheduleSwitch() {
        // A delay of 0 turns switching off.
        if (mainHandler != null && delayMillis > 0) {
            mainHandler.postDelayed(switchRunnable, delayMillis);
        }
    }

    /**
     * 错误分发
     *
     * @param error  错误信息
     * @param splash 当前开屏广告
     */
    public void handleError(ADXiluError error, ADXiluSplashAd splash) {
        // Counted before the listener check, so failures still add up when no listener is set.
        failCount++;
        if (listener == null) return;
        try {
            if (error == null) {
                reportError(-20131, "开屏广告错误信息为空");
                return;
            }
            ADXiluLogUtil.d(error.toString());
            // Reports when the only load failed, or when every load did; for example, with adCount
            // 2 this happens on the second failure.
            if (adCount == 1 || failCount == adCount) {
                notifyFailed(error);
                return;
            }
            if (adMap == null) return;
            // A null map means nothing has been received yet, so the cycle waits for the other
            // load; a failure from an ad missing from a non-empty map, such as the spare failing
            // to load, is ignored.
            if (adMap.size() > 0 && !adMap.containsValue(splash)) return;
            // During the first display a failure swaps to the spare if one was received; during
            // the second display it closes the splash; before display (state 0) nothing is
            // reported.
            if (showState == 1) {
                if (adMap != null && adMap.size() > 1) {
                    showNextAd();
                } else {
                    notifyFailed(error);
                }
            } else if (showState == 2) {
                if (currentAdInfo != null) {
                    handleClose(currentAdInfo);
                } else {
                    reportError(-20132, "开屏广告对象为空");
                }
            }
        } catch (Exception e) {
            reportError(-20126, "开屏广告出现未知异常");
        }
    }

    /**
     * Wraps the code and message in an ADXiluError and passes it to notifyFailed, which also stops
     * both timers.
     */
    public void reportError(int code, String msg) {
        ADXiluError error = new ADXiluError(code, msg);
        notifyFailed(error);
    }

    private void notifyFailed(ADXiluError error) {
        cancelSwitch();
        cancelTimeout();
        // A null error still cancels the timers but sends no callback.
        if (listener != null && error != null) {
            listener.onAdFailed(error);
        }
    }

    public void handleClose(ADXiluAdInfo adInfo) {
        cancelSwitch();
        cancelTimeout();
        if (listenerStatus != null) {
            // Only the first close of a cycle reaches the caller, whether it comes from a child
            // ad, the timeout or handleError.
            if (listenerStatus.isAdClose()) return;
            listenerStatus.setAdClose(true);
        }
        // A null info still marks the cycle closed but sends no callback.
        if (listener != null && adInfo != null) {
            listener.onAdClose(adInfo);
        }
    }
}
