/*
 * Builds a banner ad view from a left-picture layout. The constructor inflates the layout, sizes
 * the picture from the ad height and collects the clickable views. setData then fills in the
 * image, title and description, and setCloseListener wires up the close icon. The layout is
 * inflated unattached and then added as this FrameLayout's only child.
 */
package com.jaldavan.sdk.adapter.ks.widget;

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
import com.jaldavan.sdk.adapter.ks.R;

import java.util.ArrayList;
import java.util.List;

public class BannerLeftPicView extends FrameLayout {
    private ImageView ivPic, ivClose;
    private TextView tvTitle;
    private TextView tvDesc;
    protected ViewGroup mLayout;
    /**
     * Views handed out by getClickViewList as the ad's click targets, built once in init.
     */
    private List<View> viewList;
    private LinearLayout mContainer;

    public BannerLeftPicView(Context context, int adWidth, int adHeight) {
        super(context);
        init(adWidth, adHeight);
    }


    private void init(int adWidth, int adHeight) {
        Context context = this.getContext();
        // Returning here leaves every field null, so the getters return null and setData and
        // setCloseListener do nothing.
        if (context == null) {
            return;
        }

        // With attachToRoot false the inflated root itself is returned, so it can be cast and
        // searched, then attached once by addView at the end.
        mLayout = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adxilu_kuaishou_banner_template_style_left_pic,
                this, false);
        ivPic = mLayout.findViewById(R.id.adxilu_kuaishou_banner_iv_pic);
        mContainer = mLayout.findViewById(R.id.adxilu_kuaishou_banner_content_container);
        tvTitle = mLayout.findViewById(R.id.adxilu_kuaishou_banner_tv_title);
        tvDesc = mLayout.findViewById(R.id.adxilu_kuaishou_banner_tv_desc);
        ivClose = mLayout.findViewById(R.id.adxilu_kuaishou_banner_iv_close);
        // The picture width is 16/9 of the ad height, in integer math, capped at half the ad
        // width. Height 90 and width 600 give 160, while width 300 caps it at 150.
        if (adHeight > 0) {
            int iconHeight = adHeight;
            //图标默认是16/9
            int iconWidth = iconHeight * 16 / 9;
            int maxWidth = adWidth / 2;
            if (iconWidth >= maxWidth) {
                iconWidth = maxWidth;
            }
            // The cast requires the picture's parent in this layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPic.getLayoutParams();
            params.width = iconWidth;
            ivPic.setLayoutParams(params);
        }

        viewList = new ArrayList<>();
        viewList.add(mContainer);
        viewList.add(ivPic);
        viewList.add(tvTitle);
        viewList.add(tvDesc);
        addView(mLayout);
    }

    public void setCloseListener(ADXiluSingleClickListener onClickListener) {
        if(ivClose == null || onClickListener == null){
            return;
        }
        ivClose.setOnClickListener(onClickListener);
    }


    /**
     * Returns the content container, not the whole inflated layout.
     */
    public ViewGroup getViewGroup() {
        return mContainer;
    }

    public List<View> getClickViewList() {
        return viewList;
    }


    public void setData(String imageUrl, String title, String content) {
        Context context = this.getContext();
        // The image loads only when an image loader is set and the URL is non-empty; the title and
        // description are set either way.
        if (ADXiluSdk.getInstance().getImageLoader() != null && ivPic != null && !TextUtils.isEmpty(imageUrl) && context != null) {
            ADXiluSdk.getInstance().getImageLoader().loadImage(context, imageUrl, ivPic);
        }

        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        if (tvDesc != null) {
            tvDesc.setText(content);
        }

    }




}
