/*
 * Renders one native unified ad inside a padded frame and reports the rendered size through a
 * listener. render passes the ad data to a main-looper handler, which calls initAd. initAd either
 * waits for the video to cache or goes straight to showAd, which fills the logo, poster, title and
 * description through AQuery, computes a width and height in dp, binds the click targets and, for
 * video ads, the media view. Video callbacks post messages to the same handler to switch between
 * poster and media view. The screen width and info-area height measured at construction feed every
 * size calculation.
 */
package com.valmerix.xiju.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import androidx.annotation.NonNull;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.valmerix.xiju.R;
import com.valmerix.xiju.utils.ImageUtils;
import com.valmerix.xiju.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 优量汇统一广告根视图
 */

public class GdtUnifiedAdView extends FrameLayout {

    private final static String TAG = "GdtUnifiedAdView";
    private boolean mPreloadVideo = false;//false：广告展示后再加载视频   true：广告加载成功后先预加载视频

    private Context mContext;
    private LinearLayout mADInfoContainer;
    private NativeAdContainer mContainer;
    private MediaView mMediaView;
    private ImageView mImagePoster;
    private AQuery mAQuery;
    private GdtUnifiedAdViewListener mListener;
    /**
     * Bound to the main looper, so every view change from render and from the video callbacks runs
     * on the UI thread, whatever thread sends the message.
     */
    private H mHandler = new H();

    /**
     * Pixel sizes set once at construction: the measured height of the title and description area,
     * and the full screen width; showAd converts both to dp.
     */
    int mTitleHeight;
    int mRootWidth;

    /**
     * Message codes dispatched in H.handleMessage; they only need to be distinct.
     */
    private static final int MSG_INIT_AD = 0;//初始化广告类型 图片 or 视频
    private static final int MSG_VIDEO_START = 1;//视频开始播放
    private static final int MSG_VIDEO_END = 3;//视频结束播放


    public GdtUnifiedAdView(@NonNull Activity context) {
        super(context);
        mContext = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This is the full display width in pixels, not the width this view ends up with; it is
        // used as the image width when scaling the poster height.
        mRootWidth = displayMetrics.widthPixels;
        int padding = UIUtils.dip2px(context, 12f);
        setPadding(padding, padding, padding, padding);

        initView(context);
    }

    /**
     * 广告事件
     *
     * @param listener
     */
    public void setGdtUnifiedAdViewListener(GdtUnifiedAdViewListener listener) {
        mListener = listener;
    }

    private void initView(Context context) {
        View rootView = View.inflate(context, R.layout.ad_unified_view, null);
        this.addView(rootView);

        // AQuery is rooted at the ad container, so the ids used in showAd are looked up inside it.
        mAQuery = new AQuery(findViewById(R.id.native_ad_container));

        mContainer = (NativeAdContainer) findViewById(R.id.native_ad_container);
        mADInfoContainer = (LinearLayout) findViewById(R.id.ad_info_container);

        mMediaView = (MediaView) findViewById(R.id.gdt_media_view);
        mImagePoster = (ImageView) findViewById(R.id.img_poster);

        // Measured before layout with an unconstrained height, so this is the natural height of
        // the info area as inflated.
        mTitleHeight = measureViewHeight(mADInfoContainer)[1];
    }

    /**
     * 渲染广告布局
     *
     * @param ad 广告
     */
    public void render(NativeUnifiedADData ad) {
        // Posting instead of calling initAd directly lets render be called from any thread.
        Message msg = Message.obtain();
        msg.what = MSG_INIT_AD;
        msg.obj = ad;
        mHandler.sendMessage(msg);
    }

    private void initAd(final NativeUnifiedADData ad) {
        // 2：视频广告
        if (ad.getAdPatternType() == 2) {
            // With preloading on, the ad is shown only after the video cache completes; a cache
            // failure only logs, so showAd is not called for that ad.
            if (mPreloadVideo) {
                ad.preloadVideo(new VideoPreloadListener() {
                    @Override
                    public void onVideoCached() { //视频缓存完成后，才会调用
                        Log.d(TAG, "onVideoCached");
                        showAd(ad); //将被缓存完成的广告展示出来
                    }

                    @Override
                    public void onVideoCacheFailed(int i, String s) {
                        Log.d(TAG, "onVideoCacheFailed : " + s);
                    }
                });
            } else {
                showAd(ad);
            }

        } else {
            showAd(ad);
        }
    }

    /**
     * 展示广告
     */
    public void showAd(NativeUnifiedADData nativeUnifiedAdData) {
        // A null ad is reported as a render failure, and nothing is bound.
        if (nativeUnifiedAdData == null) {
            if (mListener != null) {
                mListener.onRenderFail("AdData is null");
            }
            return;
        }
        int adPattern = nativeUnifiedAdData.getAdPatternType();
        // 1：大图 2：视频 4：小图
        if (adPattern == 1 || adPattern == 2) {
            // Large-image and video ads share the poster layout: the icon goes into the logo view
            // and the cover image into the poster, and the size is reported only after the poster
            // bitmap arrives.
            mImagePoster.setVisibility(View.VISIBLE);
            ((AQuery) mAQuery.id(R.id.img_logo)).image(nativeUnifiedAdData.getIconUrl(), false, true);
            ((AQuery) mAQuery.id(R.id.img_poster)).image(nativeUnifiedAdData.getImgUrl(), false, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView view, Bitmap bitmap, AjaxStatus status) {
                    // The 5 dp rounded corners are applied only while the poster is visible.
                    if (view.getVisibility() == VISIBLE && bitmap != null) {
                        int radius = UIUtils.dip2px(mContext, 5f);

                        view.setImageBitmap(ImageUtils.getRoundBitmapByShader(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius, Color.TRANSPARENT));
                    }
                    // Checking for a positive width keeps a zero bitmap width out of the division
                    // below.
                    if (mListener != null && bitmap != null && bitmap.getWidth() > 0)//获取高度回调
                    {
                        // Scales the image to the screen width and keeps its aspect ratio: with
                        // mRootWidth 1080 and a 640×360 bitmap, imgHeight = 1080 / 640 × 360 =
                        // 607.5 px.
                        float imgHeight = (float) mRootWidth / bitmap.getWidth() * bitmap.getHeight();
                        // Adds the info-area height to the scaled image height, converts the sum
                        // with UIUtils.px2dip, then adds a fixed 12.
                        int viewHeight = UIUtils.px2dip(mContext, (mTitleHeight + imgHeight)) + 12;
                        int viewWidth = UIUtils.px2dip(mContext, mRootWidth);
                        mListener.onRenderSuccess(GdtUnifiedAdView.this, viewWidth, viewHeight);
                    }
                }
            });

