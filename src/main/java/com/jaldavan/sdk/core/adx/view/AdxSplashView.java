/*
 * Shows a full-screen splash ad and handles its exposure, clicks, countdown and shake gesture.
 * setAdData starts a five-second material timeout, then renders HTML, a looping video on a
 * TextureView, a cached or loaded image, or a grey placeholder. When the material is ready or has
 * failed, the timeout is cancelled, the hidden overlay controls appear, one impression is reported
 * and a five-second countdown ends in onSkip then onClose; if that never happens, the timeout
 * closes with onClose only. Taps and shakes share one flag, so only the first click counts, and
 * the host Activity's lifecycle pauses, resumes and releases timers, video and shake detection.
 */
package com.jaldavan.sdk.core.adx.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.R;
import com.jaldavan.sdk.core.adx.handler.AdxClickHandler;
import com.jaldavan.sdk.core.adx.model.AdxAd;
import com.jaldavan.sdk.core.adx.preload.AdxPreloadManager;
import com.jaldavan.sdk.core.adx.tracker.AdxTracker;
import com.jaldavan.sdk.core.adx.util.ShakeDetector;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.image.BitmapDecoder;
import com.jaldavan.sdk.listener.ADImageLoaderCallback;

/**
 * ADX 开屏广告视图
 * 负责开屏广告的渲染、曝光、点击、倒计时和摇一摇处理
 */
public class AdxSplashView extends FrameLayout {

    private static final String TAG = "AdxSplashView";

    /**
     * 跳过按钮点击回调
     */
    public interface OnSkipListener {
        /**
         * Called when the skip button is tapped and also when the countdown closes the ad by
         * itself, in both cases just before onClose; the material timeout closes without calling
         * it.
         */
        void onSkip();
    }

    private OnSkipListener onSkipListener;
    
    /**
     * 广告点击回调
     */
    public interface OnClickListener {
        /**
         * Fired after a tap or a shake has been reported and handed to AdxClickHandler; both paths
         * share hasClicked, so it fires at most once per view.
         */
        void onClick();
    }
    
    private OnClickListener onClickListener;
    
    /**
     * 广告关闭回调（用于通知外部关闭开屏页）
     */
    public interface OnCloseListener {
        /**
         * Fired by the skip button, by the countdown's auto close and by the material timeout; the
         * view never removes itself, so this listener is where the host closes the splash page.
         */
        void onClose();
    }
    private OnCloseListener onCloseListener;
    
    /**
     * 广告曝光回调
     */
    public interface OnExposeListener {
        /**
         * Fired at most once, from reportImpression, just before the impression tracking call is
         * made.
         */
        void onExpose();
    }
    private OnExposeListener onExposeListener;
    /**
     * Set by setAdData and read by every report; while it is null, impressions, clicks and video
     * events are silently not reported.
     */
    private AdxAd adData;

    // 是否已上报曝光
    private boolean hasReportedImpression = false;
    // 是否已上报点击
    private boolean hasClicked = false;
    // 是否已加载素材（图片/视频加载完成才显示内容）
    private boolean hasMaterialLoaded = false;
    // 广告是否已关闭（跳过、自动关闭或超时）
    private boolean isClosed = false;
    // 广告加载超时定时器
    private Handler materialTimeoutHandler;
    /**
     * Rebuilt by each startMaterialTimeout call; stopMaterialTimeout removes it and also sets
     * hasMaterialLoaded so a run already under way does nothing.
     */
    private Runnable materialTimeoutRunnable;

    /**
     * Drives both the first number shown on the skip button and the auto-close delay; the skip
     * button's initial text also starts at 5 to match.
     */
    private static final int DEFAULT_COUNTDOWN_SECONDS = 5;
    // 素材加载超时时间（毫秒）- 5秒
    private static final int MATERIAL_LOAD_TIMEOUT = 5000;

    // 倒计时相关
    private Handler countdownHandler;
    private Runnable countdownRunnable;
    /**
     * Posted once at the full countdown length rather than chained, so the ad closes on time even
     * if a tick is late; pause removes it and resume re-posts it with the seconds left.
     */
    private Runnable autoCloseRunnable;
    /**
     * Whole seconds left, lowered by one on each tick; resume turns it back into a delay, so a
     * partly used second before a pause is not credited.
     */
    private int countdownSeconds;

    // 获取 Activity 用于生命周期管理
    private Activity hostActivity;
    // 生命周期回调监听器
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    // 视频播放相关
    private TextureView videoTextureView;
    private MediaPlayer videoMediaPlayer;
    /**
     * Read when the player becomes prepared and on every toggle, so a toggle made while the video
     * is still preparing still takes effect when playback starts.
     */
    private boolean isMuted = true; // 默认静音
    // 视频静音按钮（放在广告标签右侧）
    private ImageView muteButton;

    // 视频追踪相关
    private int videoDuration = 0;
    private Handler videoTrackingHandler;
    private Runnable videoTrackingRunnable;
    /**
     * Each of these flags lets its video event report once per view; nothing in the class clears
     * them, so a second setAdData on the same view reports none of these events again.
     */
    private boolean hasReportedVideoStart = false;
    private boolean hasReportedVideoEnd = false;
    private boolean hasReportedPlay25 = false;
    private boolean hasReportedPlay50 = false;
    private boolean hasReportedPlay75 = false;

    private ProgressBar progressBar;
    private FrameLayout contentContainer;
    private LinearLayout topLeftContainer;
    private TextView skipButton;
    private LinearLayout brandArea;
    
    private View gradientOverlay;

    // 摇一摇检测器
    private ShakeDetector shakeDetector;

    // 记录下手指按下的位置
    private float lastDownX = 0;
    private float lastDownY = 0;
    // 记录手指抬起的位置
    private float lastUpX = 0;
    private float lastUpY = 0;
    /**
     * lastDownTime comes from getDownTime and lastUpTime from the UP event's getEventTime; both
     * use the uptime clock, so their difference is how long the finger was held.
     */
    private long lastDownTime = 0;
    private long lastUpTime = 0;

