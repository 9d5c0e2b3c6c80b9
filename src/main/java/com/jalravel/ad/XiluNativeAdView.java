/*
 * Shows one template-style native ad for a React Native screen by placing the ad not inside this
 * view but in a transparent overlay FrameLayout added to the Activity's content frame, which is
 * moved every frame to this view's on-screen position. setAdUnitId starts the flow: it posts
 * overlay creation and then the SDK request, the SDK listener renders the first express ad into
 * the overlay, and a delayed polling chain measures the ad's height and reports width and height
 * to JS as onAdLoaded. Window attach and detach start and stop the per-frame sync, while destroy
 * removes the overlay, releases the SDK object and resets state. Most callbacks, including late
 * SDK and posted ones, check the volatile mIsDestroyed flag first so they do nothing after
 * destroy. The overlay's TouchForwardingLayout lets taps reach the ad but hands vertical drags to
 * the window's decor view so the list underneath keeps scrolling.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.List;

/**
 * 信息流 Overlay 方案广告 View
 * 广告容器添加到 Activity 的 content frame 上，每帧跟随原生 View 坐标移动
 */
public class XiluNativeAdView extends RelativeLayout {
    private static final String TAG = "XiluNativeAdView";

    private Context mContext;
    private Activity mActivity;
    /**
     * SDK loader created in loadAd and released and nulled in destroy.
     */
    private ADXiluNativeAd mNativeAd;
    /**
     * First ad of the most recent received list; cleared in destroy.
     */
    private ADXiluNativeAdInfo mCurrentAdInfo;
    /**
     * Set true only after an express ad has been rendered; loadAd returns at once while it is set,
     * so later setAdUnitId calls do not send another request.
     */
    private boolean mIsLoaded = false;
    /**
     * Volatile so the write in destroy is visible to any thread that reads it; only destroy sets
     * it, and nothing sets it back to false.
     */
    private volatile boolean mIsDestroyed = false;
    private String mAdUnitId;

    // 广告视图容器（添加到 content frame 上）
    private FrameLayout mAdContainer;

    // 记录上次报告的广告内容实际高度
    private int mLastReportedHeight = 0;
    // 广告容器的最终确认高度
    private int mConfirmedAdHeight = 0;

    // 位置同步相关
    private boolean mIsSyncing = false;

    public XiluNativeAdView(Context context) {
        super(context);
        init(context);
    }

    public XiluNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The Activity is resolved once here; if the context chain holds no Activity, mActivity stays
     * null and neither the overlay nor the ad request is ever created.
     */
    private void init(Context context) {
        mContext = context;
        mActivity = resolveActivity(context);
        setBackgroundColor(Color.TRANSPARENT);
        Log.d(TAG, "XiluNativeAdView 初始化（Overlay方案）");
    }

    /**
     * 从 Context 中解析 Activity
     */
    private Activity resolveActivity(Context context) {
        // Unwraps ContextWrapper layers until one is an Activity; returns null when the chain
        // reaches a context that is not a wrapper without finding one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A destroyed view re-attached to a window does not restart syncing.
        if (mIsDestroyed) return;
        Log.d(TAG, "onAttachedToWindow");
        // 启动位置同步（每帧同步）
        startPositionSync();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        // Only stops following; the overlay stays in the content frame at its last margins until
        // destroy removes it.
        stopPositionSync();
    }

    /**
     * 启动位置同步
     */
    private void startPositionSync() {
        // Guard against posting the runnable twice, which would run two sync chains per frame.
        if (mIsSyncing || mIsDestroyed) return;
        mIsSyncing = true;
        // 使用帧级别的回调同步位置
        postOnAnimation(mSyncRunnable);
        Log.d(TAG, "帧级别位置同步已启动");
    }

    /**
     * 停止位置同步
     */
    private void stopPositionSync() {
        mIsSyncing = false;
        removeCallbacks(mSyncRunnable);
        Log.d(TAG, "帧级别位置同步已停止");
    }

