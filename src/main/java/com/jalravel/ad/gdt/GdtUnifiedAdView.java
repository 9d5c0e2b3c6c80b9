/*
 * A padded FrameLayout inflates the ad layout and binds one native unified ad into it, switching
 * between a poster image and a media view for video ads. render posts the ad to a Handler on the
 * main looper, which calls initAd and then showAd. showAd makes the poster and info area clickable
 * and reports the render size to the listener. For video ads it binds the media view with a
 * VideoADListener. That listener's start, completion and error events post messages that swap the
 * visibility of the poster and the video. mRootWidth and mTitleHeight are fixed at construction
 * and feed the size report.
 */
package com.jalravel.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.jalravel.R;
import com.jalravel.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GdtUnifiedAdView extends FrameLayout{
    private static final String TAG = "GdtUnifiedAdView";

    private Context mContext;
    private ImageView mImagePoster;
    private MediaView mMediaView;
    private LinearLayout mADInfoContainer;
    private NativeAdContainer mContainer;
    private GdtUnifiedAdViewListener mListener;
    private boolean mPreloadVideo = false;
    /**
     * The Handler is bound to the main looper, so view changes requested from SDK callbacks run on
     * the UI thread in the order they were posted.
     */
    private MessageHandler mHandler = new MessageHandler();
    /**
     * Height in pixels of the info area, measured once in initView before the view is laid out.
     */
    int mTitleHeight;
    /**
     * Width of the default display in pixels, not this view's own width; the ad picture is scaled
     * against it.
     */
    int mRootWidth;

    public GdtUnifiedAdView(Activity context) {
        super(context);
        mContext = context;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mRootWidth = metrics.widthPixels;
        // 12 dp of padding on every side.
        int padding = UIUtils.dip2px(context, 12.0F);
        setPadding(padding, padding, padding, padding);
        initView(context);
    }

    public void setGdtUnifiedAdViewListener(GdtUnifiedAdViewListener listener) {
        mListener = listener;
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.ad_unified_view, null);
        addView(view);
        mContainer = (NativeAdContainer) findViewById(R.id.native_ad_container);
        mADInfoContainer = (LinearLayout) findViewById(R.id.ad_info_container);
        mMediaView = (MediaView) findViewById(R.id.gdt_media_view);
        mImagePoster = (ImageView) findViewById(R.id.img_poster);
        // Index 1 of measureViewHeight's result is the measured height.
        mTitleHeight = measureViewHeight(mADInfoContainer)[1];
    }

    public void render(NativeUnifiedADData adData) {
        Message msg = Message.obtain();
        msg.what = MSG_INIT_AD;
        msg.obj = adData;
        // The ad is set up asynchronously on the main looper; this method returns before anything
        // is bound.
        mHandler.sendMessage(msg);
    }

    private void initAd(NativeUnifiedADData data) {
        // pattern type 2 is a video ad
        if (data.getAdPatternType() == 2) {
            // Video ads are shown here only while mPreloadVideo is false; other pattern types are
            // always shown.
            if (!mPreloadVideo) {
                showAd(data);
            }
        } else {
            showAd(data);
        }
    }

    public void showAd(NativeUnifiedADData adData) {
        // A null ad counts as a render failure rather than an exception.
        if (adData == null) {
            if (mListener != null) {
                mListener.onRenderFail("AdData is null");
            }
            return;
        }

        // pattern types 1 (image with text) and 2 (video) use the poster image
        int patternType = adData.getAdPatternType();
        if (patternType == 1
                || patternType == 2) {
            // Types other than 1 and 2 leave the poster visibility as the layout set it.
            mImagePoster.setVisibility(View.VISIBLE);
        }
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mImagePoster);
        clickableViews.add(mADInfoContainer);
        // The clickable list makes the poster and the info area the click targets of the ad.
        adData.bindAdToView(mContext, mContainer, null, clickableViews);

        // Reported in dp: the picture scaled to the screen width, the info area and the padding.
        if (mListener != null && adData.getPictureWidth() > 0) {
            // The float cast prevents integer division. For example, with a 1080 px screen and a
            // 1280x720 picture, integer division gives 1080/1280 = 0, but here the result is
            // 0.84375 × 720 = 607.5 px. A picture width of 0 skips the report entirely, so neither
            // success nor failure is sent.
            float imgHeight = (float) mRootWidth / adData.getPictureWidth() * adData.getPictureHeight();
            // Width is the full screen width in dp. Height is the info area plus the scaled
            // picture, converted to dp, plus 12. For example, 200 + 607.5 px at density 3 gives
            // about 269 dp, reported as about 281.
            mListener.onRenderSuccess(this, UIUtils.px2dip(mContext, mRootWidth),
                    UIUtils.px2dip(mContext, mTitleHeight + imgHeight) + 12);
        }

        if (adData.getAdPatternType() == 2) {
            VideoOption videoOption = Option.getVideoOption();
            // Binding the media view sends playback events to a VideoADListener, which swaps the
            // poster and the video.
            adData.bindMediaView(mMediaView, videoOption, new VideoADListener());
        }
    }

    /**
     * Measures a view outside any layout and returns {width, height} in pixels. A view without
     * layout params is measured as match-parent width and wrap-content height. A positive layout
     * height is used exactly; any other value lets the view take its natural height.
     */
    public static int[] measureViewHeight(View view) {
        int childViewWidth;
        int childViewHeight;
        ViewGroup.LayoutParams lp;
        lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means the parent sets no width limit; the child's own layout width
        // decides the resulting spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        childViewWidth = view.getMeasuredWidth();
        childViewHeight = view.getMeasuredHeight();
        return new int[] {childViewWidth, childViewHeight};
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void destory() {

    }

    private static final int MSG_INIT_AD = 0;
    private static final int MSG_VIDEO_START = 1;
    /**
     * MSG_VIDEO_END is sent both on completion and on video error, so either one brings the poster
     * back.
     */
    private static final int MSG_VIDEO_END = 3;

    private class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_AD :
                    // msg.obj is the ad passed to render.
                    NativeUnifiedADData adData = (NativeUnifiedADData) msg.obj;
                    Log.d(TAG, String.format(Locale.getDefault(),
                            "(pic_width,pic_height) = (%d , %d)",
                            adData.getPictureWidth(),
                            adData.getPictureHeight()));
                    initAd(adData);
                    Log.d(TAG, "eCPM = " + adData.getECPM() + " , eCPMLevel = "
                            + adData.getECPMLevel() + " , videoDuration = "
                            + adData.getVideoDuration());
                    break;
                case MSG_VIDEO_START:
                    // Once playback starts, the video replaces the poster.
                    mImagePoster.setVisibility(View.GONE);
                    mMediaView.setVisibility(View.VISIBLE);
                    break;
                case MSG_VIDEO_END:
                    mImagePoster.setVisibility(View.VISIBLE);
                    mMediaView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class VideoADListener implements NativeADMediaListener {
        @Override
        public void onVideoInit() {
            Log.d(TAG, "onVideoInit: ");
        }

        @Override
        public void onVideoLoading() {
            Log.d(TAG, "onVideoLoading: ");
        }

        @Override
        public void onVideoReady() {
            Log.d(TAG, "onVideoReady");
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
            Log.d(TAG, "onVideoLoaded: ");
        }

        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
            // Posted rather than run directly, so the visibility swap happens on the main looper.
            mHandler.sendEmptyMessage(MSG_VIDEO_START);
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause: ");
        }

        @Override
        public void onVideoResume() {
            Log.d(TAG, "onVideoResume: ");
        }

        @Override
        public void onVideoCompleted() {
            Log.d(TAG, "onVideoCompleted: ");
            mHandler.sendEmptyMessage(MSG_VIDEO_END);
        }

        @Override
        public void onVideoError(AdError error) {
            Log.d(TAG, "onVideoError: ");
            // On error the poster is restored, just as on completion.
            mHandler.sendEmptyMessage(MSG_VIDEO_END);
        }

        @Override
        public void onVideoStop() {
            Log.d(TAG, "onVideoStop");
        }

        @Override
        public void onVideoClicked() {
            Log.d(TAG, "onVideoClicked");
        }
    }

    public void resetAdViews() {
    }

    /**
     * Lets the owner learn whether rendering succeeded and what size in dp was reported.
     */
    interface GdtUnifiedAdViewListener {
        void onVisibilityChanged(int visibility);

        void onRenderFail(String info);

        void onRenderSuccess(GdtUnifiedAdView view, int width, int height);
    }

}
