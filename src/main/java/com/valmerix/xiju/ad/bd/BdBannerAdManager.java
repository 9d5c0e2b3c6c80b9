/*
 * Requests a Baidu banner for a slot id and hands the view to the callback, sized to fit the
 * screen. setAdSize and setCallback are chained before loadAd. loadAd creates the AdView, attaches
 * the listener, then posts the view to a main-looper handler. That handler computes the on-screen
 * size from the stored ratio and passes the view and its size in dp to onRenderView. The view is
 * handed over before the SDK reports it ready, and a later failure reaches the callback through
 * onFailed.
 */
package com.valmerix.xiju.ad.bd;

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
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.UIUtils;

import org.json.JSONObject;

/**
 * 百度 Banner 广告
 */
public class BdBannerAdManager implements IBdAdManager {
    private static final String TAG = "BdBannerAdManager";

    private Activity mContext;
    /**
     * Only the ratio of these two matters; they are the slot size given by the caller, not the
     * drawn size.
     */
    private int scaledWidth;
    private int scaledHeight;

    private IAdLoader.ICallback mCallback;

    public BdBannerAdManager(Activity context) {
        this.mContext = context;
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
    public void destory() {
        mCallback = null;
        mContext = null;
    }

    @Override
    public void loadAd(String adId) {
        AdView adView = new AdView(mContext, adId); //adId为创建的广告位ID
        bindAdListener(adView);

        // A fresh handler per load, bound to the main looper, so the view reaches the callback on
        // the UI thread whichever thread called loadAd.
        MessageHandler handler = new MessageHandler();
        Message message = Message.obtain();
        // what 1 is the only message the handler acts on.
        message.what = 1;
        message.obj = adView;
        handler.sendMessage(message);
    }

    /**
     * 设置广告监听器
     */
    private void bindAdListener(AdView adView) {
        // These events are only logged, except a failure, which tells the callback so the banner
        // already handed over by the handler in loadAd can be taken down.
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                // 该回调表示广告请求成功。
                Log.w(TAG, "onAdReady " + adView);
            }

            @Override
            public void onAdShow(JSONObject info) {
                // 该回调表示广告以及展现，包含曝光。
                Log.w(TAG, "onAdShow " + info.toString());
            }

            @Override
            public void onAdClick(JSONObject info) {
                // 此回调表示用户点击。
                Log.w(TAG, "onAdClick " + info.toString());
            }

            @Override
            public void onAdFailed(String reason) {
                // 此回调标识广告请求失败。
                Log.w(TAG, "onAdFailed " + reason);
                if (mCallback != null) {
                    mCallback.onFailed(reason);
                }
            }

            @Override
            public void onAdSwitch() {
                // 该回调标识广告开始刷新。
                Log.w(TAG, "onAdSwitch");
            }

            @Override
            public void onAdClose(JSONObject arg0) {
                // 该回调标识用户关闭了广告。
                Log.w(TAG, "onAdClose");
            }
        });
    }

    private class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //获取手机的宽和高的尺寸
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay()
                        .getMetrics(dm);
                // The shorter screen side is used so the banner fits in either orientation; for
                // example, a 1080x2340 screen gives 1080.
                int bannerWidth = Math.min(dm.widthPixels, dm.heightPixels);
                // Multiplying before dividing keeps integer precision: with a 600x150 slot,
                // 1080*150/600 = 270 px. scaledWidth must be nonzero, since it is the divisor.
                int bannerHeight = bannerWidth * scaledHeight / scaledWidth;

                // With no callback the loaded view is simply not shown.
                if (mCallback != null) {
                    Log.i(TAG, "onBannerShow");
                    mCallback.onRenderView(
                            (AdView) msg.obj,
                            UIUtils.px2dip(mContext, bannerWidth),
                            UIUtils.px2dip(mContext, bannerHeight)
                    );
                }

            }
        }
    }
}
