/*
 * Wraps a TTAdSdk full-screen video ad. setAdapterAdInfo makes this object the ad's interaction
 * listener, and showFullScreenVod plays the ad once in the given Activity. The SDK's show,
 * bar-click, close and completion callbacks are relayed to the listener on the main thread. On
 * show it first stores the ECPM the SDK reports as the bid value, then reports exposure.
 * releaseAdapter detaches the ad and drops the handler so late callbacks are ignored.
 */
package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.csj.listener.CustomDownloadListener;

public class FullScreenVodAdInfo extends BaseAdInfo<ADXiluFullScreenVodAdListener, TTFullScreenVideoAd>
        implements ADXiluFullScreenVodAdInfo, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private boolean isShown;
    private Handler handler = new Handler(Looper.getMainLooper());

    public FullScreenVodAdInfo(String codeId) {
        super(codeId);
    }

    @Override
    public void showFullScreenVod(Activity activity) {
        // isReady and hasExpired are constant here, so the show is skipped only for a null
        // Activity, a released or missing ad, or an earlier show. Nothing is reported when it is
        // skipped.
        if (activity != null && !isReleased() && isReady() && getAdapterAdInfo() != null && !hasShown() && !hasExpired()) {
            isShown = true;
            getAdapterAdInfo().showFullScreenVideoAd(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void onAdShow() {
        // Once releaseAdapter has nulled the handler, SDK callbacks are dropped rather than
        // delivered.
        if (handler != null) {
            handler.post(() -> {
                // 获取穿山甲SDK返回的实际ECPM并设置
                if (getAdapterAdInfo() != null &&
                        getAdapterAdInfo().getMediationManager() != null &&
                        getAdapterAdInfo().getMediationManager().getShowEcpm() != null) {
                    try {
                        String ecpmStr = getAdapterAdInfo().getMediationManager().getShowEcpm().getEcpm();
                        // The value is floored at 0 and truncated toward zero: "35.9" gives 35 and
                        // "-2" gives 0. An unparsable string throws, is caught and printed, and
                        // leaves the bid unchanged, while exposure is still reported below.
                        if (ecpmStr != null && !ecpmStr.isEmpty()) {
                            double ecpmDouble = Double.parseDouble(ecpmStr);
                            if (ecpmDouble < 0) {
                                ecpmDouble = 0;
                            }
                            int ecpmCent = (int) ecpmDouble;
                            setBidECPMCent(ecpmCent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (getAdListener() != null) {
                    getAdListener().onAdExpose(this);
                }
            });
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (handler != null) {
            handler.post(() -> {
                if (getAdListener() != null) {
                    getAdListener().onAdClick(this);
                }
            });
        }
    }

    @Override
    public void onAdClose() {
        if (handler != null) {
            handler.post(() -> {
                if (getAdListener() != null) {
                    getAdListener().onAdClose(this);
                }
            });
        }
    }

    @Override
    public void onVideoComplete() {
        if (handler != null) {
            handler.post(() -> {
                if (getAdListener() != null) {
                    getAdListener().onVideoComplete(this);
                }
            });
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void setAdapterAdInfo(TTFullScreenVideoAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if (getAdapterAdInfo() != null) {
            // 交互类型4为下载类广告，设置下载监听
            if (4 == getAdapterAdInfo().getInteractionType()) {
                getAdapterAdInfo().setDownloadListener(new CustomDownloadListener());
            }

            getAdapterAdInfo().setFullScreenVideoAdInteractionListener(this);
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Runs after the base release. The override's listener setup is skipped whenever
        // getAdapterAdInfo then returns null.
        setAdapterAdInfo(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
