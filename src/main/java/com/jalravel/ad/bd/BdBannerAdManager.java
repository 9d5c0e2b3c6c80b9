/*
 * Loads a Baidu banner AdView for a placement code and relays its events to an
 * IAdLoader.ICallback. Once the ad is ready, a main-thread handler works out a display size from
 * the screen and the configured aspect ratio, then passes the view to onRenderView. The caller is
 * left to place the view.
 */
package com.jalravel.ad.bd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.UIUtils;

import org.json.JSONObject;

public class BdBannerAdManager implements IBdAdManager {

    private static final String TAG = "BdBannerAdManager";

    private IAdLoader.ICallback mCallback;

    private Activity mContext;

    /**
     * These hold an aspect ratio, not pixel sizes. scaledWidth must be non-zero before an ad
     * becomes ready, because the handler divides by it.
     */
    private int scaledWidth;
    private int scaledHeight;

    public BdBannerAdManager(Activity activity) {
        mContext = activity;
    }

    public BdBannerAdManager setCallback(IAdLoader.ICallback callback) {
        mCallback = callback;
        return this;
    }

    public BdBannerAdManager setAdSize(int width, int height) {
        scaledWidth = width;
        scaledHeight = height;
        return this;
    }

    @Override
    public void loadAd(String code) {
        // The AdView is only built and given a listener here. It is shown solely through the
        // callback once onAdReady fires.
        AdView adView = new AdView(mContext, code);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = adView;
                // The ready event is posted to the main looper, so the size work and onRenderView
                // always run on the UI thread.
                new BannerShowHandler().sendMessage(msg);
            }

            @Override
            public void onAdShow(JSONObject info) {
                if (mCallback != null) {
                    mCallback.onADExposure();
                }
            }

            @Override
            public void onAdClick(JSONObject info) {
            }

            @Override
            public void onAdFailed(String reason) {
                if (mCallback != null) {
                    mCallback.onFailed(reason);
                }
            }

            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdClose(JSONObject info) {
                if (mCallback != null) {
                    mCallback.onADClosed();
                }
            }
        });
    }

    @Override
    public void destory() {
        mCallback = null;
        mContext = null;
    }

    private class BannerShowHandler extends Handler {

        public BannerShowHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The field is copied once so this message sees a single value, even if destory clears
            // it meanwhile. After destory nothing is rendered.
            Activity context = mContext;
            if (msg.what == 1 && context != null) {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getMetrics(dm);
                // The shorter screen side is used as the banner width, so the result holds in both
                // orientations.
                int absHeight = Math.min(dm.widthPixels, dm.heightPixels);
                // For example, a 1080×2340 screen and a 600:150 ratio give 1080 × 150 / 600 = 270
                // px. The multiplication comes first so integer division does not truncate the
                // ratio to zero.
                int height = absHeight * scaledHeight / scaledWidth;
                if (mCallback != null) {
                    Log.i(TAG, "onBannerShow");
                    // Both sizes are turned from pixels to dp before being reported.
                    mCallback.onRenderView((AdView) msg.obj, UIUtils.px2dip(context, absHeight),
                            UIUtils.px2dip(context, height));
                }
            }
        }
    }
}
