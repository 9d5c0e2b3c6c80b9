package com.jaldavan.sdk.ad.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluSingleClickListener;

/**
 * 适配器广告数据的基类：持有平台广告对象和回调监听，记录竞价价格（单位：分）。
 *
 * @param <T> 广告回调监听
 * @param <E> 平台广告对象
 */
public abstract class ADXiluBaseAdInfo<T extends ADXiluAdListener, E> implements ADXiluAdInfo {
    private final String platform;
    private final String platformPosId;
    private final int platformIcon;
    private T adListener;
    private E adapterAdInfo;
    /**
     * -1 means no bid price. Every check uses > 0, so a price of 0 also counts as none.
     */
    private double bidECPMFen = -1;
    private boolean released;

    public ADXiluBaseAdInfo(String platform, String platformPosId, int platformIcon) {
        this.platform = platform;
        this.platformPosId = platformPosId;
        this.platformIcon = platformIcon;
    }

    public T getAdListener() {
        return adListener;
    }

    public void setAdListener(T adListener) {
        this.adListener = adListener;
    }

    public E getAdapterAdInfo() {
        return adapterAdInfo;
    }

    public void setAdapterAdInfo(E adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }

    /**
     * 平台返回的竞价价格，单位分
     */
    public void setBidECPMCent(int cent) {
        // Integer cents are stored in the same field and unit as setBidECPMFen.
        this.bidECPMFen = cent;
    }

    public void setBidECPMFen(double fen) {
        this.bidECPMFen = fen;
    }

    @Override
    public double getBidECPMFen() {
        return bidECPMFen;
    }

    /**
     * 千次展示价格，单位元；没有竞价价格时为 0
     */
    @Override
    public double getECPM() {
        // Fen are divided by 100 to get yuan, e.g. 1250 gives 12.5. Zero or negative gives 0.
        return bidECPMFen > 0 ? bidECPMFen / 100 : 0;
    }

    /**
     * 有平台竞价价格时为精确价格，否则为预估
     */
    @Override
    public String getEcpmPrecision() {
        return bidECPMFen > 0 ? "accurate" : "estimate";
    }

    @Override
    public boolean isBidWinner() {
        // Winner status is derived from having a positive bid price; it is not stored separately.
        return bidECPMFen > 0;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getPlatformPosId() {
        return platformPosId;
    }

    @Override
    public int getPlatformIcon() {
        return platformIcon;
    }

    @Override
    public String getMaterialId() {
        // Empty by default; subclasses that know the material override it.
        return "";
    }

    /**
     * 把自定义的关闭按钮交给广告，点击时走 onCloseClick
     */
    public void registerCloseView(View closeView) {
        if (closeView == null) {
            return;
        }
        // Replaces any click listener already set on closeView.
        closeView.setOnClickListener(new ADXiluSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCloseClick(v);
            }
        });
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        // Idempotent. The flag is set before releaseAdapter, so a re-entrant release during it
        // returns early.
        if (released) {
            return;
        }
        released = true;
        releaseAdapter();
        // Cleared only after releaseAdapter, so the adapter can still reach the listener and
        // platform object while releasing.
        adListener = null;
        adapterAdInfo = null;
    }

    public abstract void onAdContainerClick(View view);

    public abstract void onActionClick(ViewGroup viewGroup, View view);

    public abstract void onCloseClick(View view);

    public abstract void releaseAdapter();
}
