package com.jaldavan.sdk.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSingleClickListener;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.config.ADXiluSplashButtonConfig;
import com.jaldavan.sdk.core.R;
import com.jaldavan.sdk.core.container.AbstractSplashAdContainer;
import com.jaldavan.sdk.core.feedback.ADXiluSplashFeedbackActivity;
import com.jaldavan.sdk.core.feedback.ADXiluSplashFeedbackCapture;
import com.jaldavan.sdk.util.ADXiluDisplayUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 开屏广告容器：平台把开屏视图加在这里。需要时在右上角放 SDK 自己的跳过按钮（带倒计时），
 * 并隐藏平台自带的跳过按钮；点跳过先执行平台的跳过动作，再回调跳过和关闭。
 * 跳过按钮旁放反馈按钮，打开开屏反馈（投诉）页。
 */
public class ADXiluSplashAdContainer extends AbstractSplashAdContainer {
    /**
     * SDK 倒计时时长
     */
    private static final long COUNT_DOWN_MILLIS = 5000;

    /**
     * Sent to the feedback page together with the screenshot.
     */
    private String mPosId;
    private ADXiluSplashAd mAd;
    private ADXiluAdInfo mAdInfo;
    private ADXiluSplashAdListener mSplashAdListener;
    private TextView mSkipView;
    private TextView mFeedbackView;
    /**
     * Reset each time the skip button is placed, and sent with the feedback as the show time.
     */
    private long mShowTime;
    private CountDownTimer mCountDownTimer;
    private Runnable mPlatformSkipAction;
    /**
     * When false, the platform reports skip and close itself, and the container stays silent after
     * running the action.
     */
    private boolean mNotifyAfterPlatformSkip;
    private String[] mPlatformSkipViewIds;

    public ADXiluSplashAdContainer(Context context) {
        super(context);
    }

    public void setPosId(String posId) {
        mPosId = posId;
    }

    /**
     * 收到开屏广告，准备展示
     *
     * @param clear 清掉上一条广告留下的视图
     */
    public void render(ADXiluAdInfo adInfo, boolean clear, ADXiluSplashAd ad) {
        mAdInfo = adInfo;
        mAd = ad;
        // The old timer is cancelled too, so it cannot keep writing seconds onto the next ad's
        // skip button.
        if (clear) {
            cancelCountDown();
            removeAllViews();
        }
    }

    public void setSplashAdListener(ADXiluSplashAdListener listener) {
        mSplashAdListener = listener;
    }

    /**
     * 媒体是否使用 SDK 的跳过按钮
     */
    public boolean isSetSkipView() {
        return mAd != null && mAd.isAllowCustomSkipView();
    }

    public void addSkipView() {
        if (isSetSkipView()) {
            forceAddSkipView();
        }
    }

