/*
 * Loads Pangle ads of four kinds (banner, feed, splash, reward video) through one TTAdNative
 * listener path and relays results to an ICallback. loadAd turns AdInfo into an AdSlot, then sends
 * it to a per-type loader. Banner and feed keep the first express ad in mExpressAd and render it,
 * and a shared listener reports exposure, render and dislike. Reward uses two steps: the ad is
 * stored on load, marked playable only once its video is cached, then shown by playReward, either
 * when the caller invokes it or at once when noCache is set. destory clears the callback and
 * context, so later events report nothing.
 */
package com.jalravel.ad.csj;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalravel.ad.AdInfo;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.Logger;
import com.jalravel.utils.TToast;
import com.jalravel.utils.UIUtils;

import java.util.List;

public class CsjAdLoader implements IAdLoader {

    private static final String TAG = "CsjAdLoader";

    private ICallback mCallback;

    private Activity mContext;

    /**
     * Holds the latest banner or feed express ad. A new load replaces it, and destory releases it.
     */
    private TTNativeExpressAd mExpressAd;

    /**
     * Set when a reward ad loads. playReward clears it after showing, so each loaded ad is shown
     * at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private boolean adLoaded = false;

    /**
     * Posts the auto-play message to the main looper. A new handler is made on each cache event.
     */
    private Handler mHandler;

    /**
     * Becomes true only after the reward video is cached, and is reset both on a new load and
     * after playing. playReward checks it before showing.
     */
    private boolean mIsLoaded = false;

    private boolean mHasShowDownloadActive = false;

    public CsjAdLoader(Activity activity) {
        mContext = activity;
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void destory() {
        // Destroying the express ad before dropping the callback stops further view events. The
        // stored reward ad is not released here.
        try {
            if (mExpressAd != null) {
                mExpressAd.destroy();
                mExpressAd = null;
            }
            mCallback = null;
            mContext = null;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void loadAd(AdInfo adInfo) {
        // A null AdInfo is ignored without any callback.
        if (adLoaded || (adInfo == null)) {
            return;
        }

        // Sizes are in dp. A non-positive width falls back to the screen width, and a non-positive
        // height becomes 0. For example, width 0 on a 360 dp screen with height 0 requests 360×0.
        float width = adInfo.width > 0 ? adInfo.width : UIUtils.getScreenWidthDp(mContext);
        float height = adInfo.height > 0 ? adInfo.height : 0;

        AdSlot adSlot = null;
        // Reward slots carry only the code id, so width, height and the express flag are ignored
        // for them.
        if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.code)
                    .build();
        } else {
            // Express ads take float dp sizes. Non-express ads take an int image size, so 320.5
            // becomes 320.
            if (adInfo.isExpress) {
                adSlot = new AdSlot.Builder()
                        .setCodeId(adInfo.code)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(width, height)
                        .build();
            } else {
                adSlot = new AdSlot.Builder()
                        .setCodeId(adInfo.code)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize((int) width, (int) height)
                        .build();
            }
        }

        // Types other than these four build a slot but send no request and fire no callback.
        if (adInfo.type == AdInfo.AdInfoType.BANNER) {
            loadBannerAd(adSlot);
        } else if (adInfo.type == AdInfo.AdInfoType.FEED) {
            loadFeedAd(adSlot);
        } else if (adInfo.type == AdInfo.AdInfoType.SPLASH) {
            loadSplash(adSlot);
        } else if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            loadReward(adSlot, adInfo.noCache);
        }
    }

    /**
     * Exceptions from the SDK holder are printed and turned into null. Each loader checks for null
     * and reports "TTAdNative null".
     */
    private TTAdNative getTTAdNative() {
        TTAdNative adNative = null;
        try {
            adNative = TTAdManagerHolder.get().createAdNative(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adNative;
    }

    /**
     * 加载banner广告
     */
    public void loadBannerAd(AdSlot adSlot) {
        if (adSlot == null) {
            return;
        }

        TTAdNative mTTAdNative = getTTAdNative();

        if (mTTAdNative == null) {
            if (mCallback != null) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        // Banner and feed use the same listener logic and differ only in which SDK request they
        // make.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mCallback != null) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result ends the load silently, with no onFailed.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is kept, and it overwrites any earlier express ad.
                mExpressAd = ads.get(0);
                bindAdListener(mExpressAd);
                // Only download-type ads get the shared download listener.
                if (mExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mExpressAd.setDownloadListener(downListener);
                }
                // The view is produced asynchronously. It arrives through onRenderSuccess in
                // bindAdListener, not from this call.
                mExpressAd.render();
            }
        });

    }

