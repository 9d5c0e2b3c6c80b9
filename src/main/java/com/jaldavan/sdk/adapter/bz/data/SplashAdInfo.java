/*
 * Shows a platform splash inside the splash container and links the container's skip handling to
 * the platform. showSplash renders the ad, hands over the ad listener, and either starts the
 * countdown skip view or removes the custom one. It then adds a close-icon logo, names the
 * platform's skip button id and registers a skip action that cancels the splash. The shown flag is
 * set only after all of this, so a successful call happens at most once.
 */
package com.jaldavan.sdk.adapter.bz.data;

import android.content.Context;

import com.beizi.fusion.SplashAd;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.core.R;
import com.jaldavan.sdk.util.ADXiluDisplayUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class SplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, SplashAd> implements ADXiluSplashAdInfo {
    private boolean isShown;

    public SplashAdInfo(String placementId) {
        super(placementId);
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer splashContainer) {
        if (splashContainer == null) {
            return;
        }
        if (isReleased()) {
            return;
        }
        if (getAdapterAdInfo() == null) {
            return;
        }
        if (hasShown()) {
            return;
        }
        if (hasExpired()) {
            return;
        }
        getAdapterAdInfo().show(splashContainer);
        splashContainer.setSplashAdListener(getAdListener());
        if (splashContainer.isSetSkipView()) {
            splashContainer.addSkipView();
            splashContainer.startCountDown();
        } else {
            splashContainer.removeCustomSkipView();
        }

        // Draws the close icon as a logo on the ad, with the dp sizes converted to pixels for the
        // current display.
        ADXiluViewUtil.addLogoToAdView(splashContainer, 0, R.drawable.adxilu_icon_close, ADXiluDisplayUtil.dp2px(10),
                ADXiluDisplayUtil.dp2px(14), ADXiluDisplayUtil.dp2px(14), 0.3f);
        // Called in either case of the isSetSkipView branch above.
        splashContainer.forceAddSkipView();
        // Tells the container which platform view id acts as the skip button.
        splashContainer.setPlatformSkipViewIds("jad_splash_skip_btn");
        // Held in a local so that the skip Runnable keeps the platform object even after
        // releaseAdapter clears it.
        SplashAd splashAd = getAdapterAdInfo();
        if (splashAd != null) {
            Context context = splashContainer.getContext();
            splashContainer.setPlatformSkipAction(new Runnable() {
                @Override
                public void run() {
                    // Cancels the platform splash with the container's context when the skip
                    // action runs.
                    splashAd.cancel(context);
                }
            }, true);
        }

        // Unlike the other formats, the flag is set last, so an exception during setup leaves the
        // splash not marked as shown.
        isShown = true;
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
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        setAdapterAdInfo(null);
    }
}