            ((AQuery) mAQuery.id(R.id.text_title)).text(nativeUnifiedAdData.getTitle());
            ((AQuery) mAQuery.id(R.id.text_desc)).text(nativeUnifiedAdData.getDesc());

        } else if (adPattern == 4) {
            ((AQuery) mAQuery.id(R.id.img_logo)).image(nativeUnifiedAdData.getImgUrl(), false, true);

            ((AQuery) mAQuery.id(R.id.img_poster)).clear();

            ((AQuery) mAQuery.id(R.id.text_title)).text(nativeUnifiedAdData.getTitle());
            ((AQuery) mAQuery.id(R.id.text_desc)).text(nativeUnifiedAdData.getDesc());
            // Small-image ads put their image in the logo slot and clear the poster, so the height
            // is the info area alone plus 12, reported at once without waiting for an image load.
            if (mListener != null) {
                int viewHeight = UIUtils.px2dip(mContext, mTitleHeight) + 12;
                int viewWidth = UIUtils.px2dip(mContext, mRootWidth);
                mListener.onRenderSuccess(GdtUnifiedAdView.this, viewWidth, viewHeight);
            }
        } else if (mListener != null) {
            // Any other pattern type is reported as a failure when a listener is set; the binding
            // below still runs.
            mListener.onRenderFail("Unsupported ad pattern: " + adPattern);
        }

        // The poster and the title/description area are passed to bindAdToView as the click
        // targets inside mContainer.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(mImagePoster);
        clickableViews.add(mADInfoContainer);

        nativeUnifiedAdData.bindAdToView(mContext, mContainer, null, clickableViews);

        // 视频广告绑定视频控件
        if (nativeUnifiedAdData.getAdPatternType() == 2) {
            // Only video ads get the media view bound, with the VideoOption from Option and a
            // listener that switches the poster and video visibility.
            VideoOption option = Option.getVideoOption();
            nativeUnifiedAdData.bindMediaView(mMediaView, option, new VideoADListener());
        }
    }

    //video广告监听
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
        public void onVideoLoaded(int i) {
            Log.d(TAG, "onVideoLoaded: ");
        }

        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
            // Start and end events go through the handler so the poster/video switch runs on the
            // main thread.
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
        public void onVideoError(AdError adError) {
            Log.d(TAG, "onVideoError: ");
            // An error is handled like completion, which brings the poster back in place of the
            // video.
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

    private class H extends Handler {
        public H() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The ad arrives as the message object set in render.
                case MSG_INIT_AD: {//初始化广告
                    NativeUnifiedADData ad = (NativeUnifiedADData) msg.obj;
                    Log.d(TAG, String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)", ad.getPictureWidth(), ad.getPictureHeight()));
                    initAd(ad);
                    Log.d(TAG, "eCPM = " + ad.getECPM() + " , eCPMLevel = " + ad.getECPMLevel() + " , videoDuration = " + ad.getVideoDuration());
                    break;
                }
                // After completion or error the poster returns, and the media view is set to GONE
                // so it takes no layout space.
                case MSG_VIDEO_END://视频播放结束后展示图片
                    mImagePoster.setVisibility(View.VISIBLE);
                    mMediaView.setVisibility(View.GONE);
                    break;
                case MSG_VIDEO_START://视频广告开始播放
                    // Hides the poster while the video plays, so the two are never shown together.
                    mImagePoster.setVisibility(View.GONE);
                    mMediaView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public void destory() {
    }

    public void resetAdViews() {
    }

    /**
     * 测量视图大小
     *
     * @param view
     * @return int[2] (width, height)
     */
    public static int[] measureViewHeight(View view) {

        // A view without layout params is measured as match-parent width and wrap-content height.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 means an unspecified parent of size 0, so the width is exact only for
        // a fixed positive layout width and is otherwise unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is used exactly; match-parent, wrap-content or 0 leave the
        // height unspecified, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        // Despite the method name, both measured width and height are returned, width first.
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }


    /**
     * 视图状态变化
     *
     * @param view       当前视图
     * @param visibility 当前视图的状态 {@link View#GONE}{@link View#INVISIBLE}{@link View#VISIBLE}
     */
    @Override
    protected void onVisibilityChanged(@NonNull View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }


    /**
     * Render results for the host: onRenderSuccess gets this view and the dp sizes computed in
     * showAd, and onRenderFail gets a reason text.
     */
    interface GdtUnifiedAdViewListener {
        void onRenderFail(String msg);

        void onRenderSuccess(GdtUnifiedAdView v, int width, int height);

        void onVisibilityChanged(int visibility);
    }

}
