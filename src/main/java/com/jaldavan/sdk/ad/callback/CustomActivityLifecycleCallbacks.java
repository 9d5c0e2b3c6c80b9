/*
 * Counts started activities to tell foreground from background. The stop that brings the count to
 * zero records the time and flags the app as backgrounded, and the start that brings it back to
 * one decides whether this return is a hot start. The return is dropped if a self-caused mark less
 * than five minutes old is pending, if the returning activity is the SDK feedback activity, or if
 * the hot-start splash manager is disabled or has reached its daily limit. Otherwise it is queued
 * and delivered to the hot-start callback in onActivityResumed, together with the time spent in
 * the background. Resume, pause and destroy events go to registered listeners in the order they
 * were added.
 */
package com.jaldavan.sdk.ad.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.feedback.ADXiluSplashFeedbackActivity;
import com.jaldavan.sdk.core.manager.HotStartSplashManager;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Application 生命周期回调管理
 * 
 * 职责：
 * 1. 统一管理 Application.ActivityLifecycleCallbacks
 * 2. 分发 Activity 生命周期事件给业务方
 * 3. 跟踪 App 前后台状态
 * 4. 检测和管理热启动逻辑
 * 
 * 使用方法：
 * // 注册 Activity 生命周期监听
 * mgr.add(callback);
 * 
 * // 移除监听
 * mgr.remove(callback);
 * 
 * // 设置热启动回调
 * mgr.setHotStartCallback(callback);
 * 
 * // 获取当前 Activity
 * Activity current = mgr.getCurrentActivity();
 */
