/*
 * Wraps Baidu's native ad manager behind IBdAdManager for feed slots. loadAd builds a
 * BaiduNativeManager from the activity and the given slot id and keeps no reference to it; destory
 * has nothing to release.
 */
package com.valmerix.xiju.ad.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.valmerix.xiju.ad.IAdLoader;

public class BdFeedAdManager implements IBdAdManager {
    private static final String TAG = "BdFeedAdManager";

    private Activity mContext;
    private IAdLoader.ICallback mCallback;

    public BdFeedAdManager(Activity context) {
        this.mContext = context;
    }

    public BdFeedAdManager setCallback(IAdLoader.ICallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void destory() {
    }

    @Override
    public void loadAd(String adId) {
        new BaiduNativeManager(mContext, adId);
    }

}
