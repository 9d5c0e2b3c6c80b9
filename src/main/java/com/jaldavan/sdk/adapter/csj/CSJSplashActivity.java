/*
 * Loads one splash ad through the open ad SDK's TTAdNative and shows it either full screen or in a
 * half-size layout. The activity finishes when loading or rendering fails, or when the ad closes.
 * onCreate binds the views and the native loader, then reads the intent extras before calling
 * loadSplashAd, so the extras decide the code id, the slot size and the container. The SDK then
 * calls load success, which picks the container and shows the view, and render success, which
 * attaches SplashAdListener and, for download ads, SplashDownloadListener. SplashAdListener holds
 * only a weak reference, which it uses to finish the activity on close.
 */
package com.jaldavan.sdk.adapter.csj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class CSJSplashActivity extends Activity {

    /**
     * Used as the ad code id unless the "splash_rit" extra is non-empty.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    /**
     * Passed to loadSplashAd as its timeout.
     */
    private static final int AD_TIME_OUT = 3000;
    private boolean mForceGoMain;
    private static final String TAG = "SplashActivity";
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Chooses the half-size container and shrinks the requested height to four fifths.
     */
    private boolean mIsHalfSize = false;
    /**
     * Assigned on load success; render success then sets the listeners on this field, not on its
     * own argument.
     */
    private CSJSplashAd mSplashAd;
    private FrameLayout mSplashContainer;
    private LinearLayout mSplashHalfSizeLayout;
    /**
     * Receives the ad in half-size mode, when mSplashHalfSizeLayout is made visible;
     * mSplashContainer takes the full-size ad.
     */
    private FrameLayout mSplashSplashContainer;
    private boolean mIsSplashClickEye = false; //开屏是否支持点睛
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
        mSplashHalfSizeLayout = (LinearLayout) findViewById(R.id.splash_half_size_layout);
        mSplashSplashContainer = (FrameLayout) findViewById(R.id.splash_container_half_size);
        // Created before loadSplashAd, which uses it without a null check.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        // Must run before loadSplashAd so that the code id and size flags from the intent are in
        // place.
        getExtraInfo();
        loadSplashAd();
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        // A missing or empty extra keeps the default code id.
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        // Missing boolean extras default to false, which means full size, a non-express request
        // and no click-eye.
        mIsExpress = intent.getBooleanExtra("is_express", false);
        mIsHalfSize = intent.getBooleanExtra("is_half_size", false);
        mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    private void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int statusBarHeight = (int) UIUtils.getStatusBarHeight(this);
        float screenWidthDp = UIUtils.getScreenWidthDp(this);
        int screenWidthInPx = UIUtils.getScreenWidthInPx(this);
        // The pixel height is the screen height plus the status bar height; it is then converted
        // to dp for the express size.
        int screenHeightInPx = UIUtils.getScreenHeight(this) + statusBarHeight;
        float screenHeightDp = UIUtils.px2dip(this, screenHeightInPx);
        if (mIsHalfSize) {
            // Half size keeps 4/5 of the height in both units, so 2400 px becomes 2400 * 4 / 5.0 =
            // 1920 px; the width is unchanged.
            screenHeightDp = screenHeightDp * 4 / 5;
            screenHeightInPx = (int) (screenHeightInPx * 4 / 5.0f);
        }
        // The express view size is given in dp and the image size in pixels, so the two pairs
        // describe the same area.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mCodeId)
                .setExpressViewAcceptedSize(screenWidthDp, screenHeightDp)
                .setImageAcceptedSize(screenWidthInPx, screenHeightInPx)
                .build();
        // Created once per load and attached only after rendering succeeds.
        final SplashAdListener splashAdListener = new SplashAdListener(CSJSplashActivity.this, mIsSplashClickEye);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd splashAd) {
                ADXiluLogUtil.e(TAG, "CSJActivity-onSplashLoadSuccess");
                // A null ad returns without showing anything or finishing the activity.
                if (splashAd == null) {
                    return;
                }
                mSplashAd = splashAd;
                // Only one container stays visible: half size shows the half layout and hides the
                // full container, while full size hides the half layout.
                if (mIsHalfSize) {
                    mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
                    mSplashAd.showSplashView(mSplashSplashContainer);
                    mSplashContainer.setVisibility(View.GONE);
                } else {
                    mSplashAd.showSplashView(mSplashContainer);
                    mSplashHalfSizeLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Load and render failures are logged and the activity is finished.
                ADXiluLogUtil.e(TAG, "CSJActivity-onSplashLoadFail, errorCode: " + csjAdError.getCode() + ", errorMsg: " + csjAdError.getMsg());
                CSJSplashActivity.this.finish();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                // This uses mSplashAd from load success rather than the splashAd argument, so it
                // relies on load success having already run with a non-null ad.
                ADXiluLogUtil.e(TAG, "CSJActivity-onSplashRenderSuccess");
                //设置SplashView的交互监听器
                mSplashAd.setSplashAdListener(splashAdListener);
                // 4: download-type interaction
                if (splashAd.getInteractionType() == 4) {
                    // A new download listener is created per rendered ad, so its first-progress
                    // log fires once per ad.
                    SplashDownloadListener downloadListener = new SplashDownloadListener();
                    mSplashAd.setDownloadListener(downloadListener);
                }

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError csjAdError) {
                ADXiluLogUtil.e(TAG, "CSJActivity-onSplashRenderFail, errorCode: " + csjAdError.getCode() + ", errorMsg: " + csjAdError.getMsg());
                // Handled the same way as a load failure: the activity finishes.
                CSJSplashActivity.this.finish();
            }
        }, AD_TIME_OUT);
    }

    private void showToast(String text) {
    }

    /**
     * Logs show and click events and finishes the activity on any close type.
     */
    public static class SplashAdListener implements CSJSplashAd.SplashAdListener {

        private boolean mIsSplashClickEye;
        /**
         * A weak reference, so the listener does not keep the activity alive; get() may return
         * null once the activity is collected.
         */
        public WeakReference<Activity> mContextRef;

        public SplashAdListener(Activity context, boolean isSplashClickEye) {
            mContextRef = new WeakReference<Activity>(context);
            this.mIsSplashClickEye = isSplashClickEye;
        }

        @Override
        public void onSplashAdShow(CSJSplashAd ad) {
            ADXiluLogUtil.d(TAG, "onAdShow");
            showToast(mContextRef.get(), "开屏广告展示");
        }

        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
            ADXiluLogUtil.d(TAG, "onAdClicked");
            showToast(mContextRef.get(), "开屏广告点击");
        }

        @Override
        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
            // Close types 1, 2 and 3 each get their own message (skip, countdown end, click jump),
            // and other values get none. Every close still reaches goToMainActivity.
            if (closeType == 1) {
                showToast(mContextRef.get(), "开屏广告点击跳过 ");
            } else if (closeType == 2) {
                showToast(mContextRef.get(), "开屏广告点击倒计时结束");
            } else if (closeType == 3) {
                showToast(mContextRef.get(), "点击跳转");
            }
            goToMainActivity(mIsSplashClickEye);
        }

        private void goToMainActivity(boolean isSplashClick) {
            // The activity is finished only while the weak reference still holds it.
            if (mContextRef.get() != null) {
                mContextRef.get().finish();
            }
        }

        private void showToast(Context context, String text) {
            // A null context, such as from a collected activity, returns early.
            if (context == null) {
                return;
            }
            if (!TextUtils.isEmpty(text)) {
            }
        }
    }

    /**
     * Listens for splash card events, holding the activity through a SoftReference; the ready,
     * click and close events are logged.
     */
    public static class SplashCardListener implements CSJSplashAd.SplashCardListener {

        private SoftReference<Activity> mActivity;
        private CSJSplashAd mSplashAd;
        private ViewGroup mSplashContainer;
        private View mSplashView;
        private boolean mIsFromSplashCard = false;

        public SplashCardListener(Activity activity, CSJSplashAd splashAd, ViewGroup splashContainer, View splashView, boolean isFromSplashCard) {
            // A soft reference, so the activity may still be reclaimed, and each use checks get()
            // for null.
            mActivity = new SoftReference<>(activity);
            mSplashAd = splashAd;
            mSplashContainer = splashContainer;
            mSplashView = splashView;
            mIsFromSplashCard = isFromSplashCard;
        }

        private void finishActivity() {
            // The activity is finished only while the soft reference still holds it.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().finish();
        }

        private void startSplashAnimationStart(CSJSplashAd ad) {
            Activity activity = mActivity.get();
            if (activity == null) {
                return;
            }
        }

        @Override
        public void onSplashCardReadyToShow(CSJSplashAd ad) {
            ADXiluLogUtil.d("CSJSplashActivity", "onSplashCardReadyToShow ");
            startSplashAnimationStart(ad);
        }

        @Override
        public void onSplashCardClick() {
            ADXiluLogUtil.d("CSJSplashActivity", "onSplashCardClick 点睛点击");
        }

        @Override
        public void onSplashCardClose() {
            ADXiluLogUtil.d("CSJSplashActivity", "onSplashCardClose");
        }
    }


    /**
     * Logs app download states for download-type ads. Every state except active progress logs each
     * time it occurs; active progress logs only on its first call per instance, guarded by
     * hasShow.
     */
    public static class SplashDownloadListener implements TTAppDownloadListener {

        private boolean hasShow = false;

        @Override
        public void onDownloadActive(long current, long total, String fileName, String appName) {
            if (!hasShow) {
                ADXiluLogUtil.d(TAG, "下载中...");
                hasShow = true;
            }
        }

        @Override
        public void onDownloadPaused(long current, long total, String fileName, String appName) {
            ADXiluLogUtil.d(TAG, "下载暂停...");
        }

        @Override
        public void onDownloadFailed(long current, long total, String fileName, String appName) {
            ADXiluLogUtil.d(TAG, "下载失败...");
        }

        @Override
        public void onDownloadFinished(long current, String fileName, String appName) {
            ADXiluLogUtil.d(TAG, "下载完成...");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            ADXiluLogUtil.d(TAG, "安装完成...");
        }

        /**
         * The idle state produces no log.
         */
        @Override
        public void onIdle() {

        }
    }
}