    public void loadFeedAd(AdSlot adSlot) {
        if (adSlot == null) {
            return;
        }

        TTAdNative mTTAdNative = getTTAdNative();

        if (mTTAdNative == null) {
            if (mCallback != null) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        // Same steps as the banner path, but sent as a native express (feed) request.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mCallback != null) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mExpressAd = ads.get(0);
                bindAdListener(mExpressAd);
                if (mExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mExpressAd.setDownloadListener(downListener);
                }
                mExpressAd.render();
            }
        });

    }

    /**
     * There is no null check on the slot here, unlike banner and feed.
     */
    public void loadSplash(AdSlot adSlot) {
        TTAdNative mTTAdNative = getTTAdNative();

        if (mTTAdNative == null) {
            if (mCallback != null) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mCallback != null) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onTimeout() {
                if (mCallback != null) {
                    mCallback.onFailed("timeout");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The splash view goes to the caller straight away with size 0×0, and its sizing
                // is left to the host layout. If the view is null, nothing is reported.
                View view = ad.getSplashView();
                if (view != null && mCallback != null) {
                    mCallback.onRenderView(view, 0, 0);
                }
                // The listener is attached after the view is handed over, so events are bound even
                // though the caller may already be placing the view.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (mCallback != null) {
                            mCallback.onADExposure();
                        }
                    }

                    // Both skip and countdown end report onADClosed, so the caller cannot tell
                    // them apart.
                    @Override
                    public void onAdSkip() {
                        if (mCallback != null) {
                            mCallback.onADClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (mCallback != null) {
                            mCallback.onADClosed();
                        }
                    }
                });
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(downListener);
                }
            }
        });
    }

    /**
     * 加载激励视频广告
     *
     * @param adSlot 广告参数
     * @param adNoCache 缓存完成后是否直接播放
     */
    public void loadReward(AdSlot adSlot, Boolean adNoCache) {
        //step3:创建TTAdNative对象
        TTAdNative mTTAdNative = getTTAdNative();

        // adNoCache is unboxed when caching completes, so it must be non-null for the auto-play
        // check.
        if (mTTAdNative == null) {
            if (mCallback != null) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        //step4:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A reward load error only logs and shows a toast. mCallback is not told, unlike the
            // other ad types.
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));

                TToast.show(mContext, message);
            }

            @Override
            public void onRewardVideoCached() {

                Log.e(TAG, "Callback --> onRewardVideoCached");
                // From here playReward may show the ad. When noCache is set, the play message goes
                // to the main looper, so showing runs on the UI thread even if this event arrives
                // elsewhere.
                mIsLoaded = true;
                if(adNoCache) {
                    mHandler = new PlayRewardHandler();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "adPlay";
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                Log.e(TAG, "Callback --> onRewardVideoAdLoad");

                // The ad object exists at this point, but its video is not cached yet. Clearing
                // the flag stops playReward until onRewardVideoCached sets it again.
                mIsLoaded = false; // 视频素材缓存完成后才可播放

                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        if (rewardVerify) {
                            if (mCallback != null) {
                                // For reward ads, the callback must implement IRewardCallback,
                                // because it is cast here without a check.
                                IRewardCallback rewardCallback = (IRewardCallback) mCallback;
                                rewardCallback.onReward();
                            }
                        } else {
                            // A failed verification only shows a toast. The callback gets no
                            // failure event.
                            TToast.show(mContext, "RewardVerify error");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }
                });
                mttRewardVideoAd.setDownloadListener(downListener); // 注册下载监听器
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });

    }

    //step6:在获取到广告后展示
    @Override
    public void playReward() {
        // Shows the cached ad with a custom scene, then clears the ad and the flag. A second call
        // shows the "load first" toast until a new ad is cached.
        if (mIsLoaded) {
            //展示广告，并传入广告展示的场景
            mttRewardVideoAd.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
            mIsLoaded = false;
        } else {
            TToast.show(mContext, "请先加载广告");
        }
    }

    private String getAdType(int type) {
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * One listener instance is shared by the banner, feed, splash and reward ads that use app
     * download.
     */
    private TTAppDownloadListener downListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onInstalled(String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        }

    };

    /**
     * Runs playReward on the main looper for the noCache auto-play path.
     */
    private class PlayRewardHandler extends Handler {

        public PlayRewardHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                playReward();
            }
        }
    }

    /**
     * Wires a banner or feed express ad: exposure, render failure and rendered view go to
     * mCallback with sizes cut to int. It also sets up dislike and logs video lifecycle events.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mCallback != null) {
                    mCallback.onADExposure();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (mCallback != null) {
                    mCallback.onFailed(msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (mCallback != null) {
                    mCallback.onRenderView(view, (int) width, (int) height);
                }
            }
        });

        // Dislike is bound with the default style.
        bindDislike(ad, false);

        //视频广告相关接口。设置视频广告生命周期监听。
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

            @Override
            public void onVideoLoad() {
                Logger.i(TAG, "onVideoLoad");
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                Logger.i(TAG, "onVideoError");
            }

            @Override
            public void onVideoAdStartPlay() {
                Logger.i(TAG, "onVideoAdStartPlay");
            }

            @Override
            public void onVideoAdPaused() {
                Logger.i(TAG, "onVideoAdPaused");
            }

            @Override
            public void onVideoAdContinuePlay() {
                Logger.i(TAG, "onVideoAdContinuePlay");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                Logger.i(TAG, "onProgressUpdate");
            }

            @Override
            public void onVideoAdComplete() {
                Logger.i(TAG, "onVideoAdComplete");
            }

            @Override
            public void onClickRetry() {
                Logger.i(TAG, "onClickRetry");
            }
        });
    }

    /**
     * 设置 dislike 回调，用户选择不喜欢原因后通知 mCallback。
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The dislike dialog is tied to the activity held at bind time. After the user picks a
        // reason, its index and text are passed to onDisliked.
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (mCallback != null) {
                    mCallback.onDisliked(position, value);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }
        });
    }

}
