package com.jaldavan.sdk.adapter.gdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.jaldavan.sdk.ad.entity.ADXiluActionType;
import com.jaldavan.sdk.adapter.gdt.R;

import java.util.Arrays;
import java.util.List;

/**
 * The text part over a draw video ad: its title, description and action button.
 */
public class NativeDrawADInfoView extends FrameLayout {
    private View mClickContainer;
    private TextView mTitle;
    private TextView mDesc;
    private View mDownloadButton;
    private TextView mDownloadText;

    public NativeDrawADInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view, so the child lookups below search this layout.
        LayoutInflater.from(context).inflate(R.layout.adxilu_gdt_native_draw_ad_info, this, true);
        mClickContainer = findViewById(R.id.adxilu_gdt_click_container);
        mTitle = findViewById(R.id.adxilu_gdt_text_title);
        mDesc = findViewById(R.id.adxilu_gdt_text_desc);
        mDownloadButton = findViewById(R.id.adxilu_gdt_btn_download);
        mDownloadText = findViewById(R.id.adxilu_gdt_btn_download_text);
    }

    public void setAdInfo(NativeUnifiedADData adData) {
        if (adData == null) {
            return;
        }
        mTitle.setText(adData.getTitle());
        mDesc.setText(adData.getDesc());
    }

    /**
     * The texts and the button; a click on them is a click on the ad.
     */
    public List<View> getClickableViews() {
        // The list has a fixed size; adding to it throws UnsupportedOperationException.
        return Arrays.asList(mClickContainer, mDownloadButton);
    }

    /**
     * This sets only the button label. Title and description come from setAdInfo.
     */
    public void bindAdInfo(NativeUnifiedADData adData) {
        if (adData == null) {
            return;
        }
        // App ads pass DOWNLOAD; other ads pass -1 instead of a type, and getActionTex gets the
        // CTA text as well.
        mDownloadText.setText(ADXiluActionType.getActionTex(
                adData.isAppAd() ? ADXiluActionType.DOWNLOAD : -1, adData.getCTAText()));
    }

    public void showAdInfo() {
        setVisibility(View.VISIBLE);
    }

    public void hideAdInfo() {
        // GONE, not INVISIBLE, so the hidden view takes no space.
        setVisibility(View.GONE);
    }
}
