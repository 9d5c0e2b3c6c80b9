/*
 * Wraps a KsSplashScreenAd so it can be drawn into an ADXiluSplashAdContainer. The platform
 * interaction listener is given at construction, and showSplash needs it to obtain the ad's view.
 * showSplash hands the SDK splash listener to the container, adds the view centred, adds a
 * platform logo and registers the platform's skip view ids. isShown limits showing to one
 * successful call, and isReady turns false once the ad is shown or released.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.view.View;
import android.widget.RelativeLayout;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.ks.R;
import com.jaldavan.sdk.util.ADXiluDisplayUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class SplashAdInfo extends BaseAdInfo<ADXiluSplashAdListener, KsSplashScreenAd> implements ADXiluSplashAdInfo {

    private boolean isShown;
    private KsSplashScreenAd.SplashScreenAdInteractionListener listener;

    public SplashAdInfo(String platformPosId, KsSplashScreenAd.SplashScreenAdInteractionListener listener) {
        super(platformPosId);
        this.listener=listener;
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer container) {
        // A failed guard returns quietly; isShown stays false, so a later call can try again.
        if(container==null||isReleased()||getAdapterAdInfo()==null||hasShown()||hasExpired()||listener==null){
            return;
        }
        container.removeCustomSkipView();
        container.setSplashAdListener(getAdListener());
        // Clears earlier content so that only this ad's view remains.
        container.removeAllViews();
        View view=getAdapterAdInfo().getView(container.getContext(),listener);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        ADXiluViewUtil.addAdViewToAdContainer(container,view);
        // Fall back to full size if the ad view has not been laid out yet
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 120 ms later on the container's queue; a width or height of 0 is the only
                // trigger, so a view that is already sized keeps its centred wrap-content layout.
                if(view.getWidth()<=0||view.getHeight()<=0){
                    view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }
        },120);
        ADXiluViewUtil.addLogoToAdView(container, 1, R.drawable.adxilu_kuaishou_platform_icon, ADXiluDisplayUtil.dp2px(10),ADXiluDisplayUtil.dp2px(12),ADXiluDisplayUtil.dp2px(12),0.5f);
        container.forceAddSkipView();
        // Registers the four platform skip view names: left and right, in plain and circular
        // styles.
        container.setPlatformSkipViewIds("ksad_splash_skip_right_view","ksad_splash_skip_left_view","ksad_splash_circle_skip_right_view","ksad_splash_circle_skip_left_view");
        isShown=true;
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
    public boolean isReady() {
        KsSplashScreenAd adapter=getAdapterAdInfo();
        if(adapter==null||isReleased()||hasShown()){
            return false;
        }
        return adapter.isAdEnable();
    }

    @Override
    public String getMaterialId() {
        // Returns the platform position id as the material id.
        return getPlatformPosId();
    }

    @Override
    public void releaseAdapter() {
        // After the base release, the listener is cleared, so showSplash returns early from then
        // on.
        super.releaseAdapter();
        setAdapterAdInfo(null);
        if(listener!=null){
            listener=null;
        }
    }
}
