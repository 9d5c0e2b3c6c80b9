/*
 * Builds a left-picture banner template view: the constructor inflates the layout, sizes the
 * picture from the expected banner size and records the views that count as ad clicks. Callers
 * then fill it with setData, attach a close handler with setCloseListener, and hand getViewGroup
 * and getClickViewList to the ad SDK. The close icon is left out of the click list, so taps on it
 * reach only the close listener.
 */
package com.jaldavan.sdk.adapter.bqt.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.listener.ADXiluSingleClickListener;
import com.jaldavan.sdk.adapter.bqt.R;

import java.util.ArrayList;
import java.util.List;

public class BannerLeftPicView extends FrameLayout {
    protected ViewGroup mLayout;
    private ImageView ivPic;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvDesc;

    private LinearLayout mContainer;
    private List<View> viewList;

    public BannerLeftPicView(Context context, int expectWidth, int expectHeight) {
        super(context);
        init(expectWidth, expectHeight);
    }

    private void init(int expectWidth, int expectHeight) {
        final Context context = getContext();
        // Without a context every field stays null; setData and setCloseListener tolerate this,
        // but getViewGroup and getClickViewList then return null.
        if (context == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the root gets FrameLayout params from this view; it is added
        // explicitly at the end of init.
        mLayout = (ViewGroup) layoutInflater.inflate(R.layout.adxilu_baidu_banner_template_style_left_pic, this, false);
        ivPic = mLayout.findViewById(R.id.adxilu_baidu_banner_iv_pic);
        mContainer = mLayout.findViewById(R.id.adxilu_baidu_banner_content_container);
        tvTitle = mLayout.findViewById(R.id.adxilu_baidu_banner_tv_title);
        tvDesc = mLayout.findViewById(R.id.adxilu_baidu_banner_tv_desc);
        ivClose = mLayout.findViewById(R.id.adxilu_baidu_banner_iv_close);

        // Picture width is the 16:9 width for the given height, capped at half the banner width:
        // 600x100 gives 1600/9 = 177, while 600x200 gives 355, capped to 300. Non-positive heights
        // keep the XML width.
        int maxWidth = expectHeight * 16 / 9;

        if (expectHeight > 0) {
            if(maxWidth >= expectWidth /2){
                maxWidth = expectWidth /2;
            }

            // The cast assumes the picture's parent in this layout is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPic.getLayoutParams();
            layoutParams.width = maxWidth;
            ivPic.setLayoutParams(layoutParams);

        }
        viewList = new ArrayList<>();
        viewList.add(mContainer);
        viewList.add(ivPic);
        viewList.add(tvTitle);
        viewList.add(tvDesc);

        addView(mLayout);

    }

    public void setCloseListener(ADXiluSingleClickListener clickListener) {
        if (ivClose != null && clickListener != null) {
            ivClose.setOnClickListener(clickListener);
        }
    }

    public ViewGroup getViewGroup() {
        return mContainer;
    }

    public List<View> getClickViewList() {
        return viewList;
    }

    public void setData(String picUrl, String title, String desc) {
        Context context = getContext();
        if (ADXiluSdk.getInstance().getImageLoader() != null && ivPic != null && !TextUtils.isEmpty(picUrl) && context != null) {
            ADXiluSdk.getInstance().getImageLoader().loadImage(context, picUrl, ivPic);
        }


        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        if (tvDesc != null) {
            tvDesc.setText(desc);
        }

    }


}
