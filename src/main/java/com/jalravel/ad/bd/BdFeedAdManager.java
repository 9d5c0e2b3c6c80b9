package com.jalravel.ad.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.jalravel.ad.IAdLoader;

/**
 * Feed ads through Baidu native ads; holds no SDK object between calls.
 */
public class BdFeedAdManager implements IBdAdManager {

    private static final String TAG = "BdFeedAdManager";

    private IAdLoader.ICallback mCallback;

    private Activity mContext;

    public BdFeedAdManager(Activity activity) {
        mContext = activity;
    }

    public BdFeedAdManager setCallback(IAdLoader.ICallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void loadAd(final String code) {
        // The native manager is created per call and kept only in a local variable.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(mContext, code);
    }

    @Override
    public void destory() {
    }


}