    public void setOnSkipListener(OnSkipListener listener) {
        this.onSkipListener = listener;
    }
    
    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }
    
    public void setOnExposeListener(OnExposeListener listener) {
        this.onExposeListener = listener;
    }
    
    /**
     * This overloads View.setOnClickListener with the nested listener type, so it attaches no View
     * click handler; the listener is called only from handleClick and handleShake.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Builds the hidden controls, creates the shake detector without starting it and hooks the
     * host Activity's lifecycle; nothing is shown or reported until setAdData is called.
     */
    public AdxSplashView(Context context) {
        super(context);
        init();
        initShakeDetector();
        registerLifecycleCallbacks();
    }

    /**
     * Children are added in draw order, progress bar, content, label row, gradient, skip button,
     * brand area, so every overlay sits above the creative; all overlays start GONE and
     * showAllControls reveals them together.
     */
    private void init() {
        // 初始化根布局（设置透明背景）
        setBackgroundColor(Color.TRANSPARENT);

        // ProgressBar
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        LayoutParams pbParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pbParams.gravity = Gravity.CENTER;
        addView(progressBar, pbParams);

        // 内容容器（图片/视频/HTML）
        contentContainer = new FrameLayout(getContext());
        // 设置内容容器为透明背景
        contentContainer.setBackgroundColor(Color.TRANSPARENT);
        // The content container is the only child that receives the renderers' views;
        // renderContent clears it before each render.
        LayoutParams contentParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentContainer, contentParams);

        // 左上角容器（广告标签 + 静音按钮）
        topLeftContainer = new LinearLayout(getContext());
        topLeftContainer.setOrientation(LinearLayout.HORIZONTAL);
        topLeftContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Stays hidden until showAllControls; the mute button inside it stays GONE too unless
        // renderVideo shows it, so image and HTML ads show only the label.
        topLeftContainer.setVisibility(View.GONE);
        LayoutParams topLeftParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topLeftParams.gravity = Gravity.TOP | Gravity.START;
        topLeftParams.topMargin = dp2px(20);
        topLeftParams.leftMargin = dp2px(12);
        addView(topLeftContainer, topLeftParams);

        // 广告标签
        TextView adLabel = new TextView(getContext());
        adLabel.setText("广告");
        adLabel.setTextSize(11);
        adLabel.setTextColor(Color.parseColor("#FFFFFF"));
        adLabel.setPadding(dp2px(5), dp2px(2), dp2px(5), dp2px(2));
        adLabel.setBackgroundResource(R.drawable.shape_splash_ad_label_bg);
        topLeftContainer.addView(adLabel);

        // 静音按钮（广告标签右侧）
        muteButton = new ImageView(getContext());
        muteButton.setId(View.generateViewId());
        muteButton.setImageResource(R.drawable.ic_splash_mute); // 初始为静音图标
        muteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        muteButton.setPadding(dp2px(6), dp2px(4), dp2px(6), dp2px(4));
        muteButton.setVisibility(View.GONE);
        // Tapping flips isMuted, swaps the icon and, when a player exists, applies the new volume
        // at once.
        muteButton.setOnClickListener(v -> toggleMute());
        LinearLayout.LayoutParams muteParams = new LinearLayout.LayoutParams(
                dp2px(36), dp2px(28));
        muteParams.leftMargin = dp2px(8);
        topLeftContainer.addView(muteButton, muteParams);

        // 底部渐变遮罩
        gradientOverlay = createGradientOverlay();
        gradientOverlay.setVisibility(View.GONE);
        LayoutParams gradientParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(160));
        gradientParams.gravity = Gravity.BOTTOM;
        addView(gradientOverlay, gradientParams);

        // 右上角跳过按钮
        skipButton = createSkipButton();
        skipButton.setVisibility(View.GONE);
        LayoutParams skipParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.TOP | Gravity.END;
        skipParams.topMargin = dp2px(20);
        skipParams.rightMargin = dp2px(15);
        addView(skipButton, skipParams);

        // 底部品牌区域
        brandArea = createBrandArea();
        brandArea.setVisibility(View.GONE);
        LayoutParams brandParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        brandParams.gravity = Gravity.BOTTOM;
        brandParams.bottomMargin = dp2px(20);
        addView(brandArea, brandParams);
    }

    /**
     * 创建渐变遮罩
     */
    private View createGradientOverlay() {
        // The gradient runs from fully transparent at the top to #99000000 at the bottom; an alpha
        // byte of 0x99 is 153 of 255, about 60 percent black.
        View view = new View(getContext());
        GradientDrawable gradient = 
            new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, Color.parseColor("#99000000")}
            );
        view.setBackground(gradient);
        return view;
    }

    /**
     * 创建跳过按钮（带倒计时）
     */
    private TextView createSkipButton() {
        TextView btn = new TextView(getContext());
        // Placeholder text only; startCountdown rewrites it through updateSkipButtonText as soon
        // as the countdown begins.
        btn.setText("5s 跳过");
        btn.setTextSize(13);
        btn.setTextColor(Color.WHITE);
        btn.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
        btn.setGravity(Gravity.CENTER);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp2px(15));
        bg.setColor(Color.parseColor("#66000000"));
        btn.setBackground(bg);

        // reportImpression does nothing if the impression was already counted; stopCountdown then
        // marks the ad closed and stops shake detection and the timers before the listeners run,
        // so no late tick or image callback acts on a closed ad.
        btn.setOnClickListener(v -> {
            ADXiluLogUtil.d(TAG, "用户点击跳过");
            reportImpression();
            stopCountdown();
            if (onSkipListener != null) {
                onSkipListener.onSkip();
            }
            // 通知外部关闭开屏页
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });

        return btn;
    }

    /**
     * 初始化摇一摇检测器
     */
    private void initShakeDetector() {
        // The detector is only created here; setAdData starts it when the ad enables shaking,
        // stopCountdown and pause stop it, and resume restarts it only while the ad is open and
        // enabled.
        shakeDetector = new ShakeDetector(getContext());
        shakeDetector.setOnShakeListener(() -> {
            ADXiluLogUtil.d(TAG, "检测到摇一摇，执行广告跳转");
            handleShake();
        });
        // 注意：不在初始化时启动摇一摇检测，需要在展示广告时才启动
    }

    /**
     * 处理摇一摇事件
     */
    private void handleShake() {
        // Shares hasClicked with handleClick, so a shake after a tap, or a second shake, does
        // nothing; the flag is set before the ad check, so even a shake with no ad blocks later
        // clicks.
        if (hasClicked) {
            ADXiluLogUtil.d(TAG, "摇一摇已触发过，防抖跳过");
            return;
        }
        hasClicked = true;

        if (adData != null) {
            ADXiluLogUtil.d(TAG, "摇一摇触发跳转, adData: " + adData.getAdTitle());
            ADXiluLogUtil.d(TAG, "摇一摇触发跳转, interactionType: " + adData.getInteractionType());
            
            // 上报点击事件
            try {
                // Uses the reportClick form without coordinates, as a shake has no touch point;
                // each step has its own try block so a failed report still lets navigation and the
                // listener run.
                AdxTracker.reportClick(adData.getTracking());
                ADXiluLogUtil.d(TAG, "摇一摇上报点击成功");
            } catch (Exception e) {
                ADXiluLogUtil.e(TAG, "摇一摇上报点击失败: " + e.getMessage());
            }
            
            // 处理点击跳转
            try {
                AdxClickHandler.handleClick(getContext(), adData);
                ADXiluLogUtil.d(TAG, "摇一摇处理点击成功");
            } catch (Exception e) {
                ADXiluLogUtil.e(TAG, "摇一摇处理点击失败: " + e.getMessage());
            }
            
            // 通知外部
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        }
    }

    /**
     * 创建底部品牌区域
     */
    private LinearLayout createBrandArea() {
        // Child order is relied on: updateBrandArea finds the info row at index 1 and, inside it,
        // the CardView at 0 and the name TextView at 1, so reordering views here breaks the logo
        // and name lookup.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        // 中央操作按钮
        TextView actionBtn = new TextView(getContext());
        actionBtn.setId(View.generateViewId());
        actionBtn.setText("扭一扭跳转详情页");
        actionBtn.setTextSize(22);
        actionBtn.setTextColor(Color.WHITE);
        actionBtn.setPadding(dp2px(48), dp2px(24), dp2px(48), dp2px(24));
        actionBtn.setGravity(Gravity.CENTER);

        GradientDrawable btnBg = new GradientDrawable();
        // A radius larger than half the button's height gives fully rounded ends.
        btnBg.setCornerRadius(dp2px(100));
        btnBg.setColor(Color.parseColor("#66000000"));
        btnBg.setStroke(dp2px(1), Color.WHITE);
        actionBtn.setBackground(btnBg);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.bottomMargin = dp2px(12);
        container.addView(actionBtn, btnParams);

        // App信息行
        LinearLayout infoRow = new LinearLayout(getContext());
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // In this vertical layout the child gravity START overrides the container's
        // CENTER_HORIZONTAL, so the logo row sits at the left while the action button stays
        // centred.
        infoParams.gravity = Gravity.START;
        container.addView(infoRow, infoParams);

        // 圆角矩形卡片包裹Logo图标
        CardView iconCard = new CardView(getContext());
        iconCard.setRadius(dp2px(6));
        iconCard.setCardElevation(0);
        // Elevation 0 removes the card shadow, and turning off corner overlap prevention stops
        // CardView adding inner padding, so the logo fills the whole 28dp card clipped to 6dp
        // corners.
        iconCard.setPreventCornerOverlap(false);
        
        LinearLayout.LayoutParams iconCardParams = new LinearLayout.LayoutParams(
                dp2px(28), dp2px(28));
        iconCardParams.leftMargin = dp2px(8);
        iconCardParams.rightMargin = dp2px(8);
        infoRow.addView(iconCard, iconCardParams);

        // App图标（显示品牌Logo）
        ImageView iconView = new ImageView(getContext());
        iconView.setId(View.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconCard.addView(iconView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // App名称（显示品牌名）
        TextView nameView = new TextView(getContext());
        nameView.setId(View.generateViewId());
        nameView.setTextSize(13);
        nameView.setTextColor(Color.WHITE);
        // Caps the brand name at 180dp so a long name cannot push the row past the screen edge.
        nameView.setMaxWidth(dp2px(180));

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoRow.addView(nameView, nameParams);

        return container;
    }

    // ==================== Public Methods ====================

    /**
     * 设置广告数据
     */
    public void setAdData(AdxAd adData) {
        // The field is set even for null, so a null call after a real ad stops later reports; the
        // material timeout is started before rendering so that renderers which finish at once,
        // such as HTML, the placeholder or a cached bitmap, can cancel it straight away.
        this.adData = adData;
        if (adData == null) {
            ADXiluLogUtil.e(TAG, "广告数据为空");
            return;
        }
        
        ADXiluLogUtil.d(TAG, "渲染广告, creativeType: " + adData.getCreativeType());
        
        // 启动素材加载超时计时器（5秒）
        startMaterialTimeout();
        
        // 渲染内容（图片/视频/HTML）
        renderContent(adData);
        
        // 更新底部品牌区域
        updateBrandArea(adData);
        
        // 在广告显示时启动摇一摇检测（如果广告允许）
        if (shakeDetector != null) {
            // Only the value 1 enables shaking; any other value leaves the detector off. Shake
            // detection starts here, before the creative is visible, so a shake during loading
            // already counts as a click.
            if (adData.getShakeEnabled() == 1) {
                shakeDetector.setSensitivity(adData.getShakeSensitivity());
                shakeDetector.start();
                ADXiluLogUtil.d(TAG, "摇一摇检测已启动（广告显示时）, creativeType: " + adData.getCreativeType() 
                    + ", shakeEnabled: " + adData.getShakeEnabled() 
                    + ", shakeSensitivity: " + adData.getShakeSensitivity());
            } else {
                ADXiluLogUtil.d(TAG, "摇一摇已关闭，shakeEnabled: " + adData.getShakeEnabled());
            }
        } else {
            ADXiluLogUtil.e(TAG, "摇一摇检测器为空，无法启动");
        }
    }

    // ==================== Content Rendering ====================

    /**
     * 渲染内容（根据创意类型分发）
     * creativeType: 2=图片(取第一张), 3=图文混合, 4=视频, 其他按图片URL判断
     * 若携带 html/htmlUrl，优先走 WebView 渲染，不再按原生图片/视频处理
     */
    private void renderContent(AdxAd adData) {
        // Drops the previous creative's views so the container holds only this render's output.
        contentContainer.removeAllViews();
        
        int creativeType = adData.getCreativeType();
        
        // HTML 创意优先渲染（任意 creativeType 携带的 html/htmlUrl 字段）
        if (!TextUtils.isEmpty(adData.getHtml())) {
            renderHtml(adData.getHtml());
            return;
        }
        if (!TextUtils.isEmpty(adData.getHtmlUrl())) {
            renderHtmlUrl(adData.getHtmlUrl());
            return;
        }
        
        switch (creativeType) {
            case 4: // 视频
                renderVideo(adData);
                break;
            case 2: // 图片（取第一张）
                renderImage(adData);
                break;
            case 3: // 图文混合
                renderImageWithText(adData);
                break;
            // For instance creativeType 1 with an image URL is drawn as an image, and with no
            // image URL it gets the placeholder.
            default:
                // 其他类型，尝试通过URL判断
                if (!TextUtils.isEmpty(adData.getFirstImageUrl())) {
                    renderImage(adData);
                } else {
                    renderPlaceholder(adData);
                }
                break;
        }
    }

    /**
     * 渲染图片（取第一张）
     */
    private void renderImage(AdxAd adData) {
        String imageUrl = adData.getFirstImageUrl();
        // An empty URL falls back to the placeholder, which cancels the timeout and reports the
        // impression at once.
        if (TextUtils.isEmpty(imageUrl)) {
            ADXiluLogUtil.e(TAG, "图片URL为空");
            renderPlaceholder(adData);
            return;
        }

        ImageView splashImage = new ImageView(getContext());
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(splashImage, imgParams);

        loadImage(imageUrl, splashImage);

        // The listener goes on the container rather than the image, so touch coordinates are
        // converted starting from the container's frame.
        contentContainer.setOnTouchListener(new ClickTouchListener());
    }

    /**
     * 渲染图文混合广告（CreativeType=3）
     */
    private void renderImageWithText(AdxAd adData) {
        // 图片
        ImageView splashImage = new ImageView(getContext());
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(splashImage, imgParams);

        // 加载图片
        String imageUrl = adData.getFirstImageUrl();
        // Unlike renderImage, an empty URL keeps the blank ImageView instead of the placeholder,
        // and the controls, impression and countdown start immediately without cancelling the
        // material timeout; the timeout then does nothing because the countdown's close or a skip
        // has not happened yet only if it fires after stopMaterialTimeout, so a later close still
        // comes from the timeout.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl, splashImage);
        } else {
            // 没有图片URL，直接显示控件并上报
            showAllControls();
            reportImpression();
            startCountdown();
        }

        contentContainer.setOnTouchListener(new ClickTouchListener());
    }

    /**
     * 渲染视频（CreativeType=4）
     */
    private void renderVideo(AdxAd adData) {
        // 视频类型显示静音按钮
        if (muteButton != null) {
            muteButton.setVisibility(View.VISIBLE);
            updateMuteButtonIcon();
        }

        String videoUrl = adData.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            ADXiluLogUtil.e(TAG, "视频URL为空");
            return;
        }

        // 创建TextureView用于视频播放
        TextureView textureView = new TextureView(getContext());
        // Kept in a field so resume can tell a live video from a released one; releaseVideoPlayer
        // clears it.
        videoTextureView = textureView;
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(textureView, videoParams);

        // 设置触摸监听
        contentContainer.setOnTouchListener(new ClickTouchListener());

        // 初始化MediaPlayer
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The player is created now but configured only inside onSurfaceTextureAvailable, because
        // it needs a Surface made from the TextureView's SurfaceTexture, which exists only once
        // the view is attached and drawn.
        videoMediaPlayer = mediaPlayer;

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    Surface surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setDataSource(getContext(), Uri.parse(videoUrl));
                    
                    mediaPlayer.setOnPreparedListener(mp -> {
                        // If the ad was skipped or timed out while preparing, playback never
                        // starts and no impression or countdown follows; the player stays until
                        // the surface or the Activity is destroyed.
                        if (isClosed) {
                            return;
                        }
                        // 视频准备好，停止素材加载超时计时器
                        stopMaterialTimeout();
                        
                        // With looping on, playback never completes, so the end report comes only
                        // from releaseVideoPlayer, and progress percentages are measured within
                        // the current loop; the once-only flags keep later loops from reporting
                        // again.
                        mp.setLooping(true); // 开屏视频循环播放
                        mp.setVolume(isMuted ? 0f : 1f, isMuted ? 0f : 1f);
                        mp.start();
                        
                        // 视频准备好播放，显示所有控件并上报
                        showAllControls();
                        reportImpression();
                        startCountdown();
                        
                        // 调整视频尺寸以填充屏幕（类似ImageView的scaleType=CENTER_CROP）
                        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                            adjustVideoAspectRatio(textureView, mp.getVideoWidth(), mp.getVideoHeight());
                        }
                        
                        // 视频开始播放，启动视频追踪
                        videoDuration = mp.getDuration();
                        startVideoTracking();
                        reportVideoStartIfNeed();
                    });
                    
                    mediaPlayer.setOnVideoSizeChangedListener((mp, videoWidth, videoHeight) -> {
                        adjustVideoAspectRatio(textureView, videoWidth, videoHeight);
                    });
                    
                    // On error the ad is still shown over the empty texture: controls appear, the
                    // impression counts and the countdown starts. Returning true marks the error
                    // handled, so MediaPlayer does not go on to signal completion.
                    mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        // 视频播放出错，停止素材加载超时计时器
                        stopMaterialTimeout();
                        ADXiluLogUtil.e(TAG, "视频播放失败, what=" + what + " extra=" + extra);
                        
                        // 上报异常
                        if (ADXiluSdk.getInstance() != null && ADXiluSdk.getInstance().getContext() != null) {
                            String errorMessage = "ADX视频播放失败: what=" + what + ", extra=" + extra;
                            // The MediaPlayer what code is passed as the error code, and both what
                            // and extra go into the message.
                            ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "loading", 
                                what, errorMessage, "xilu", "ADX", "", null);
                        }
                        
                        // 视频播放失败，显示所有控件并上报
                        showAllControls();
                        reportImpression();
                        startCountdown();
                        
                        releaseVideoPlayer();
                        return true;
                    });
                    
                    // Preparation happens in the background; since the player was created on the
                    // main thread, its listeners are delivered on the main looper, where views can
                    // be changed.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // 视频准备异常，停止素材加载超时计时器
                    stopMaterialTimeout();
                    ADXiluLogUtil.e(TAG, "设置视频源失败", e);
                    
                    // 视频播放失败，显示所有控件并上报
                    showAllControls();
                    reportImpression();
                    startCountdown();
                    
                    releaseVideoPlayer();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // 暂不处理
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // player has let go of it.
                releaseVideoPlayer();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // 暂不处理
            }
        });
    }

    /**
     * 调整视频宽高比以填充屏幕（类似ImageView的scaleType=CENTER_CROP）
     */
    private void adjustVideoAspectRatio(TextureView textureView, int videoWidth, int videoHeight) {
        // TextureView stretches the frame to the view, so the matrix undoes that stretch and
        // scales by the larger ratio. Example: view 1080x1920, video 1920x1080 gives scale
        // max(0.5625, 1.7778) = 1.7778, x factor 1.7778 times 1920/1080 = 3.16 and y factor 1.0;
        // the picture becomes about 3413x1920, centred, with its sides cropped.
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        
        // Before layout the view size is 0, and a zero video size would divide by zero; the
        // transform is then skipped and the size-changed listener can apply it later.
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        
        // 计算缩放比例，保持宽高比填充屏幕
        float scaleX = (float) viewWidth / videoWidth;
        float scaleY = (float) viewHeight / videoHeight;
        float scale = Math.max(scaleX, scaleY);
        
        // 纹理默认拉伸到视图大小，按视图中心换算回原始比例后缩放
        Matrix matrix = new Matrix();
        matrix.setScale(scale * videoWidth / viewWidth, scale * videoHeight / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        
        // 应用变换
        textureView.setTransform(matrix);
    }

    /**
     * 释放视频播放器资源
     */
    private void releaseVideoPlayer() {
        // 停止视频追踪
        stopVideoTracking();
        
        // 上报视频播放结束（如果已开始但未结束）
        if (hasReportedVideoStart && !hasReportedVideoEnd) {
            reportVideoEndIfNeed();
        }
        
        try {
            if (videoMediaPlayer != null) {
                videoMediaPlayer.release();
                videoMediaPlayer = null;
            }
        } catch (Exception e) {
            // 忽略
        }
        videoTextureView = null;
    }
    
    /**
     * 启动视频追踪（每200ms检查一次播放进度）
     */
    private void startVideoTracking() {
        // The handler and runnable are created once and reused; the runnable keeps rescheduling
        // itself every 200 ms, even while the video is paused, until stopVideoTracking removes it.
        if (videoTrackingHandler == null) {
            videoTrackingHandler = new Handler(Looper.getMainLooper());
        }
        
        if (videoTrackingRunnable == null) {
            videoTrackingRunnable = new Runnable() {
                @Override
                public void run() {
                    // A paused or stopped player is not sampled, so a pause does not move the
                    // progress marks.
                    if (videoMediaPlayer != null && videoMediaPlayer.isPlaying()) {
                        int currentPosition = videoMediaPlayer.getCurrentPosition();
                        checkAndReportProgress(currentPosition);
                    }
                    // 继续下一轮检查
                    if (videoTrackingHandler != null) {
                        videoTrackingHandler.postDelayed(this, 200);
                    }
                }
            };
        }
        
        videoTrackingHandler.post(videoTrackingRunnable);
    }
    
    /**
     * 停止视频追踪
     */
    private void stopVideoTracking() {
        if (videoTrackingHandler != null && videoTrackingRunnable != null) {
            videoTrackingHandler.removeCallbacks(videoTrackingRunnable);
        }
    }
    
    /**
     * 检查并上报播放进度
     */
    private void checkAndReportProgress(int currentPosition) {
        // Guards the division below against a zero or unknown (-1) duration.
        if (videoDuration <= 0) {
            return;
        }
        
        // The multiply is done in long so the product cannot overflow int. Example: position 7600
        // ms of 15000 ms gives 760000 / 15000 = 50, so if the 25 mark was missed it is reported in
        // the same tick along with 50.
        int progressPercent = (int) ((currentPosition * 100L) / videoDuration);
        
        // 上报25%进度
        if (progressPercent >= 25 && !hasReportedPlay25) {
            hasReportedPlay25 = true;
            reportVideoProgressIfNeed(25, currentPosition);
        }
        
        // 上报50%进度
        if (progressPercent >= 50 && !hasReportedPlay50) {
            hasReportedPlay50 = true;
            reportVideoProgressIfNeed(50, currentPosition);
        }
        
        // 上报75%进度
        if (progressPercent >= 75 && !hasReportedPlay75) {
            hasReportedPlay75 = true;
            reportVideoProgressIfNeed(75, currentPosition);
        }
    }
    
    /**
     * 上报视频播放开始（如果需要）
     */
    private void reportVideoStartIfNeed() {
        // The flag is set only after the tracking check, so with no tracking it stays false, which
        // also keeps releaseVideoPlayer from trying an end report.
        if (hasReportedVideoStart) {
            return;
        }
        
        if (adData == null || adData.getTracking() == null) {
            return;
        }
        
        hasReportedVideoStart = true;
        
        // 构建视频信息
        AdxTracker.VideoInfo videoInfo = createVideoInfo(0);
        AdxTracker.reportVideoStart(adData.getTracking(), videoInfo);
        ADXiluLogUtil.d(TAG, "视频追踪: 上报开始播放");
    }
    
    /**
     * 上报视频播放结束（如果需要）
     */
    private void reportVideoEndIfNeed() {
        if (hasReportedVideoEnd) {
            return;
        }
        
        if (adData == null || adData.getTracking() == null) {
            return;
        }
        
        hasReportedVideoEnd = true;
        
        // 获取当前播放位置
        int currentPosition = 0;
        if (videoMediaPlayer != null) {
            try {
                currentPosition = videoMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                // ignore
            }
        }
        
        // 构建视频结束信息（播放位置接近时长末尾时视为播放完成）
        AdxTracker.VideoInfo videoInfo = new AdxTracker.VideoInfo(
                videoDuration / 1000,
                0,
                currentPosition / 1000,
                1,
                currentPosition >= videoDuration - 1000 ? 1 : 0,
                2,
                1,
                1,
                0,
                currentPosition
        );
        
        AdxTracker.reportVideoEnd(adData.getTracking(), videoInfo);
        ADXiluLogUtil.d(TAG, "视频追踪: 上报结束播放");
    }
    
    /**
     * 上报播放进度（如果需要）
     */
    private void reportVideoProgressIfNeed(int percent, int currentPosition) {
        // The caller sets the percentage flag before this check, so with no tracking that mark is
        // used up without a report.
        if (adData == null || adData.getTracking() == null) {
            return;
        }
        
        // 构建视频信息
        AdxTracker.VideoInfo videoInfo = createVideoInfo(currentPosition);
        
        AdxTracker.reportVideoProgress(percent, adData.getTracking(), videoInfo);
        ADXiluLogUtil.d(TAG, "视频追踪: 上报播放进度 " + percent + "%");
    }
    
    /**
     * 创建视频信息对象
     */
    private AdxTracker.VideoInfo createVideoInfo(int currentPosition) {
        // Example: a 14900 ms duration becomes 14 seconds and position 7600 ms becomes 7, while
        // 7600 is also passed as milliseconds; the remaining arguments are fixed values.
        return new AdxTracker.VideoInfo(
                videoDuration / 1000,
                0,
                currentPosition / 1000,
                1,
                0,
                2,
                1,
                1,
                0,
                currentPosition
        );
    }

    /**
     * 渲染HTML广告
     */
    private WebView renderHtml(String htmlContent) {
        // HTML counts as shown as soon as it is handed to the WebView, without waiting for the
        // page to load: the timeout is cancelled, controls appear and the impression and countdown
        // start at once.
        stopMaterialTimeout();
        showAllControls();
        
        WebView webView = createWebView();
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        
        FrameLayout.LayoutParams wvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(webView, wvParams);
        
        // ClickTouchListener consumes every event, so the page itself receives no touches and
        // cannot scroll; each tap on it is handled as an ad click.
        webView.setOnTouchListener(new ClickTouchListener());
        
        reportImpression();
        startCountdown();
        ADXiluLogUtil.d(TAG, "HTML广告立即触发曝光上报");
        return webView;
    }

    /**
     * 渲染HTML URL广告
     */
    private WebView renderHtmlUrl(String url) {
        // Same immediate flow as renderHtml, except the page is fetched from the URL and may still
        // be loading when the impression is reported.
        stopMaterialTimeout();
        showAllControls();
        
        WebView webView = createWebView();
        webView.loadUrl(url);
        
        FrameLayout.LayoutParams wvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(webView, wvParams);
        
        webView.setOnTouchListener(new ClickTouchListener());
        
        reportImpression();
        startCountdown();
        ADXiluLogUtil.d(TAG, "HTML URL广告立即触发曝光上报");
        return webView;
    }

    /**
     * 创建标准WebView配置
     */
    private WebView createWebView() {
        // JavaScript and DOM storage are on for ad pages; wide viewport with overview mode fits
        // the page to the screen width, zoom is off, and the transparent background lets the
        // container show through until the page draws.
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

    /**
     * 渲染占位内容（无图片时显示）
     */
    private void renderPlaceholder(AdxAd adData) {
        // The placeholder is complete as soon as it is built, so it cancels the timeout, shows the
        // controls and reports at once; the title falls back to the ad label text when the ad has
        // none.
        stopMaterialTimeout();
        showAllControls();
        
        FrameLayout placeholderLayout = new FrameLayout(getContext());
        placeholderLayout.setBackgroundColor(Color.parseColor("#333333"));

        TextView tvAd = new TextView(getContext());
        tvAd.setText(!TextUtils.isEmpty(adData.getAdTitle()) ? adData.getAdTitle() : "广告");
        tvAd.setTextSize(24);
        tvAd.setTextColor(Color.WHITE);
        tvAd.setGravity(Gravity.CENTER);
        placeholderLayout.addView(tvAd, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        contentContainer.addView(placeholderLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener sits on the placeholder, so coordinates are converted from placeholder to
        // container to this view.
        placeholderLayout.setOnTouchListener(new ClickTouchListener());
        
        reportImpression();
        startCountdown();
        ADXiluLogUtil.d(TAG, "占位内容立即触发曝光上报");
    }

    /**
     * 加载图片（带素材加载状态管理）
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        // Main creatives always pass true; only the brand logo passes false.
        loadImage(imageUrl, imageView, true);
    }
    
    /**
     * 加载图片
     * @param imageUrl 图片URL
     * @param imageView 目标ImageView
     * @param triggerImpression 是否在加载完成后触发曝光上报（用于区分大图和Logo）
     */
    private void loadImage(String imageUrl, ImageView imageView, boolean triggerImpression) {
        if (TextUtils.isEmpty(imageUrl)) {
            ADXiluLogUtil.e(TAG, "图片URL为空");
            // Only the main image (triggerImpression true) stops the timeout, shows controls,
            // counts exposure and starts the countdown, so a logo result never affects them.
            if (triggerImpression) {
                stopMaterialTimeout();
                showAllControls();
                reportImpression();
                startCountdown();
            }
            return;
        }

        // 优先使用预缓存的Bitmap（预解码）
        Bitmap cachedBitmap = AdxPreloadManager
                .getInstance().getCachedBitmap(imageUrl);
        if (cachedBitmap != null) {
            ADXiluLogUtil.d(TAG, "命中预解码Bitmap缓存，直接显示: " + imageUrl);
            imageView.setImageBitmap(cachedBitmap);
            if (triggerImpression) {
                stopMaterialTimeout();
                showAllControls();
                reportImpression();
                startCountdown();
                ADXiluLogUtil.d(TAG, "预解码Bitmap命中，图片已显示并触发曝光");
            }
            return;
        }

        // 降级检查：使用预加载的图片缓存
        byte[] cached = AdxPreloadManager
                .getInstance().getCachedImage(imageUrl);
        if (cached != null && cached.length > 0) {
            ADXiluLogUtil.d(TAG, "命中预加载缓存，直接解码: " + imageUrl);
            try {
                // Decoding is bounded by the view size, but renderImage calls this right after
                // creating the ImageView, before layout, so its size is still 0 and the display's
                // width and height are used instead.
                Bitmap bitmap = BitmapDecoder.decode(cached,
                        imageView.getWidth() > 0 ? imageView.getWidth() : getResources().getDisplayMetrics().widthPixels,
                        imageView.getHeight() > 0 ? imageView.getHeight() : getResources().getDisplayMetrics().heightPixels);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (triggerImpression) {
                        stopMaterialTimeout();
                        showAllControls();
                        reportImpression();
                        startCountdown();
                        ADXiluLogUtil.d(TAG, "预加载缓存命中，图片已显示并触发曝光");
                    }
                    return;
                } else {
                    ADXiluLogUtil.e(TAG, "预加载缓存解码失败，降级到ImageLoader");
                }
            } catch (Exception e) {
                ADXiluLogUtil.e(TAG, "预加载缓存解码异常: " + e.getMessage() + "，降级到ImageLoader");
            }
        }

        if (ADXiluSdk.getInstance().getImageLoader() != null) {
            ADXiluSdk.getInstance().getImageLoader().loadImage(
                    getContext(),
                    imageUrl,
                    imageView,
                    new ADImageLoaderCallback() {
                        @Override
                        public void onSuccess() {
                            // A result arriving after a skip, auto close or timeout is ignored, so
                            // no impression or countdown starts on an ad that is already closed;
                            // the cache paths above need no such check because they finish
                            // synchronously.
                            if (isClosed) {
                                return;
                            }
                            ADXiluLogUtil.d(TAG, "图片加载完成: " + imageUrl);
                            if (triggerImpression) {
                                stopMaterialTimeout();
                                showAllControls();
                                reportImpression();
                                startCountdown();
                                ADXiluLogUtil.d(TAG, "图片加载完成，所有控件显示并触发曝光上报");
                            }
                        }

                        @Override
                        public void onError() {
                            if (isClosed) {
                                return;
                            }
                            ADXiluLogUtil.e(TAG, "图片加载失败: " + imageUrl);
                            // A failed load still shows the controls, counts the impression and
                            // starts the countdown, over whatever the ImageView holds.
                            if (triggerImpression) {
                                stopMaterialTimeout();
                                showAllControls();
                                reportImpression();
                                startCountdown();
                                ADXiluLogUtil.e(TAG, "图片加载失败，但仍显示控件并触发曝光上报");
                            }
                        }
                    });
        } else {
            // With no loader set there is no way to fetch the image, so the main image path
            // proceeds as a failure and the ad shows without it.
            ADXiluLogUtil.e(TAG, "ImageLoader未设置");
            if (triggerImpression) {
                stopMaterialTimeout();
                showAllControls();
                reportImpression();
                startCountdown();
            }
        }
    }

    /**
     * 更新底部品牌区域（Logo、品牌名等）
     */
    private void updateBrandArea(AdxAd adData) {
        // The logo and name views are found by position in the tree built by createBrandArea; if
        // the structure does not match, both stay null and nothing is set.
        ImageView iconView = null;
        TextView nameView = null;
        
        // 扭一扭按钮（第一个child）不需要修改
        // brandArea的第二个child是包含logo和名字的LinearLayout
        if (brandArea.getChildCount() >= 2 && brandArea.getChildAt(1) instanceof LinearLayout) {
            LinearLayout infoRow = (LinearLayout) brandArea.getChildAt(1);
            if (infoRow.getChildCount() >= 2) {
                // CardView作为第一个child包裹ImageView
                if (infoRow.getChildAt(0) instanceof CardView) {
                    CardView iconCard = (CardView) infoRow.getChildAt(0);
                    if (iconCard.getChildCount() > 0) {
                        iconView = (ImageView) iconCard.getChildAt(0);
                    }
                }
                // TextView作为第二个child显示品牌名
                nameView = (TextView) infoRow.getChildAt(1);
            }
        }

        // 加载品牌Logo图标
        String iconUrl = adData.getFirstIconUrl();
        if (!TextUtils.isEmpty(iconUrl) && iconView != null) {
            // Logo loads pass false, so they leave the material timer running and never show
            // controls or count exposure.
            loadImage(iconUrl, iconView, false); // Logo加载不触发曝光
        }

        // 显示品牌名称，没有则显示应用名称
        String brandName = adData.getBrandName();
        // The brand name is preferred, then the app name; if both are empty the name view stays
        // blank.
        if (!TextUtils.isEmpty(brandName) && nameView != null) {
            nameView.setText(brandName);
        } else if (!TextUtils.isEmpty(adData.getAppName()) && nameView != null) {
            nameView.setText(adData.getAppName());
        }
    }

    // ==================== Content Touch Listener ====================

    /**
     * 内容区域触摸监听器
     */
    private class ClickTouchListener implements OnTouchListener {
        /**
         * Returning true for DOWN is what makes the rest of the gesture arrive here. Any UP calls
         * handleClick, however far the finger moved or however long it was held, while a CANCEL
         * produces no click.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                // 转换坐标到AdxSplashView坐标系
                lastDownX = convertToAdViewX(event.getX(), v);
                lastDownY = convertToAdViewY(event.getY(), v);
                lastDownTime = event.getDownTime();
            } else if (action == MotionEvent.ACTION_UP) {
                // 转换坐标到AdxSplashView坐标系
                lastUpX = convertToAdViewX(event.getX(), v);
                lastUpY = convertToAdViewY(event.getY(), v);
                lastUpTime = event.getEventTime();

                handleClick();
            }
            return true;
        }
    }

    /**
     * 处理点击事件
     */
    private void handleClick() {
        // The flag is set before the ad check and shared with shakes, so the first tap or shake
        // wins and every later one is ignored.
        if (hasClicked) {
            ADXiluLogUtil.d(TAG, "handleClick已触发过，防抖跳过");
            return;
        }
        hasClicked = true;

        if (adData != null) {
            // 构建点击信息
            AdxTracker.ClickInfo clickInfo = new AdxTracker.ClickInfo(
                    (int) lastDownX,
                    (int) lastDownY,
                    (int) lastUpX,
                    (int) lastUpY,
                    lastDownTime,
                    lastUpTime
            );

            AdxTracker.reportClick(adData.getTracking(), this, clickInfo);
            // Navigation goes through AdxClickHandler after the report, and the host's listener is
            // told last.
            AdxClickHandler.handleClick(getContext(), adData);

            // 通知外部
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        }
    }

    // ==================== Impression Tracking ====================

    /**
     * 上报曝光事件
     */
    private void reportImpression() {
        // The flag is set before the listener runs, so a call made from inside the listener cannot
        // report twice; the host hears onExpose before the tracker is called.
        if (!hasReportedImpression && adData != null) {
            hasReportedImpression = true;
            // 通知外部曝光事件
            if (onExposeListener != null) {
                onExposeListener.onExpose();
            }
            AdxTracker.reportImpression(adData.getTracking());
            ADXiluLogUtil.d(TAG, "上报曝光");
        }
    }

    // ==================== Countdown ====================

    private void startCountdown() {
        // 防止重复启动倒计时
        if (countdownRunnable != null) {
            ADXiluLogUtil.d(TAG, "倒计时已启动，跳过重复调用");
            return;
        }
        
        countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
        countdownHandler = new Handler(Looper.getMainLooper());

        // 立即显示初始倒计时文字
        updateSkipButtonText();

        // Timeline from the start: the text shows 5s, then ticks at about 1, 2, 3 and 4 seconds
        // show 4s, 3s, 2s and 1s, and at about 5 seconds the last tick and the auto close are both
        // due.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                updateSkipButtonText();

                if (countdownSeconds > 0) {
                    // The tick re-posts itself only while seconds remain, so after reaching 0 it
                    // stops by itself.
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };

        autoCloseRunnable = new Runnable() {
            @Override
            public void run() {
                // 确保曝光事件上报（如果用户未跳过，视为曝光）
                reportImpression();
                stopCountdown();
                if (onSkipListener != null) {
                    onSkipListener.onSkip();
                }
                // 通知外部关闭开屏页
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        };

        // 延迟第一次倒计时更新
        countdownHandler.postDelayed(countdownRunnable, 1000);
        // 5 times 1000L gives a 5000 ms delay for the auto close.
        countdownHandler.postDelayed(autoCloseRunnable, DEFAULT_COUNTDOWN_SECONDS * 1000L);
    }

    /**
     * For example 3 shows "3s 跳过" and 0 shows only "跳过".
     */
    private void updateSkipButtonText() {
        if (skipButton != null) {
            if (countdownSeconds > 0) {
                skipButton.setText(countdownSeconds + "s 跳过");
            } else {
                skipButton.setText("跳过");
            }
        }
    }

    /**
     * Besides removing the timers it marks the ad closed, which late image and video callbacks
     * check, and stops shake detection; the video player and the material timeout are left as they
     * are.
     */
    private void stopCountdown() {
        isClosed = true;
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        if (countdownHandler != null) {
            if (countdownRunnable != null) {
                countdownHandler.removeCallbacks(countdownRunnable);
            }
            if (autoCloseRunnable != null) {
                countdownHandler.removeCallbacks(autoCloseRunnable);
            }
        }
    }

    // ==================== Visibility management ====================

    /**
     * 启动素材加载超时计时器
     * 5秒后如果没有素材加载完成，则直接关闭开屏页
     */
    private void startMaterialTimeout() {
        // If no render path cancels this within 5000 ms, for example a slow image download, a slow
        // video prepare or an empty video URL, the ad closes with no impression and no onSkip.
        materialTimeoutHandler = new Handler(Looper.getMainLooper());
        materialTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // hasMaterialLoaded is also set by stopMaterialTimeout, so a run that is already
                // due after the material arrived does nothing.
                if (!hasMaterialLoaded) {
                    hasMaterialLoaded = true; // 防止重复触发
                    ADXiluLogUtil.d(TAG, "素材加载超时（5秒），广告未展示，直接关闭");
                    stopCountdown();
                    if (onCloseListener != null) {
                        onCloseListener.onClose();
                    }
                }
            }
        };
        materialTimeoutHandler.postDelayed(materialTimeoutRunnable, MATERIAL_LOAD_TIMEOUT);
    }
    
    /**
     * 停止素材加载超时计时器
     */
    private void stopMaterialTimeout() {
        // The flag is set even when no handler exists yet, so a timeout started afterwards will
        // not fire its close.
        hasMaterialLoaded = true;
        if (materialTimeoutHandler != null && materialTimeoutRunnable != null) {
            materialTimeoutHandler.removeCallbacks(materialTimeoutRunnable);
            ADXiluLogUtil.d(TAG, "素材加载完成或失败，取消超时计时器");
        }
    }
    
    /**
     * 素材加载成功后显示所有控件
     * 隐藏进度条，显示左上角标签、渐变遮罩、跳过按钮、品牌区域
     */
    private void showAllControls() {
        // 隐藏进度条
        progressBar.setVisibility(GONE);
        
        // 显示左上角容器（广告标签+静音按钮）
        if (topLeftContainer != null) {
            topLeftContainer.setVisibility(VISIBLE);
        }
        // 显示渐变遮罩
        if (gradientOverlay != null) {
            gradientOverlay.setVisibility(VISIBLE);
        }
        
        // 显示跳过按钮
        if (skipButton != null) {
            skipButton.setVisibility(VISIBLE);
        }
        
        // 显示品牌区域
        if (brandArea != null) {
            brandArea.setVisibility(VISIBLE);
        }
        
        ADXiluLogUtil.d(TAG, "素材显示，所有控件一起显示");
    }

    // ==================== Mute Control ====================

    /**
     * 切换静音状态
     */
    private void toggleMute() {
        // The state is kept even with no player, so a toggle before the video is prepared is
        // applied when playback starts.
        isMuted = !isMuted;
        ADXiluLogUtil.d(TAG, "切换静音状态: " + (isMuted ? "静音" : "取消静音"));
        
        // 更新静音按钮图标
        updateMuteButtonIcon();
        
        // 同步到视频播放器
        if (videoMediaPlayer != null) {
            videoMediaPlayer.setVolume(isMuted ? 0f : 1f, isMuted ? 0f : 1f);
        }
    }

    /**
     * 更新静音按钮图标
     */
    private void updateMuteButtonIcon() {
        // The icon always shows the current state: the mute icon while muted and the unmute icon
        // otherwise.
        if (muteButton != null) {
            // 使用本地drawable资源，根据静音状态切换
            muteButton.setImageResource(
                isMuted ? R.drawable.ic_splash_mute : R.drawable.ic_splash_unmute
            );
        }
    }

    // ==================== Lifecycle ====================

    /**
     * 暂停方法
     * 在 Activity onPause 时调用
     */
    private void pause() {
        // 暂停倒计时
        if (countdownHandler != null) {
            if (countdownRunnable != null) {
                countdownHandler.removeCallbacks(countdownRunnable);
            }
            if (autoCloseRunnable != null) {
                countdownHandler.removeCallbacks(autoCloseRunnable);
            }
        }
        
        // 暂停视频播放
        if (videoMediaPlayer != null && videoMediaPlayer.isPlaying()) {
            videoMediaPlayer.pause();
        }
        
        // 暂停摇一摇检测（避免后台监听传感器）
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    /**
     * 恢复方法
     * 在 Activity onResume 时调用
     */
    private void resume() {
        ADXiluLogUtil.d(TAG, "恢复倒计时和视频播放，剩余时间: " + countdownSeconds + "秒");
        
        // 恢复倒计时
        if (!isClosed && countdownHandler != null && countdownSeconds > 0) {
            countdownHandler.removeCallbacks(countdownRunnable);
            countdownHandler.removeCallbacks(autoCloseRunnable);
            countdownHandler.postDelayed(countdownRunnable, 1000);
            countdownHandler.postDelayed(autoCloseRunnable, countdownSeconds * 1000L);
        }
        
        // 恢复视频播放
        if (videoMediaPlayer != null && videoTextureView != null && !videoMediaPlayer.isPlaying()) {
            videoMediaPlayer.start();
        }
        
        // 仅在广告允许摇一摇时恢复检测
        if (!isClosed && shakeDetector != null && adData != null && adData.getShakeEnabled() == 1) {
            shakeDetector.start();
        }
    }

    /**
     * 注册 Activity 生命周期回调
     */
    private void registerLifecycleCallbacks() {
        // Registration happens only when the context is the Activity itself; with any other
        // context the view never pauses, resumes or releases through the lifecycle. The callbacks
        // compare by identity, so other Activities' events are ignored.
        Context context = getContext();
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == hostActivity) {
                        resume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == hostActivity) {
                        pause();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == hostActivity) {
                        // The Activity's destruction is the only place the callbacks are removed,
                        // and it also releases the video player.
                        unregisterLifecycleCallbacks();
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                @Override
                public void onActivityStarted(Activity activity) {}
                @Override
                public void onActivityStopped(Activity activity) {}
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            };
            hostActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * 注销 Activity 生命周期回调
     */
    private void unregisterLifecycleCallbacks() {
        // The callbacks are nulled after removal so a second call does not unregister again, while
        // the player is released on every call.
        if (lifecycleCallbacks != null && hostActivity != null) {
            hostActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        releaseVideoPlayer();
    }

    // ==================== Utility ====================

    /**
     * 将子View的坐标系转换为AdxSplashView的坐标系
     * @param x 子View坐标系中的X坐标
     * @param fromView 子View
     * @return 在AdxSplashView坐标系中的X坐标
     */
    private float convertToAdViewX(float x, View fromView) {
        // Adds the left offset of each view from fromView up to, but not counting, this view.
        // Example: a tap at x 40 on the WebView inside the container, both at left 0, stays 40.
        // Only layout positions are added, not scroll or translation; if fromView is not inside
        // this view the sum runs up to the root.
        float result = x;
        View view = fromView;
        ViewParent parent = view.getParent();
        
        while (parent != null && parent instanceof View && view != this) {
            result += view.getLeft();
            view = (View) parent;
            parent = view.getParent();
        }
        
        return result;
    }

    /**
     * 将子View的坐标系转换为AdxSplashView的坐标系
     * @param y 子View坐标系中的Y坐标
     * @param fromView 子View
     * @return 在AdxSplashView坐标系中的Y坐标
     */
    private float convertToAdViewY(float y, View fromView) {
        // Same walk as convertToAdViewX but with top offsets, so the Y value uses the same origin
        // as the X value.
        float result = y;
        View view = fromView;
        ViewParent parent = view.getParent();
        
        while (parent != null && parent instanceof View && view != this) {
            result += view.getTop();
            view = (View) parent;
            parent = view.getParent();
        }
        
        return result;
    }

    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 2.75 is 55.0
        // plus 0.5, giving 55, and 15dp at density 2.5 is 37.5 plus 0.5, giving 38.
        return (int) (dp * density + 0.5f);
    }
}
