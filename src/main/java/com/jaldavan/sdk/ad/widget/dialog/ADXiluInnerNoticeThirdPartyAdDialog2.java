package com.jaldavan.sdk.ad.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.listener.ADXiluNoticeListener2;
import com.jaldavan.sdk.ad.widget.notice.ADXiluNoticeAdContainer2;
import com.jaldavan.sdk.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 站内通知广告：屏幕顶部的通知条，展示图片、标题、描述和平台标识，停留几秒后自动消失，
 * 点关闭按钮手动消失。暗色模式用深色样式。
 */
public class ADXiluInnerNoticeThirdPartyAdDialog2 extends Dialog {
    /**
     * 自动消失前的停留时长
     */
    private static final long AUTO_DISMISS_MILLIS = 5000;

    private final Activity mActivity;
    /**
     * Bound to the main looper, so the auto-dismiss runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ADXiluNoticeAdContainer2 mContainer;
    private final View mClickContainer;
    private final ImageView mImageView;
    private final ImageView mPlatformIcon;
    private final TextView mTitleView;
    private final TextView mDescView;
    private final TextView mActionButton;
    private ADXiluNoticeListener2 mListener;

    public ADXiluInnerNoticeThirdPartyAdDialog2(Activity activity) {
        super(activity, R.style.adxilu_notice_dialog);
        mActivity = activity;
        // The style is chosen once at construction; a later dark-mode change does not restyle this
        // dialog.
        setContentView(ADXiluSdk.getInstance().isDarkMode()
                ? R.layout.adxilu_dialog_inner_notice_style4 : R.layout.adxilu_dialog_inner_notice_style3);
        mContainer = findViewById(R.id.adxilu_notice_ad_container);
        mClickContainer = findViewById(R.id.adxilu_click_container);
        mImageView = findViewById(R.id.adxilu_iv_image);
        mPlatformIcon = findViewById(R.id.adxilu_iv_target);
        mTitleView = findViewById(R.id.adxilu_tv_title);
        mDescView = findViewById(R.id.adxilu_tv_des);
        mActionButton = findViewById(R.id.adxilu_tv_action_button);
        // The host is told about the manual close before dismiss; dismiss also cancels the pending
        // auto-dismiss, so onAutoDismiss never follows.
        findViewById(R.id.adxilu_iv_close).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onManuallyDismiss();
            }
            dismiss();
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // 通知条外的区域照常操作页面
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // Nothing behind the notice is dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Touches outside the notice never close it.
        setCanceledOnTouchOutside(false);
    }

    public ADXiluNoticeAdContainer2 getNoticeAdContainer() {
        return mContainer;
    }

    public void setNotificationListener(ADXiluNoticeListener2 listener) {
        mListener = listener;
    }

    public void render(String imageUrl, String title, String desc, int platformIcon) {
        render(imageUrl, title, desc, platformIcon, null);
    }

    /**
     * @param actionText 行动按钮文案，为空时不显示按钮
     */
    public void render(String imageUrl, String title, String desc, int platformIcon, String actionText) {
        mTitleView.setText(title);
        mDescView.setText(desc);
        mPlatformIcon.setImageResource(platformIcon);
        // With no URL or no image loader the image is hidden, and nothing here makes it visible
        // again on a later render.
        if (!TextUtils.isEmpty(imageUrl) && ADXiluSdk.getInstance().getImageLoader() != null) {
            ADXiluSdk.getInstance().getImageLoader().loadImage(getContext(), imageUrl, mImageView);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(actionText)) {
            mActionButton.setVisibility(View.GONE);
        } else {
            mActionButton.setText(actionText);
            mActionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // For a finishing activity nothing is shown and no timer is posted, so no dismiss callback
        // comes.
        if (mActivity.isFinishing()) {
            return;
        }
        super.show();
        // Each show posts a new timer; dismiss removes all of them at once.
        mHandler.postDelayed(() -> {
            if (isShowing()) {
                if (mListener != null) {
                    mListener.onAutoDismiss();
                }
                dismiss();
            }
        }, AUTO_DISMISS_MILLIS);
    }

    /**
     * 点击后由平台处理的视图：内容区和行动按钮
     */
    public List<View> getClickViewList() {
        List<View> views = new ArrayList<>();
        views.add(mClickContainer);
        // Depends on the button's visibility, so render must run before this is called.
        if (mActionButton.getVisibility() == View.VISIBLE) {
            views.add(mActionButton);
        }
        return views;
    }

    /**
     * 通知条上所有可点的视图
     */
    public List<View> getClickViewListAll() {
        List<View> views = new ArrayList<>(Arrays.asList(mContainer, mImageView, mTitleView, mDescView));
        views.addAll(getClickViewList());
        return views;
    }

    @Override
    public void dismiss() {
        // The pending auto-dismiss is removed first. The isShowing check makes repeated calls
        // harmless.
        mHandler.removeCallbacksAndMessages(null);
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void release() {
        // The listener is cleared first so this dismiss sends no callbacks.
        mListener = null;
        dismiss();
    }
}
