/*
 * Puts a Baidu SplashAd into the SDK's splash container and adjusts its layout after it appears.
 * showSplash shows the ad, schedules centering of its view, sets up the skip view and countdown,
 * adds a platform logo and marks the ad shown; isReady turns false after that or after release.
 * releaseAdapter destroys the Baidu ad and clears the reference.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.SplashAd;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.bqt.R;
import com.jaldavan.sdk.util.ADXiluDisplayUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class SplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, SplashAd> implements ADXiluSplashAdInfo {

    private boolean isShown;

    public SplashAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public void showSplash(final ADXiluSplashAdContainer container) {
        if (container == null || isReleased() || getAdapterAdInfo() == null) {
            return;
        }
        if (hasShown() || hasExpired()) {
            return;
        }

        // The first posted task runs about 150 ms after show and the nested one about 300 ms after
        // it, giving the Baidu view time to be added and measured.
        getAdapterAdInfo().show(container);
        // 适配百度联盟开屏广告，使广告View在ADXiluSplashAdContainer居中对齐，150ms后执行这段代码
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                View adView = null;
                // 在布局查看器查看百度联盟展示的View层级顺序
                // 1. 百度联盟展示的View是ADXiluSplashAdContainer的第一个子View
                if (container.getChildCount() > 0) {
                    adView = container.getChildAt(0);
                }
                // 2. 如果该子ADView为空不处理
                if (adView == null) {
                    return;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                adView.setLayoutParams(params);
                final View finalAdView = adView;
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 居中后仍无尺寸时改为铺满容器
                        if (finalAdView.getWidth() <= 0 || finalAdView.getHeight() <= 0) {
                            finalAdView.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                            ));
                        }
                    }
                }, 150); // 150ms后执行
            }
        }, 150); // 150ms后执行

        // With a skip view configured, the container adds it and starts the countdown; otherwise
        // any custom skip view is removed.
        if (container.isSetSkipView()) {
            container.addSkipView();
            container.startCountDown();
        } else {
            container.removeCustomSkipView();
        }

        // 添加LOGO
        ADXiluViewUtil.addLogoToAdView(
                container, 0, R.drawable.adxilu_baidu_platform_icon2,
                ADXiluDisplayUtil.dp2px(10),
                ADXiluDisplayUtil.dp2px(14),
                ADXiluDisplayUtil.dp2px(14),
                0.3f
        );

        container.forceAddSkipView();
        // Set only after every step above, so if show throws, the ad stays not shown and isReady
        // can still report ready.
        isShown = true;
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        return getAdapterAdInfo() != null && !isReleased() && !hasShown();
    }

    @Override
    public String getMaterialId() {
        return getPlatformPosId();
    }

    @Override
    public void releaseAdapter() {
        if (getAdapterAdInfo() != null) {
            // destroy is guarded so that an exception from it still lets the base release and the
            // reference clearing run.
            try {
                getAdapterAdInfo().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.releaseAdapter();
        setAdapterAdInfo(null);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
