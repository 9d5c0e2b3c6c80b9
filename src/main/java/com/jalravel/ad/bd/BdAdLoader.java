/*
 * Picks a Baidu ad manager by ad type (banner, feed or reward video), gives it the host activity
 * and the caller's callback, and starts the load with the placement code. On destory it releases
 * the manager and drops both references.
 */
package com.jalravel.ad.bd;

import android.app.Activity;

import com.jalravel.ad.AdInfo;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.Logger;

public class BdAdLoader implements IAdLoader {

    private static final String TAG = "BdAdLoader";

    private ICallback mCallback;

    private Activity mContext;

    private IBdAdManager mADManager;

    public BdAdLoader(Activity activity) {
        mContext = activity;
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void loadAd(AdInfo adInfo) {

        // Each call builds a new manager and overwrites mADManager, so destory reaches only the
        // latest one.
        if (adInfo.type == AdInfo.AdInfoType.BANNER) {
            mADManager = new BdBannerAdManager(mContext).setAdSize(adInfo.width, adInfo.height)
                    .setCallback(mCallback);
        } else if (adInfo.type == AdInfo.AdInfoType.FEED) {
            mADManager = new BdFeedAdManager(mContext).setCallback(mCallback);
        } else if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            mADManager = new BdRewardVideoAdManager(mContext);
            // A reward manager takes only an IRewardCallback. With a plain ICallback it loads with
            // no callback and reports nothing.
            if (mCallback instanceof IRewardCallback) {
                ((BdRewardVideoAdManager) mADManager)
                        .setCallback((IRewardCallback) mCallback);
            }
        }

        if (mADManager != null)
            mADManager.loadAd(adInfo.code);
    }

    @Override
    public void playReward() {

    }

    @Override
    public void destory() {
        try {
            if (mADManager != null)
                mADManager.destory();
            mCallback = null;
            mContext = null;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
