package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.config.ADXiluErrorConfig;
import com.jaldavan.sdk.core.base.BaseXiluAd;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 开屏广告。loadAd 收到广告后直接展示在构造时给的父布局里；loadOnly 只加载，之后调用 showSplash 展示。
 */
public class ADXiluSplashAd extends BaseXiluAd<ADXiluSplashAdListener> {
    /**
     * Created once in the constructor and null without an activity, so every use checks for null.
     */
    private final ADXiluSplashAdContainer mContainer;
    /**
     * Starts as the constructor's parent for loadAd; showSplash replaces it, and release clears
     * it.
     */
    private ViewGroup mParent;
    private ADXiluExtraParams mExtraParams;
    /**
     * Set by the loader when an ad arrives; showSplash fails until it is non-null.
     */
    private ADXiluSplashAdInfo mSplashAdInfo;
    private boolean mImmersive;
    private boolean mOnlyLoad;
    private boolean mHotStartMode;
    private boolean mAllowCustomSkipView;
    private boolean mAutoSkip;

    public ADXiluSplashAd(Activity activity) {
        this(activity, null);
    }

    /**
     * @param container 开屏广告的父布局
     */
    public ADXiluSplashAd(Activity activity, ViewGroup container) {
        super(activity);
        mParent = container;
        mContainer = activity != null ? new ADXiluSplashAdContainer(activity) : null;
    }

    @Override
    public String getAdType() {
        return "splash";
    }

    public ADXiluSplashAdContainer getContainer() {
        return mContainer;
    }

    /**
     * 加载并在收到后展示
     */
    @Override
    public void loadAd(String posId, int count) {
        mOnlyLoad = false;
        // Attached before the request so the ad can be shown in the parent as soon as it is
        // received.
        attachContainer(mParent);
        // The requested count is ignored; a splash load always asks for one ad.
        super.loadAd(posId, 1);
    }

    /**
     * 只加载不展示，收到 onAdReceive 后调用 showSplash
     */
    public void loadOnly(String posId) {
        // Nothing is attached here; showSplash attaches the container later.
        mOnlyLoad = true;
        super.loadAd(posId, 1);
    }

    /**
     * 展示 loadOnly 加载到的开屏广告
     */
    public void showSplash(ViewGroup container) {
        // Failures are reported through onAdFailed rather than thrown.
        if (mSplashAdInfo == null) {
            onShowFailed(ADXiluErrorConfig.AD_NOT_READY_YET, ADXiluErrorConfig.MSG_AD_NOT_READY_YET);
            return;
        }
        // Only VISIBLE passes; both INVISIBLE and GONE count as failure.
        if (container == null || container.getVisibility() != View.VISIBLE) {
            onShowFailed(ADXiluErrorConfig.AD_PARENT_LAYOUT_IS_EMPTY_OR_INVISIBLE, ADXiluErrorConfig.MSG_AD_PARENT_LAYOUT_IS_EMPTY_OR_INVISIBLE);
            return;
        }
        // Stored so that a later loadAd attaches to this same container.
        mParent = container;
        attachContainer(container);
        mSplashAdInfo.showSplash(mContainer);
    }

    /**
     * With no listener set, the failure is silently dropped.
     */
    private void onShowFailed(int code, String msg) {
        if (getListener() != null) {
            getListener().onAdFailed(new ADXiluError(code, msg));
        }
    }

    private void attachContainer(ViewGroup parent) {
        // Already under this parent: skipping avoids a needless detach and re-add.
        if (parent == null || mContainer == null || mContainer.getParent() == parent) {
            return;
        }
        // A view can have only one parent, and addView throws IllegalStateException if it is still
        // attached elsewhere.
        ADXiluViewUtil.removeSelfFromParent(mContainer);
        parent.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Immersive flags are applied only when attaching, so setImmersive after attach waits for
        // the next attach.
        if (mImmersive) {
            mContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 全屏展示，隐藏状态栏和导航栏
     */
    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
    }

    public void setLocalExtraParams(ADXiluExtraParams extraParams) {
        mExtraParams = extraParams;
    }

    public ADXiluExtraParams getLocalExtraParams() {
        return mExtraParams;
    }

    public boolean isOnlyLoad() {
        return mOnlyLoad;
    }

    public void setAdXiluSplashAdInfo(ADXiluSplashAdInfo splashAdInfo) {
        mSplashAdInfo = splashAdInfo;
    }

    /**
     * 热启动（从后台回到前台）时展示的开屏
     */
    public boolean isHotStartMode() {
        return mHotStartMode;
    }

    public void setHotStartMode(boolean hotStartMode) {
        mHotStartMode = hotStartMode;
    }

    /**
     * 是否用 SDK 的跳过按钮
     */
    public void setAllowCustomSkipView(boolean allow) {
        mAllowCustomSkipView = allow;
    }

    public boolean isAllowCustomSkipView() {
        return mAllowCustomSkipView;
    }

    /**
     * 跳过按钮类型：0 用平台自带的跳过按钮，1 用 SDK 的跳过按钮（倒计时回调给媒体）
     */
    public int getSkipViewType() {
        return mAllowCustomSkipView ? 1 : 0;
    }

    /**
     * SDK 倒计时结束后是否自动关闭
     */
    public void setAutoSkip(boolean autoSkip) {
        mAutoSkip = autoSkip;
    }

    public boolean isAutoSkip() {
        return mAutoSkip;
    }

    /**
     * 单个平台拉取开屏的超时（毫秒）：广告位配置了单源超时就用它，否则用广告对象的超时
     */
    public long getPlatformTimeout(String posId) {
        // Example: a single-source timeout of 3000 returns 3000; 0 or below falls back to
        // getTimeout().
        IBasePosInfo posInfo = ADSdkManager.getInstance().getXiluPosId(posId);
        if (posInfo != null && posInfo.getSingleSourceTimeout() > 0) {
            return posInfo.getSingleSourceTimeout();
        }
        return getTimeout();
    }

    @Override
    public void release() {
        // The container's release(true) also releases the ad info it holds. After mParent is
        // cleared, a later loadAd attaches nowhere.
        super.release();
        if (mContainer != null) {
            ADXiluViewUtil.removeSelfFromParent(mContainer);
            mContainer.release();
        }
        mSplashAdInfo = null;
        mParent = null;
    }
}