    /**
     * Reschedules itself with postOnAnimation, so it runs once per frame; the chain ends when
     * mIsSyncing is cleared or the view is destroyed, and removeCallbacks in stopPositionSync
     * drops any pending run.
     */
    private final Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsDestroyed || !mIsSyncing) return;
            syncPosition();
            if (mIsSyncing && !mIsDestroyed) {
                // 每帧同步
                postOnAnimation(this);
            }
        }
    };

    /**
     * 同步广告容器位置到原生 View 位置
     * 将原生 View 的屏幕坐标转换为广告容器相对于 content frame 的坐标
     */
    private void syncPosition() {
        // Before setAdUnitId has created the overlay this returns without doing anything, so the
        // frame loop idles until a container exists.
        if (mIsDestroyed || mAdContainer == null || mActivity == null) return;
        if (mActivity.isFinishing() || mActivity.isDestroyed()) return;

        try {
            // 获取原生 View 在屏幕上的位置
            int[] nativePos = new int[2];
            getLocationOnScreen(nativePos);
            int nativeScreenX = nativePos[0];
            int nativeScreenY = nativePos[1];

            // 获取 content frame 在屏幕上的位置
            ViewGroup contentFrame = mActivity.findViewById(android.R.id.content);
            int[] frameLocation = new int[2];
            // If the content frame is missing, frameLocation stays {0,0} and the raw screen
            // coordinates are used as margins.
            if (contentFrame != null) {
                contentFrame.getLocationOnScreen(frameLocation);
            }

            // 将屏幕坐标转换为 content frame 内的相对坐标
            int relativeX = nativeScreenX - frameLocation[0];
            int relativeY = nativeScreenY - frameLocation[1];

            // 获取原生 View 的宽度
            int viewWidth = getWidth();

            // 广告容器的高度：使用已确认的广告高度，否则自适应内容高度
            int adHeight = mConfirmedAdHeight > 0 ? mConfirmedAdHeight : FrameLayout.LayoutParams.WRAP_CONTENT;

            // 检查广告是否在屏幕可见区域内
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Example with screenHeight 2000 and a confirmed height of 300: a top at y=-250 gives
            // -250+300=50>0, so it is visible; y=-300 gives 0, so it is hidden; before the height
            // is confirmed, only a top between 1 and 1999 counts as visible.
            boolean isVisible = nativeScreenY < screenHeight && (nativeScreenY + mConfirmedAdHeight) > 0;

            // The params from addView in createOverlayContainer are normally present and are
            // reused, so the new-params branch only covers a container without any.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                    viewWidth > 0 ? viewWidth : FrameLayout.LayoutParams.MATCH_PARENT,
                    adHeight
                );
            }

            // With FrameLayout's default top-start placement, the margins alone set the overlay's
            // position inside the content frame.
            params.leftMargin = relativeX;
            params.topMargin = relativeY;
            params.width = viewWidth > 0 ? viewWidth : FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = adHeight;

            // Setting params every frame triggers a new layout each frame so the overlay tracks
            // scrolling without lag.
            mAdContainer.setLayoutParams(params);

            // 只有在有子视图时才按可见性显示或隐藏
            if (mAdContainer.getChildCount() > 0) {
                // Until an ad view is added, the container keeps the INVISIBLE state it was
                // created with; after onAdClose empties it, it stays GONE.
                mAdContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

        } catch (Exception e) {
            Log.e(TAG, "syncPosition异常: " + e.getMessage());
        }
    }

    /**
     * 设置广告位ID
     */
    public void setAdUnitId(String adUnitId) {
        if (mIsDestroyed) return;
        Log.d(TAG, "setAdUnitId: " + adUnitId);
        // Null, empty or the literal text "null" all fall back to a fixed default unit id.
        if (adUnitId == null || adUnitId.isEmpty() || "null".equals(adUnitId)) {
            mAdUnitId = "cy4zr5cn";
        } else {
            mAdUnitId = adUnitId;
        }
        // Posted so container creation and loading run later on the UI thread; a View that is not
        // yet attached holds posted work until it attaches.
        post(() -> {
            if (mIsDestroyed) return;
            createOverlayContainer();
            loadAd();
        });
    }

    /**
     * 创建 Overlay 广告容器，添加到 content frame 上
     */
    private void createOverlayContainer() {
        // Only one overlay per view: repeat calls return once a container exists.
        if (mIsDestroyed || mAdContainer != null) return;
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            Log.e(TAG, "无法获取Activity创建overlay容器");
            return;
        }

        try {
            // 获取 content frame
            ViewGroup contentFrame = mActivity.findViewById(android.R.id.content);
            if (contentFrame == null) {
                Log.e(TAG, "content frame为null");
                return;
            }

            // 创建广告容器（使用透明 FrameLayout）
            mAdContainer = new TouchForwardingLayout(mActivity);
            // 初始不可见，等布局完成后再显示
            mAdContainer.setVisibility(View.INVISIBLE);
            mAdContainer.setBackgroundColor(Color.TRANSPARENT);

            // 添加到 content frame
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // Added as the last child so it draws above the content frame's existing views.
            contentFrame.addView(mAdContainer, params);

            Log.d(TAG, "Overlay广告容器已创建并添加到content frame");
        } catch (Exception e) {
            Log.e(TAG, "创建overlay容器异常: " + e.getMessage());
        }
    }

    /**
     * 触摸转发布局 - 在overlay容器层面处理触摸事件
     * 区分用户是与广告交互还是滚动列表：
     * 1. 检测到垂直滑动超过阈值时拦截事件，并转发给 Activity 的 DecorView，
     *    让下层的RN视图处理滚动
     * 2. 其他操作（如点击广告）不拦截，交给广告视图处理
     */
    private class TouchForwardingLayout extends FrameLayout {
        /**
         * Threshold is in raw pixels, not density-independent units.
         */
        private static final int TOUCH_SLOP = 20;
        private float mDownX;
        private float mDownY;
        private boolean mIsScrolling = false;
        private boolean mIsForwarding = false;

        public TouchForwardingLayout(Context context) {
            super(context);
        }

        /**
         * Only vertical drags are stolen. Example: a move of dx=5, dy=25 intercepts; dx=30, dy=25
         * or dx=5, dy=15 does not, so the ad keeps the gesture.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (mIsDestroyed) return false;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the container itself moves each
                    // frame; local coordinates would shift under the finger as the list scrolls.
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    mIsScrolling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getRawX() - mDownX);
                    float dy = Math.abs(ev.getRawY() - mDownY);
                    // 垂直滑动且超过阈值 → 拦截，转发给RN滚动
                    if (dy > TOUCH_SLOP && dy > dx) {
                        mIsScrolling = true;
                        return true; // 拦截
                    }
                    break;
            }
            return false; // 不拦截，让广告视图正常处理点击
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // mIsForwarding is set while the decor view dispatches the event, which can reach this
            // overlay again; returning false there stops the event looping back into another
            // forward.
            if (mIsDestroyed || mIsForwarding) return false;

            // Once interception has returned true, the rest of the gesture arrives here and is
            // forwarded event by event.
            if (mIsScrolling) {
                // 把事件转发给 Activity 的 DecorView 分发，由下层视图处理滑动
                try {
                    if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        View decorView = mActivity.getWindow().getDecorView();
                        if (decorView != null) {
                            mIsForwarding = true;
                            try {
                                decorView.dispatchTouchEvent(ev);
                            } finally {
                                mIsForwarding = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "转发触摸事件异常: " + e.getMessage());
                }

                // The scrolling state lasts until the gesture ends; the next ACTION_DOWN also
                // clears it in onInterceptTouchEvent.
                if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    mIsScrolling = false;
                }
                // Consuming the event keeps the remaining events of the gesture coming to this
                // view.
                return true;
            }

            return super.onTouchEvent(ev);
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        if (mIsLoaded || mIsDestroyed) return;
        Log.d(TAG, "开始加载信息流广告，广告位ID: " + mAdUnitId);

        // An Activity is needed because the SDK loader is built from it.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            sendErrorEvent("无法获取Activity");
            return;
        }

        try {
            mNativeAd = new ADXiluNativeAd(mActivity);
        } catch (Exception e) {
            sendErrorEvent("创建广告对象异常: " + e.getMessage());
            return;
        }

        try {
            // The ad width is the full display width, not this view's width; if setting these
            // params throws, the error is only logged and the load continues without them.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            ADXiluExtraParams extraParams = new ADXiluExtraParams.Builder()
                    .adSize(new ADXiluAdSize(screenWidth, 0))
                    .nativeAdPlayWithMute(true)
                    .build();
            mNativeAd.setLocalExtraParams(extraParams);
        } catch (Exception e) {
            Log.e(TAG, "设置额外参数异常: " + e.getMessage());
        }

        mNativeAd.setListener(new ADXiluNativeAdListener() {
            @Override
            public void onAdReceive(List<ADXiluNativeAdInfo> nativeADList) {
                if (mIsDestroyed) return;
                Log.d(TAG, "onAdReceive，广告数量: " + (nativeADList == null ? 0 : nativeADList.size()));
                // A null or empty list is reported to JS as an error and nothing is shown.
                if (nativeADList == null || nativeADList.isEmpty()) {
                    sendErrorEvent("广告列表为空");
                    return;
                }
                // Only the first ad is used, matching the request count of 1 below.
                ADXiluNativeAdInfo adInfo = nativeADList.get(0);
                mCurrentAdInfo = adInfo;
                Log.d(TAG, "广告类型: " + (adInfo.isNativeExpress() ? "模板广告" : "自渲染广告"));
                // Only template ads are rendered; any other kind becomes an onAdError event.
                if (adInfo.isNativeExpress()) {
                    renderExpressAd((ADXiluNativeExpressAdInfo) adInfo);
                } else {
                    sendErrorEvent("收到自渲染广告，当前不支持");
                }
            }

            @Override
            public void onAdFailed(ADXiluError error) {
                if (mIsDestroyed) return;
                Log.e(TAG, "onAdFailed: " + error.toString());
                sendErrorEvent("广告加载失败: " + error.toString());
            }

            @Override public void onAdExpose(ADXiluNativeAdInfo adInfo) {
                if (mIsDestroyed) return;
                sendExposedEvent();
            }
            @Override public void onAdClick(ADXiluNativeAdInfo adInfo) {
                if (mIsDestroyed) return;
                sendClickedEvent();
            }
            // Emptying the container keeps it GONE afterwards, since syncPosition only changes
            // visibility while the container has children.
            @Override public void onAdClose(ADXiluNativeAdInfo adInfo) {
                if (mIsDestroyed) return;
                Log.d(TAG, "广告被关闭");
                // 关闭广告时隐藏overlay容器
                if (mAdContainer != null) {
                    mAdContainer.setVisibility(View.GONE);
                    mAdContainer.removeAllViews();
                }
                sendClosedEvent();
            }
            @Override public void onRenderFailed(ADXiluNativeAdInfo adInfo, ADXiluError error) {
                if (mIsDestroyed) return;
                Log.e(TAG, "onRenderFailed: " + error.toString());
                sendErrorEvent("广告渲染失败: " + error.toString());
            }
        });

        try {
            // Requests a single ad for the chosen unit id; results arrive in the listener above.
            mNativeAd.loadAd(mAdUnitId, 1);
            Log.d(TAG, "广告请求已发送");
        } catch (Exception e) {
            Log.e(TAG, "广告请求异常: " + e.getMessage());
            sendErrorEvent("广告请求异常: " + e.getMessage());
        }
    }

    /**
     * 渲染模板广告到 overlay 容器中
     */
    private void renderExpressAd(ADXiluNativeExpressAdInfo adInfo) {
        // Without an overlay container the received ad is dropped here without sending any event
        // to JS.
        if (mIsDestroyed || adInfo == null || mAdContainer == null) return;

        if (adInfo.isVideo()) {
            adInfo.setVideoListener(new ADXiluNativeVideoListener() {
                @Override public void onVideoLoad(ADXiluNativeAdInfo adInfo) {
                    if (mIsDestroyed) return;
                    Log.d(TAG, "onVideoLoad");
                }
                @Override public void onVideoStart(ADXiluNativeAdInfo adInfo) {
                    if (mIsDestroyed) return;
                    Log.d(TAG, "onVideoStart");
                }
                @Override public void onVideoPause(ADXiluNativeAdInfo adInfo) {
                    if (mIsDestroyed) return;
                    Log.d(TAG, "onVideoPause");
                }
                @Override public void onVideoComplete(ADXiluNativeAdInfo adInfo) {
                    if (mIsDestroyed) return;
                    Log.d(TAG, "onVideoComplete");
                }
                @Override public void onVideoError(ADXiluNativeAdInfo adInfo, ADXiluError adError) {
                    if (mIsDestroyed) return;
                    Log.d(TAG, "onVideoError: " + adError.toString());
                }
            });
        }

        // Clears any earlier ad so only the new one is in the overlay.
        mAdContainer.removeAllViews();

        // 获取广告视图并添加到容器
        View expressAdView = adInfo.getNativeExpressAdView(mAdContainer);
        ADXiluViewUtil.addAdViewToAdContainer(
            mAdContainer, expressAdView,
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        );

        // Render is called after the ad view has been added to the container.
        adInfo.render(mAdContainer);

        // The height is not known yet at this point; the delayed checkAdHeight chain confirms it
        // and only then is onAdLoaded sent.
        mIsLoaded = true;
        Log.d(TAG, "模板广告已渲染到overlay容器");

        // 延迟检测广告高度
        postDelayed(() -> checkAdHeight(0), 500);
    }

    /**
     * 检测广告视图高度
     * 由于广告容器是overlay层级的，不影响其他View的布局
     */
    private void checkAdHeight(int attemptCount) {
        // Polls every 500 ms starting 500 ms after render: attempts 0 to 5 retry when the height
        // is 0, so attempt 6 at about 3.5 s falls back to a fixed height.
        if (mIsDestroyed || mAdContainer == null) return;

        int adContentHeight = measureAdContentHeight();
        Log.d(TAG, "checkAdHeight 第" + (attemptCount + 1) + "次: contentHeight=" + adContentHeight
            + ", containerHeight=" + mAdContainer.getHeight());

        if (adContentHeight > 0) {
            // Stored before syncPosition so that call already uses the final height for sizing and
            // the visibility test.
            mConfirmedAdHeight = adContentHeight;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
            if (params != null) {
                params.height = adContentHeight;
                mAdContainer.setLayoutParams(params);
            }

            // 立即同步位置
            syncPosition();

            // Recorded here but not read anywhere in this class.
            mLastReportedHeight = adContentHeight;

            // 通知RN广告尺寸
            sendLoadedEventWithSize(getWidth(), adContentHeight);

            Log.d(TAG, "广告高度确认: " + adContentHeight + "px");
        } else if (attemptCount < 6) {
            postDelayed(() -> checkAdHeight(attemptCount + 1), 500);
        } else {
            // Fallback of 300 px, applied exactly like a measured height.
            int defaultHeight = 300;
            mConfirmedAdHeight = defaultHeight;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
            if (params != null) {
                params.height = defaultHeight;
                mAdContainer.setLayoutParams(params);
            }

            syncPosition();
            mLastReportedHeight = defaultHeight;
            sendLoadedEventWithSize(getWidth(), defaultHeight);

            Log.w(TAG, "广告高度始终为0，使用默认高度: " + defaultHeight + "px");
        }
    }

    /**
     * 测量广告内容实际高度
     */
    private int measureAdContentHeight() {
        // Takes the largest of each direct child's laid-out and measured height and each
        // grandchild's laid-out height. Example: a child reporting 0 and 0 with a grandchild of
        // 420 gives 420.
        if (mAdContainer == null) return 0;

        int maxHeight = 0;
        for (int i = 0; i < mAdContainer.getChildCount(); i++) {
            View child = mAdContainer.getChildAt(i);
            if (child != null) {
                int height = child.getHeight();
                int measuredHeight = child.getMeasuredHeight();
                if (height > maxHeight) maxHeight = height;
                if (measuredHeight > maxHeight) maxHeight = measuredHeight;

                if (child instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) child;
                    for (int j = 0; j < vg.getChildCount(); j++) {
                        View subChild = vg.getChildAt(j);
                        if (subChild != null) {
                            int subHeight = subChild.getHeight();
                            if (subHeight > maxHeight) maxHeight = subHeight;
                        }
                    }
                }
            }
        }
        return maxHeight;
    }

    // 事件通知方法
    private void sendLoadedEventWithSize(int width, int height) {
        // The width sent is this view's own width, which is 0 if it has not been laid out yet.
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            // Events are only sent when this view's context is a ReactContext; in any other
            // context they are silently dropped, and receiveEvent targets the JS component by this
            // view's id.
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "模板广告加载成功");
                event.putInt("width", width);
                event.putInt("height", height);
                ReactContext reactContext = (ReactContext) context;
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdLoaded", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendLoadedEvent异常: " + e.getMessage());
        }
    }

    /**
     * Forwards the SDK exposure callback to JS as onAdExposed.
     */
    private void sendExposedEvent() {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "广告曝光");
                ReactContext reactContext = (ReactContext) context;
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdExposed", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendExposedEvent异常: " + e.getMessage());
        }
    }

    /**
     * Forwards the SDK click callback to JS as onAdClicked.
     */
    private void sendClickedEvent() {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "广告点击");
                ReactContext reactContext = (ReactContext) context;
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdClicked", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendClickedEvent异常: " + e.getMessage());
        }
    }

    /**
     * Sent after the overlay has been emptied and hidden in onAdClose.
     */
    private void sendClosedEvent() {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "广告关闭");
                ReactContext reactContext = (ReactContext) context;
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdClosed", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendClosedEvent异常: " + e.getMessage());
        }
    }

    /**
     * The same text is put under both the message and the error keys.
     */
    private void sendErrorEvent(String errorMessage) {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", errorMessage);
                event.putString("error", errorMessage);
                ReactContext reactContext = (ReactContext) context;
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdError", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendErrorEvent异常: " + e.getMessage());
        }
    }

    /**
     * 销毁广告视图
     */
    public void destroy() {
        // Safe to call again: the second call returns at once because the flag is already set.
        if (mIsDestroyed) return;
        Log.d(TAG, "destroy 被调用");
        mIsDestroyed = true;

        // 停止位置同步
        stopPositionSync();

        // 从 content frame 中移除 overlay 容器
        if (mAdContainer != null) {
            try {
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.GONE);
                // The container is detached from the content frame only while the Activity is
                // alive; the reference is nulled either way.
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    ViewGroup contentFrame = mActivity.findViewById(android.R.id.content);
                    if (contentFrame != null) {
                        contentFrame.removeView(mAdContainer);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "移除overlay容器异常: " + e.getMessage());
            }
            mAdContainer = null;
        }

        // 释放广告对象
        if (mNativeAd != null) {
            try {
                // Release errors are logged and the reference is still cleared.
                mNativeAd.release();
            } catch (Exception e) {
                Log.e(TAG, "release异常: " + e.getMessage());
            }
            mNativeAd = null;
        }

        mCurrentAdInfo = null;
        mIsLoaded = false;
        mLastReportedHeight = 0;
        mConfirmedAdHeight = 0;
        // With the Activity cleared, the Activity checks in any late posted work fail and return
        // early.
        mActivity = null;
    }
}
