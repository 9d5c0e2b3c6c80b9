/*
 * Loads and plays one rewarded video ad for a chosen ad network. The constructor picks a loader
 * from the reward info's channel and starts loading right away, so playRewardAd is meant to be
 * called afterwards. A granted reward is reported through Callback with the value 1, and a failed
 * load shows a toast.
 */
package com.valmerix.xiju.ad;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valmerix.xiju.ad.bd.BdAdLoader;
import com.valmerix.xiju.ad.csj.CsjAdLoader;
import com.valmerix.xiju.ad.gdt.GdtAdLoader;

public class AdRewardDirect {

  private IAdLoader mloader = null;

  private AdRewardInfo mReward;

  private Activity mContext;

  private Callback mCallback;

  public interface Callback {
    void onReward(int ok);
  }

  public AdRewardDirect(@NonNull Activity context, AdRewardInfo rewardInfo, Callback callback) {
    mContext = context;
    mReward = rewardInfo;
    mCallback = callback;
    // Loading starts at construction so the video can be fetched before the caller asks to play
    // it.
    cacheRewardAd(mReward.channel, mReward.code, mReward.noCache);
  }

  /**
   * An unknown channel leaves mloader null, and then no callback is set and no request is made.
   */
  public void cacheRewardAd(final AdInfo.AdChannel channel, String code, Boolean noCache) {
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

    if (mloader != null) {
      mloader.setCallback(new IAdLoader.IRewardCallback() {

        @Override
        public void onReward() {
          mCallback.onReward(1);
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onRenderView(final View adView, int w, int h) {
        }

        @Override
        public void onFailed(String msg) {
          Toast.makeText(mContext, "暂时没有视频，请稍后再试！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDisliked(int position, String value) {

        }

        @Override
        public void onADClosed() {
        }

        @Override
        public void onADExposure() {
        }
      });
      // The request here is always typed REWARD; channel, code and noCache are passed through as
      // given.
      AdInfo adInfo = new AdInfo();
      adInfo.type = AdInfo.AdInfoType.REWARD;
      adInfo.channel = channel;
      adInfo.code = code;
      adInfo.noCache = noCache;
      mloader.loadAd(adInfo);
    }
  }

  /*
   *ad展示。
   */
  public void playRewardAd() {
    mloader.playReward();
  }
}
