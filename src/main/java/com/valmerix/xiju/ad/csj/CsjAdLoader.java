/*
 * Loads banner, feed, splash and reward-video ads through the ad SDK for one Activity and reports
 * what happens to a single ICallback. loadAd builds an AdSlot from the AdInfo and dispatches by
 * type to a loader method. Each loader gets a TTAdNative from TTAdManagerHolder and wraps SDK
 * listeners that forward failures, exposure, rendered views, closes and dislikes to mCallback.
 * Banner and feed results share mExpressAd and bindAdListener, while a reward video is kept in
 * mttRewardVideoAd with mIsLoaded marking it as cached. playReward shows that video, either when
 * called directly or from the main-thread handler H when noCache is set, and destory drops the
 * express ad, callback and Activity.
 */
package com.valmerix.xiju.ad.csj;

import android.app.Activity;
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
import com.valmerix.xiju.ad.AdInfo;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.Logger;
import com.valmerix.xiju.utils.TToast;
import com.valmerix.xiju.utils.UIUtils;

import java.util.List;

/**
 * 穿山甲ad
 */
public class CsjAdLoader implements IAdLoader {

    private static final String TAG = "CsjAdLoader";

    /**
     * Receiver of forwarded events; listeners check it for null before each use, so after destory
     * their events are dropped. Reward verification casts it to IRewardCallback, so for reward ads
     * it must implement that interface.
     */
    private ICallback mCallback;
    /**
     * Used to create each TTAdNative, show toasts, attach the dislike callback and show the reward
     * video; destory sets it to null.
     */
    private Activity mContext;
    /**
     * Latest loaded reward ad, kept until playReward shows it and clears the reference.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * True only between onRewardVideoCached and the next reward load or play; playReward refuses
     * to show anything while it is false.
     */
    private boolean mIsLoaded;
    /**
     * Recreated on each cached reward with noCache set, so every auto-play message goes to a fresh
     * main-looper handler.
     */
    private Handler mHandler;
    private boolean mHasShowDownloadActive = false;
    /**
     * First ad of the latest banner or feed load; a later load of either kind overwrites it, and
     * only the ad held here is destroyed by destory.
     */
    private TTNativeExpressAd mExpressAd;

    public CsjAdLoader(Activity activity) {
        mIsLoaded = false;
        mContext = activity;
    }


    //判断重复加载广告
    private boolean adLoaded = false;


    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * Destroys the held express ad before clearing the references, and logs any exception instead
     * of rethrowing, so teardown never fails the caller.
     */
    @Override
    public void destory() {
        try {
            if (null != mExpressAd) {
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

        // Both guards return silently with no callback, so a skipped load is invisible to the
        // caller.
        if (adLoaded) {
            return;
        }

        if (null == adInfo) {
            return;
        }

        // Width falls back to the screen width in dp when AdInfo gives none; height falls back to
        // 0, e.g. width 0 and height 0 give screenWidthDp by 0.
        float expressViewWidth = 0;
        if (adInfo.width > 0) {
            expressViewWidth = adInfo.width;
        } else {
            expressViewWidth = UIUtils.getScreenWidthDp(mContext);
        }

        float expressViewHeight = 0;
        if (adInfo.height > 0) {
            expressViewHeight = adInfo.height;
        } else {
            expressViewHeight = 0;
        }

        // Reward slots carry only the code id; express slots ask for one ad at the float size,
        // while non-express slots pass the size as ints truncated from the floats, e.g. 360.7
        // becomes 360.
        AdSlot.Builder builder = null;
        if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            builder = new AdSlot.Builder()
                    .setCodeId(adInfo.code);
        } else {
            if (adInfo.isExpress) {
                builder = new AdSlot.Builder()
                        .setCodeId(adInfo.code)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
            } else {
                builder = new AdSlot.Builder()
                        .setCodeId(adInfo.code)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize((int) expressViewWidth, (int) expressViewHeight);
            }
        }

        // Only these four types are dispatched; any other type builds nothing further and returns
        // without a callback.
        if (adInfo.type == AdInfo.AdInfoType.BANNER) {
            AdSlot adSlot = builder.build();
            loadBannerAd(adSlot);
        } else if (adInfo.type == AdInfo.AdInfoType.FEED) {
            AdSlot adSlot = builder.build();
            loadFeedAd(adSlot);
        } else if (adInfo.type == AdInfo.AdInfoType.SPLASH) {
            AdSlot adSlot = builder.build();
            loadSplash(adSlot);
        } else if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            AdSlot adSlot = builder.build();
            loadReward(adSlot, adInfo.noCache);
        }
    }