public class CustomActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    
    private static final String TAG = "CustomActivityLifecycleCallbacks";
    
    /**
     * 自有流程标记的有效期：超过该时长才回到前台，则按真实回到前台处理。
     */
    private static final long SELF_CAUSED_BACKGROUND_TTL_MS = 5 * 60 * 1000;

    /**
     * Plain list with no duplicate check; adding the same callback twice makes it receive each
     * event twice.
     */
    private final java.util.List<ActivityLifecycleCallback> mCallbacks = new ArrayList<>();
    
    /**
     * Activity 启动计数（用于判断前后台）
     */
    private int mActivityStartedCount = 0;
    
    /**
     * 标记 App 是否在后台
     */
    private boolean mIsBackground = false;
    
    /**
     * 标记是否曾经进入过后台（用于检测热启动）
     */
    private boolean mHasEnteredBackground = false;
    
    /**
     * 标记 App 是否曾经进入过后台（不会被 resetHotStartState 重置，用于区分冷启动和热启动）
     */
    private boolean mEverEnteredBackground = false;
    
    /**
     * App 进入后台的时间戳
     */
    private long mEnterBackgroundTime = 0;
    
    /**
     * 待处理的热启动（用于在 onActivityResumed 时决定是否展示）
     */
    private boolean mPendingHotStart = false;
    /**
     * Only meaningful while mPendingHotStart is true; it is zeroed once onActivityResumed consumes
     * it.
     */
    private long mPendingBackgroundInterval = 0;

    /**
     * 自有流程标记的置位时间戳，0 表示未标记（TTL 校验见 {@link #SELF_CAUSED_BACKGROUND_TTL_MS}）。
     * 这类流程（例如开屏反馈弹窗、配置变化重建）不算热启动，回到前台时消费一次。
     */
    private volatile long mSelfCausedBackgroundAt = 0;
    
    /**
     * 热启动回调接口
     */
    public interface HotStartCallback {
        /**
         * 检测到热启动
         * @param activity 当前 Activity
         * @param backgroundInterval 后台时间（毫秒）
         */
        void onHotStart(Activity activity, long backgroundInterval);
    }
    
    /**
     * 热启动回调
     */
    private HotStartCallback mHotStartCallback;
    
    /**
     * 当前 Activity
     */
    private WeakReference<Activity> mCurrentActivityRef;
    
    /**
     * 标记本次进入后台来自 App 自己的流程，回到前台时不算热启动，跳过开屏。
     */
    public void markSelfCausedBackground() {
        // Overwrites any earlier mark, so marking again restarts the five-minute window.
        mSelfCausedBackgroundAt = System.currentTimeMillis();
        ADXiluLogUtil.d(TAG, "标记：本次进入后台来自 App 自己的流程，回来时不算热启动");
    }

    /** 清除"本次自有流程"标记。 */
    public void clearSelfCausedBackground() {
        mSelfCausedBackgroundAt = 0;
    }

    /**
     * 消费"本次因自有流程退后台"标记：取出并清空。
     *
     * @return true 表示本次有效的自有流程后台（跳过热启动开屏）；false 表示按真实回到前台处理。
     */
    private boolean consumeSelfCausedBackground() {
        long markedAt = mSelfCausedBackgroundAt;
        // Cleared before any check, so a mark is used at most once, even when it has expired.
        mSelfCausedBackgroundAt = 0;
        if (markedAt <= 0) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - markedAt;
        // The limit is 5 * 60 * 1000 = 300000 ms; a mark set six minutes before the return gives
        // elapsed 360000, so the return counts as a real one.
        if (elapsed > SELF_CAUSED_BACKGROUND_TTL_MS) {
            ADXiluLogUtil.d(TAG, "自有流程标记已超时(" + elapsed + "ms)，按真实回到前台处理");
            return false;
        }
        ADXiluLogUtil.d(TAG, "消费自有流程标记(离开 " + elapsed + "ms)，本次不展示热启动开屏");
        return true;
    }
    
    /**
     * Activity 生命周期监听
     */
    public interface ActivityLifecycleCallback {
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityDestroyed(Activity activity);
    }
    
    /**
     * 判断 Activity 是否为 SDK 自己的反馈弹窗。
     * 这类页面打开/关闭会触发前后台切换，但不应当叠加热启动开屏广告。
     */
    private static boolean isSdkFlowActivity(Activity activity) {
        return activity instanceof ADXiluSplashFeedbackActivity;
    }

    // ==================== Application.ActivityLifecycleCallbacks 实现 ====================
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
        // 首次启动时重置预加载标志
        mActivityStartedCount++;
        // Fires on every return from zero started activities, but the pending preload bid is reset
        // only while the app has never been backgrounded, which is the cold-start launch.
        if (mActivityStartedCount == 1) {
            // App 首次通过 Activity 启动时重置待预加载 bid
            if (!mEverEnteredBackground) {
                HotStartSplashPreloadManager.getInstance().resetPendingPreloadBid();
            }
        }
        
        // mHasEnteredBackground is the one-shot flag set by the stop that reached zero, so only
        // the first start after a real background pass gets here.
        if (mActivityStartedCount == 1 && mHasEnteredBackground) {
            // 从后台回到前台的第一个 Activity onStart：先消费自有流程标记，
            // 是否展示热启动开屏在 onActivityResumed 阶段决定。
            boolean selfCaused = consumeSelfCausedBackground();
            // 清除后台状态，防止重复触发。
            mIsBackground = false;
            // The flags are cleared before the early returns, so a skipped return still consumes
            // the background state and the next hot start needs another full background pass.
            mHasEnteredBackground = false;
            if (selfCaused) {
                ADXiluLogUtil.d("这次回到前台来自 App 自己的流程（反馈弹窗/相册选图），不展示热启动开屏");
                return;
            }
            if (isSdkFlowActivity(activity)) {
                // 从反馈 Activity 回来也是前台回归，但不算热启动。
                ADXiluLogUtil.d("回到前台的是 SDK 反馈弹窗，不展示热启动开屏");
                return;
            }
            // When either check fails, nothing is queued, so a later resume does not show a splash
            // for this return.
            if (!HotStartSplashManager.getInstance().isEnabled()) return;
            if (HotStartSplashManager.getInstance().isDailyLimitReached()) return;

            long backgroundInterval = 0;
            // Example: backgrounded at 10000 and started at 40000 gives 30000 ms; after
            // resetHotStartState the time is 0, so the interval stays 0.
            if (mEnterBackgroundTime > 0) backgroundInterval = System.currentTimeMillis() - mEnterBackgroundTime;
            ADXiluLogUtil.d("检测到热启动，后台时间: " + backgroundInterval + "ms");

            // 延迟到 onActivityResumed 再回调热启动。
            mPendingHotStart = true;
            mPendingBackgroundInterval = backgroundInterval;
        }
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
        // Kept weakly so that holding the current activity does not keep a finished one in memory.
        mCurrentActivityRef = new WeakReference<>(activity);
        // 回到前台 resumed 时使自有流程标记失效。
        clearSelfCausedBackground();

        // 处理待处理的热启动
        if (mPendingHotStart) {
            // The pending state is cleared before the callback runs, so one return delivers at
            // most one hot start.
            mPendingHotStart = false;
            long backgroundInterval = mPendingBackgroundInterval;
            mPendingBackgroundInterval = 0;

            // 前台是反馈弹窗时不触发热启动。
            if (mHotStartCallback != null && !isSdkFlowActivity(activity)) {
                mHotStartCallback.onHotStart(activity, backgroundInterval);
            } else if (isSdkFlowActivity(activity)) {
                ADXiluLogUtil.d("待处理的热启动丢弃：当前前台是 SDK 反馈弹窗");
            }
        }

        // 先让预加载模块处理 resumed
        HotStartSplashPreloadManager.getInstance().onActivityResumed(activity);
        // 分发给业务方
        if (mCallbacks.size() > 0) {
            for (int i=0;i<mCallbacks.size();i++) {
                ActivityLifecycleCallback cb = mCallbacks.get(i);
                cb.onActivityResumed(activity);
                // If the callback removed itself or the list shrank, the index steps back. For
                // example, with [A, B], A removes itself, so B moves to index 0; i goes to -1 and
                // then back to 0, and B is still called.
                if (i >= mCallbacks.size() || mCallbacks.get(i) != cb) i--;
            }
        }
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        if (mCallbacks.size() > 0) {
            for (int i =0;i< mCallbacks.size();i++) {
                mCallbacks.get(i).onActivityPaused(activity);
            }
        }
    }
    
    @Override
    public void onActivityStopped(Activity activity) {
        mActivityStartedCount--;
        // Clamps at zero so the next start still reaches 1 and can run hot-start detection.
        if (mActivityStartedCount < 0) {
            // 防护：计数异常为负时归零。
            ADXiluLogUtil.e("started 计数异常为负，归零处理");
            mActivityStartedCount = 0;
        }
        if (mActivityStartedCount == 0) {
            // 当最后一个Activity停止时，标记App进入后台
            mIsBackground = true;
            mHasEnteredBackground = true;
            // Unlike mHasEnteredBackground, this stays true for the rest of the process, so the
            // preload-bid reset on first start never runs again.
            mEverEnteredBackground = true;
            mEnterBackgroundTime = System.currentTimeMillis();
            // 最后停止的是 SDK 反馈弹窗时标记为自有流程，回到前台时跳过热启动开屏广告。
            boolean selfFlow = isSdkFlowActivity(activity);
            if (selfFlow) {
                markSelfCausedBackground();
            }
            ADXiluLogUtil.d("App进入后台" + (selfFlow ? "（来自 SDK 反馈弹窗）" : ""));
        }
    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    
    @Override
    public void onActivityDestroyed(Activity activity) {
        // 配置变化（旋转/主题/语言等）导致的重建不算回到前台，避免误判为"热启动"。
        if (activity.isChangingConfigurations()) {
            ADXiluLogUtil.d("Activity 因配置变化重建，本次不算回到前台");
            // In the usual recreation order, the old activity's stop has already brought the count
            // to zero, and the new activity's start consumes this mark, so no hot start is queued
            // for a rotation or theme change.
            markSelfCausedBackground();
        }
        if (!mCallbacks.isEmpty()) {
            for (int i=0;i<mCallbacks.size();i++) {
                ActivityLifecycleCallback cb = mCallbacks.get(i);
                cb.onActivityDestroyed(activity);
                if (i >= mCallbacks.size() || mCallbacks.get(i) != cb) i--;
            }
        }
    }
    
    // ==================== 公开 API ====================
    
    /**
     * 添加 Activity 生命周期监听
     */
    public void add(ActivityLifecycleCallback callback) {
        // Null is ignored; a duplicate is appended again, and remove takes out only the first
        // match.
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }
    
    /**
     * 移除 Activity 生命周期监听
     */
    public void remove(ActivityLifecycleCallback callback) {
        if (callback != null) {
            mCallbacks.remove(callback);
        }
    }
    
    /**
     * 设置热启动回调
     */
    public void setHotStartCallback(HotStartCallback callback) {
        // Replaces any earlier callback; passing null stops hot-start delivery.
        mHotStartCallback = callback;
    }
    
    /**
     * 获取当前 Activity
     */
    public Activity getCurrentActivity() {
        // Returns null before the first resume, or once the last resumed activity has been
        // garbage-collected.
        if (mCurrentActivityRef != null) {
            return mCurrentActivityRef.get();
        }
        return null;
    }
    
    /**
     * 判断 App 是否在后台
     */
    public boolean isInBackground() {
        return mIsBackground;
    }
    
    /**
     * 获取 App 进入后台的时间戳
     */
    public long getEnterBackgroundTime() {
        return mEnterBackgroundTime;
    }
    
    /**
     * 重置热启动状态：标记为后台并清空进入后台时间
     */
    public void resetHotStartState() {
        // mHasEnteredBackground is left as it is, so this alone does not trigger a hot start; it
        // only makes the next detected return report an interval of 0 unless a stop sets the time
        // again.
        mIsBackground = true;
        mEnterBackgroundTime = 0;
    }
}
