/*
 * Wraps a KsRewardVideoAd so the SDK can show it as a rewarded video and hear its playback events.
 * When the platform ad is attached, this object registers itself as that ad's interaction
 * listener. Each platform callback is then relayed to the ADXiluRewardVodAdListener held by the
 * base class, if one is set. showRewardVod plays the ad at most once, using the orientation and
 * mute choices fixed at construction.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVodAdInfo extends BaseAdInfo<ADXiluRewardVodAdListener,KsRewardVideoAd> implements ADXiluRewardVodAdInfo , KsRewardVideoAd.RewardAdInteractionListener{

    /**
     * Set once the show request is made and never reset, so later showRewardVod calls do nothing.
     */
    private boolean isShown;
    private boolean showLandscape;
    private boolean isMute;

    public RewardVodAdInfo(String platformPosId,boolean showLandscape,boolean isMute) {
        super(platformPosId);
        this.showLandscape=showLandscape;
        this.isMute=isMute;
    }

    @Override
    public void setAdapterAdInfo(KsRewardVideoAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if(getAdapterAdInfo()!=null){
            getAdapterAdInfo().setRewardAdInteractionListener(this);
        }
    }

    @Override
    public void showRewardVod(Activity activity) {
        // If any guard fails, the call is ignored without notifying the listener; hasExpired
        // always returns false here, so it never blocks.
        if(activity!=null&&!isReleased()&&isReady()&&getAdapterAdInfo()!=null&&!hasShown()&&!hasExpired()){
            // Sound is on unless the ad is muted.
            getAdapterAdInfo().showRewardVideoAd(activity,new KsVideoPlayConfig.Builder()
                    .showLandscape(showLandscape)
                    .videoSoundEnable(!isMute)
                    .build());
            isShown=true;
        }
    }

    @Override
    public Map<String, Object> getRewardMap() {
        // Always a new, empty map; the map passed to onRewardVerify is not kept.
        return new HashMap<>();
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        // Left to the platform ad's isAdEnable flag; isShown and release state are not checked
        // here.
        return getAdapterAdInfo()!=null&&getAdapterAdInfo().isAdEnable();
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Passing null goes through the override above, which skips listener registration.
        setAdapterAdInfo(null);
    }

    @Override
    public void onAdClicked() {
        if(getAdListener()!=null){
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onPageDismiss() {
        if(getAdListener()!=null){
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onVideoPlayError(int i, int i1) {
        if(getAdListener()!=null){
            // The second platform code has no field in ADXiluError and survives only in the
            // message text, e.g. codes 3 and 7 give code 3 with message "extraCode : 7".
            getAdListener().onVideoError(this,new ADXiluError(i,"extraCode : "+i1));
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if(getAdListener()!=null){
            getAdListener().onVideoComplete(this);
        }
    }

    @Override
    public void onVideoPlayStart() {
        if(getAdListener()!=null){
            // Exposure is reported when playback starts.
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onVideoSkipToEnd(long l) {

    }

    @Override
    public void onRewardVerify() {
        if(getAdListener()!=null){
            getAdListener().onReward(this);
        }
    }

    @Override
    public void onExtraRewardVerify(int i) {

    }

    @Override
    public void onRewardVerify(Map<String, Object> map) {
        if(getAdListener()!=null){
            // Both reward-verify callbacks raise the same onReward event.
            getAdListener().onReward(this);
        }
    }

    @Override
    public void onRewardStepVerify(int i, int i1) {

    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
