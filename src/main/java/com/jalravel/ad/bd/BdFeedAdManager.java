/*
 * Requests one Baidu express (template) feed ad for a placement code, renders the first response,
 * and relays exposure, render success and failures to an IAdLoader.ICallback. Rendering is started
 * here, and the rendered view and its size reach the caller only through onRenderView.
 */
package com.jalravel.ad.bd;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.jalravel.ad.IAdLoader;

import java.util.List;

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
        // The native manager is local, so each loadAd call sends an independent request with
        // default request parameters.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(mContext, code);
        mBaiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(),
                new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // A null or empty result ends the load with no callback at all, not even onFailed.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first response is used. Any others in the list are ignored.
                ExpressResponse response = list.get(0);
                response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdExposed() {
                        if (mCallback != null) {
                            mCallback.onADExposure();
                        }
                    }

                    @Override
                    public void onAdRenderFail(View adView, String reason, int code) {
                        if (mCallback != null) {
                            mCallback.onFailed(reason);
                        }
                    }

                    @Override
                    public void onAdRenderSuccess(View adView, float width, float height) {
                        if (mCallback != null) {
                            // The SDK's float sizes are cut to int by truncation, so 320.9 becomes
                            // 320.
                            mCallback.onRenderView(adView, (int) width, (int) height);
                        }
                    }

                    @Override
                    public void onAdUnionClick() {
                    }
                });
                response.render();
            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse response) {
                if (mCallback != null) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse response) {
                if (mCallback != null) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    @Override
    public void destory() {
    }


}