    /**
     * Creates a fresh TTAdNative for mContext on every load; an exception from the holder is
     * printed and null is returned, which each loader reports as onFailed("TTAdNative null").
     */
    private TTAdNative getTTAdNative() {
        TTAdNative mTTAdNative = null;
        try {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTTAdNative;
    }

    /**
     * Loads a banner express ad; success is not reported here but later through the render
     * listeners bound in bindAdListener.
     */
    public void loadBannerAd(AdSlot adSlot) {
        if (null == adSlot) {
            return;
        }

        TTAdNative mTTAdNative = getTTAdNative();

        if (null == mTTAdNative) {
            if (null != mCallback) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                if (null != mCallback) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // A null or empty list ends here with no callback, so the caller hears neither
                // success nor failure.
                if (null == ads || ads.size() == 0) {
                    return;
                }
                // Only the first ad is kept, and listeners are bound before render() so the
                // asynchronous render result reaches onRenderSuccess or onRenderFail.
                mExpressAd = ads.get(0);
                bindAdListener(mExpressAd);
                // The download listener is attached only to ads whose interaction type is a
                // download.
                if (mExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mExpressAd.setDownloadListener(downListener); // 注册下载监听器
                }
                mExpressAd.render();
            }
        });
    }

    /**
     * Same flow as loadBannerAd but through loadNativeExpressAd; the result also lands in
     * mExpressAd, replacing a banner held by this loader.
     */
    public void loadFeedAd(AdSlot adSlot) {

        if (null == adSlot) {
            return;
        }

        TTAdNative mTTAdNative = getTTAdNative();

        if (null == mTTAdNative) {
            if (null != mCallback) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                if (null != mCallback) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                if (null == ads || ads.size() == 0) {
                    return;
                }
                mExpressAd = ads.get(0);
                bindAdListener(mExpressAd);
                if (mExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mExpressAd.setDownloadListener(downListener); // 注册下载监听器
                }
                mExpressAd.render();
            }
        });
    }

    /**
     * Loads a splash ad; errors and timeouts both reach onFailed, the latter with the text
     * "timeout".
     */
    public void loadSplash(AdSlot adSlot) {

        TTAdNative mTTAdNative = getTTAdNative();

        if (null == mTTAdNative) {
            if (null != mCallback) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if (null != mCallback) {
                    mCallback.onFailed(message);
                }
            }

            @Override
            public void onTimeout() {
                if (null != mCallback) {
                    mCallback.onFailed("timeout");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The splash view is passed on as soon as it loads, with 0 for both size values,
                // and before the interaction listener is set; clicks are ignored.
                View view = ad.getSplashView();

                if (view != null && mCallback != null) {
                    mCallback.onRenderView(view, 0, 0);
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                        if (null != mCallback) {
                            mCallback.onADExposure();
                        }
                    }

                    // A skip and a natural end both map to onADClosed, so the caller cannot tell
                    // them apart.
                    @Override
                    public void onAdSkip() {
                        if (null != mCallback) {
                            mCallback.onADClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (null != mCallback) {
                            mCallback.onADClosed();
                        }
                    }
                });
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(downListener); // 注册下载监听器

                }
            }
        });
    }

    /**
     * adNoCache must be non-null, since comparing it with true unboxes it; true means the video
     * plays as soon as it is cached.
     */
    public void loadReward(AdSlot adSlot, Boolean adNoCache) {

        TTAdNative mTTAdNative = getTTAdNative();

        if (null == mTTAdNative) {
            if (null != mCallback) {
                mCallback.onFailed("TTAdNative null");
            }
            return;
        }

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // Load errors are logged and toasted but not passed to mCallback, so no onFailed
            // arrives for a reward load error.
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));
                TToast.show(mContext, message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached");
                // Marks the video playable, then with adNoCache posts a what=1 message to H, whose
                // handleMessage calls playReward on the main looper.
                mIsLoaded = true;
                if (adNoCache == true) {
                    mHandler = new H();
                    Message m = new Message();
                    m.what = 1;
                    m.obj = "adPlay";
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                // Stores the ad but resets mIsLoaded, so playReward refuses it until
                // onRewardVideoCached marks it ready.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    // Show, bar click, close, completion, error and skip are only logged; none
                    // reach mCallback.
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
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Only a verified reward reaches the caller, through onReward; a failed
                        // verification just shows a toast.
                        if (rewardVerify) {
                            IRewardCallback callback = (IRewardCallback) mCallback;
                            if (null != callback) {
                                callback.onReward();
                            }
                        } else {
                            TToast.show(mContext, "RewardVerify error");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                // Unlike the express and splash paths, the download listener is set for every
                // reward ad whatever its interaction type.
                mttRewardVideoAd.setDownloadListener(downListener);
            }
        });
    }


    /**
     * Shows the cached video once, then drops the reference and clears mIsLoaded, so a second call
     * shows a toast instead of replaying; the next video needs a new loadAd.
     */
    @Override
    public void playReward() {
        if (mIsLoaded) {
            mttRewardVideoAd.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
            mIsLoaded = false;
        } else {
            TToast.show(mContext, "请先加载广告");
        }
    }

    /**
     * Maps reward-ad type codes to labelled strings, e.g. 1 yields the Playable label ending in
     * type=1; any value other than 0, 1 or 2 gets the unknown label.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
        }
        return "未知类型+type=" + type;
    }

    /**
     * Shared by express, splash and reward ads; every callback body is empty, so download progress
     * is never reported.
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
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    };

    /**
     * Wires an express ad: exposure, render failure and render success go to mCallback, the
     * rendered size truncated to int, e.g. 320.6 by 50.2 becomes 320 by 50; video events are only
     * logged.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                if (null != mCallback) {
                    mCallback.onADExposure();
                }

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (null != mCallback) {
                    mCallback.onFailed(msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (null != mCallback) {
                    mCallback.onRenderView(view, (int) width, (int) height);
                }
            }
        });

        // Dislike handling is attached here, so banner and feed ads alike can report a dislike
        // choice through onDisliked.
        bindDislike(ad, false);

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
     * Registers the dislike callback with mContext; only a selection is forwarded, as onDisliked
     * with the chosen position and text, while show, cancel and refuse are ignored.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value) {
                if (null != mCallback) {
                    mCallback.onDisliked(position, value);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Bound to the main looper, so playReward, which shows the video with mContext, runs on the UI
     * thread even when the cached callback posted from elsewhere.
     */
    private class H extends Handler {

        public H() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what=1, the auto-play message from onRewardVideoCached, is acted on; other
            // messages are ignored.
            if (msg.what == 1) {
                playReward();
            }
        }
    }

}
