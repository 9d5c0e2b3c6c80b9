/*
 * Loads a rewarded video ahead of time, plays it on request and reports the reward through a
 * Callback. The constructor starts loading at once through cacheRewardAd. That method picks a GDT,
 * BAIDU or CSJ loader by channel and keeps it in mloader, and playRewardAd later asks the same
 * loader to play.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.jalravel.ad.bd.BdAdLoader;
import com.jalravel.ad.csj.CsjAdLoader;
import com.jalravel.ad.gdt.GdtAdLoader;

public class AdRewardDirect {
    public interface Callback {
        void onReward(int type);
    }

    private Activity mContext;
    private Callback mCallback;
    private AdRewardInfo mReward;
    private IAdLoader mloader = null;

    public AdRewardDirect(Activity context, AdRewardInfo reward, Callback callback) {
        this.mContext = context;
        this.mReward = reward;
        this.mCallback = callback;

        // Loading starts as soon as the object is built and follows the reward's noCache flag.
        cacheRewardAd(reward.channel, mReward.code, mReward.noCache);
    }

    public void cacheRewardAd(AdInfo.AdChannel channel, String code, Boolean noCache) {

        switch (channel) {
            case GDT:
                mloader = new GdtAdLoader(mContext);
                break;
            case BAIDU:
                mloader = new BdAdLoader(mContext);
                break;
            case CSJ:
                mloader = new CsjAdLoader(mContext);
                break;
            default:
                break;
        }

        // An unknown channel leaves mloader null, and then nothing is loaded.
        if (mloader == null) {
            return;
        }

        mloader.setCallback(new IAdLoader.IRewardCallback() {
            @Override
            public void onRenderView(View v, int w, int h) {

            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(mContext, "暂时没有视频，请稍后再试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDisliked(int type, String desc) {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onReward() {
                // A granted reward always reports type 1 to the caller.
                mCallback.onReward(1);
            }

            @Override
            public void onVideoComplete() {

            }
        });

        AdInfo ad = new AdInfo();
        ad.type = AdInfo.AdInfoType.REWARD;
        ad.channel = channel;
        ad.code = code;
        ad.noCache = noCache;

        mloader.loadAd(ad);
    }


    /**
     * Plays the video loaded by cacheRewardAd, so a supported channel must have set mloader first.
     */
    public void playRewardAd() {
        mloader.playReward();
    }


}