    /**
     * 不论媒体设置，都放上 SDK 的跳过按钮
     */
    public void forceAddSkipView() {
        // Built once and reused; later calls only re-attach it.
        if (mSkipView == null) {
            mSkipView = new TextView(getContext());
            mSkipView.setText("跳过");
            mSkipView.setTextColor(Color.WHITE);
            mSkipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mSkipView.setGravity(Gravity.CENTER);
            mSkipView.setBackgroundResource(R.drawable.adxilu_shape_splash_button_pill);
            int padH = ADXiluDisplayUtil.dp2px(12);
            int padV = ADXiluDisplayUtil.dp2px(5);
            mSkipView.setPadding(padH, padV, padH, padV);
            mSkipView.setOnClickListener(new ADXiluSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    skip();
                }
            });
        }
        if (mSkipView.getParent() != this) {
            ADXiluViewUtil.removeSelfFromParent(mSkipView);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_TOP);
            params.addRule(ALIGN_PARENT_RIGHT);
            int margin = ADXiluDisplayUtil.dp2px(16);
            // Example: 16dp on the sides and bottom, 32dp at the top.
            params.setMargins(margin, margin * 2, margin, margin);
            addView(mSkipView, params);
        }
        // Raised above platform views that may have been added after it.
        mSkipView.bringToFront();
        // Must run after the skip view is attached, because hidePlatformSkipViews returns early
        // until it is.
        hidePlatformSkipViews();
        addFeedbackView();
    }

    /**
     * 跳过按钮旁的反馈按钮（配置开启时）：截下当前开屏，打开反馈页
     */
    private void addFeedbackView() {
        // Recorded even when feedback is switched off.
        mShowTime = System.currentTimeMillis();
        if (!ADXiluSplashButtonConfig.isFeedbackVisible()) {
            return;
        }
        if (mFeedbackView == null) {
            // The skip view needs an id so the feedback view can be placed LEFT_OF it. It is
            // assigned once, when the feedback view is first built.
            mSkipView.setId(View.generateViewId());
            mFeedbackView = new TextView(getContext());
            mFeedbackView.setTextColor(Color.WHITE);
            mFeedbackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mFeedbackView.setGravity(Gravity.CENTER);
            mFeedbackView.setBackgroundResource(R.drawable.adxilu_shape_splash_button_pill);
            mFeedbackView.setPadding(mSkipView.getPaddingLeft(), mSkipView.getPaddingTop(),
                    mSkipView.getPaddingRight(), mSkipView.getPaddingBottom());
            mFeedbackView.setOnClickListener(new ADXiluSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    openFeedback();
                }
            });
        }
        // The text is set on every call so a changed config name shows up.
        mFeedbackView.setText(ADXiluSplashButtonConfig.getFeedbackName());
        if (mFeedbackView.getParent() != this) {
            ADXiluViewUtil.removeSelfFromParent(mFeedbackView);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ADXiluSplashButtonConfig.isTop() ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
            if (ADXiluSplashButtonConfig.isLeft()) {
                params.addRule(ALIGN_PARENT_LEFT);
            } else {
                params.addRule(LEFT_OF, mSkipView.getId());
            }
            int margin = ADXiluDisplayUtil.dp2px(16);
            // A right margin of 0 keeps the button right against the skip button when placed
            // LEFT_OF it.
            params.setMargins(margin, margin * 2, 0, margin);
            addView(mFeedbackView, params);
        }
        mFeedbackView.bringToFront();
    }

    private void openFeedback() {
        long savedAt = System.currentTimeMillis();
        // Captured first, while the splash is still what the container shows.
        String screenshot = ADXiluSplashFeedbackCapture.capture(this, savedAt);
        onFeedbackWindowShown(mAd, this);
        // Without ad info, the platform and material id are sent as empty strings.
        getContext().startActivity(ADXiluSplashFeedbackActivity.createIntent(getContext(), screenshot, mPosId,
                mAdInfo != null ? mAdInfo.getPlatform() : "", mAdInfo != null ? mAdInfo.getMaterialId() : "",
                "splash", mShowTime, savedAt));
    }

    @Override
    protected void onFeedbackClosed() {
        // Closing feedback ends the splash: the countdown stops and onAdClose is sent, but never
        // onAdSkip.
        cancelCountDown();
        if (mSplashAdListener != null && mAdInfo != null) {
            mSplashAdListener.onAdClose(mAdInfo);
        }
    }

    public void removeCustomSkipView() {
        cancelCountDown();
        ADXiluViewUtil.removeSelfFromParent(mSkipView);
        ADXiluViewUtil.removeSelfFromParent(mFeedbackView);
    }

    /**
     * SDK 自己倒计时；媒体开启自动跳过时倒计时结束即关闭广告
     */
    public void startCountDown() {
        cancelCountDown();
        // A 5000 ms countdown with 1 s ticks. Rounding turns 4998 ms into 5 and 1003 ms into 1.
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = Math.round(millisUntilFinished / 1000f);
                showSeconds(seconds);
                if (mSplashAdListener != null) {
                    mSplashAdListener.onADTick(seconds);
                }
            }

            @Override
            public void onFinish() {
                showSeconds(0);
                // Close is sent only with auto skip on; otherwise the ad stays until the user
                // skips it.
                if (mAd != null && mAd.isAutoSkip() && mSplashAdListener != null && mAdInfo != null) {
                    mSplashAdListener.onAdClose(mAdInfo);
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 平台自己倒计时时，跳过按钮显示平台的剩余时间
     */
    public void setPlatformCountDownTime(long millisUntilFinished) {
        // Example: 2600 ms shows 3. Platform skip views are hidden again in case the platform has
        // shown them again.
        showSeconds(Math.round(millisUntilFinished / 1000f));
        hidePlatformSkipViews();
    }

    /**
     * @param action          点跳过时让平台结束开屏的动作
     * @param notifyAfterSkip 执行后由容器回调跳过和关闭（平台自己不回调时）
     */
    public void setPlatformSkipAction(Runnable action, boolean notifyAfterSkip) {
        mPlatformSkipAction = action;
        mNotifyAfterPlatformSkip = notifyAfterSkip;
    }

    /**
     * 平台自带跳过按钮的 id 名称，用 SDK 的跳过按钮时把它们隐藏
     */
    public void setPlatformSkipViewIds(String... ids) {
        mPlatformSkipViewIds = ids;
        // Posted so the lookup runs after the platform's views added in the current pass are in
        // the hierarchy.
        post(new Runnable() {
            @Override
            public void run() {
                hidePlatformSkipViews();
            }
        });
    }

    private void hidePlatformSkipViews() {
        // Platform buttons are hidden only while the SDK skip button is in this container, so they
        // are never left without any skip button.
        if (mPlatformSkipViewIds == null || mSkipView == null || mSkipView.getParent() != this) {
            return;
        }
        for (String name : mPlatformSkipViewIds) {
            // Names resolve in the host app's package. An unknown name gives 0 and is skipped. The
            // search covers only this container's subtree.
            int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
            View view = id != 0 ? findViewById(id) : null;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showSeconds(long seconds) {
        if (mSkipView != null) {
            mSkipView.setText(seconds > 0 ? "跳过 " + seconds : "跳过");
        }
    }

    private void skip() {
        // Cancelled first so onFinish cannot send a second close after the skip.
        cancelCountDown();
        if (mPlatformSkipAction != null) {
            mPlatformSkipAction.run();
            if (!mNotifyAfterPlatformSkip) {
                return;
            }
        }
        // Skip is always sent before close.
        if (mSplashAdListener != null && mAdInfo != null) {
            mSplashAdListener.onAdSkip(mAdInfo);
            mSplashAdListener.onAdClose(mAdInfo);
        }
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void release() {
        release(true);
    }

    /**
     * @param releaseAdInfo 同时释放收到的广告；广告还被别处持有（如热启动缓存）时传 false
     */
    public void release(boolean releaseAdInfo) {
        cancelCountDown();
        ADXiluViewUtil.removeSelfFromParent(mSkipView);
        ADXiluViewUtil.removeSelfFromParent(mFeedbackView);
        mSplashAdListener = null;
        mPlatformSkipAction = null;
        mPlatformSkipViewIds = null;
        // The ad info is released only when asked, but the reference is dropped either way.
        if (releaseAdInfo && mAdInfo != null) {
            mAdInfo.release();
        }
        mAdInfo = null;
    }
}
