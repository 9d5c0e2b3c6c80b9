/*
 * Routes a generic ad request to the Baidu manager that matches its type, passes the caller's
 * callback along, and later tears that manager down. Each loadAd call picks and starts one
 * manager, replacing the last one. destory releases that manager together with the activity and
 * callback.
 */
package com.valmerix.xiju.ad.bd;

import android.app.Activity;

import com.valmerix.xiju.ad.AdInfo;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.Logger;

public class BdAdLoader implements IAdLoader {
    private static final String TAG = "BdAdLoader";

    private Activity mContext;
    private ICallback mCallback;

    private IBdAdManager mADManager;
    public BdAdLoader(Activity context) {
        this.mContext = context;
    }

    @Override
    public void setCallback(IAdLoader.ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void loadAd(AdInfo adInfo) {
        // A type outside these three leaves mADManager as it was, so an earlier manager, if there
        // is one, loads the new code.
        if (adInfo.type == AdInfo.AdInfoType.BANNER) {
            mADManager = new BdBannerAdManager(mContext)
                    .setAdSize(adInfo.width, adInfo.height)
                    .setCallback(mCallback);
        } else if (adInfo.type == AdInfo.AdInfoType.FEED) {
            mADManager = new BdFeedAdManager(mContext)
                    .setCallback(mCallback);
        } else if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            mADManager = new BdRewardVideoAdManager(mContext);
            // Reward events need the richer callback; with a plain ICallback the reward manager
            // gets none and only logs its events.
            if (mCallback instanceof IAdLoader.IRewardCallback) {
                ((BdRewardVideoAdManager) mADManager).setCallback((IRewardCallback) mCallback);
            }
        }
        if (null != mADManager) {
            mADManager.loadAd(adInfo.code);
        }
    }

    @Override
    public void playReward() {

    }

    @Override
    public void destory() {
        try {

            if (null != mADManager) {
                mADManager.destory();
            }
            mCallback = null;
            mContext = null;

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
