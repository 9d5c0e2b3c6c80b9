/*
 * Wraps either a plain string or a Draw video ad item in one type. Each constructor sets only its
 * own field and leaves the other null, so callers tell the two kinds apart by which getter returns
 * non-null.
 */
package com.jaldavan.sdk.ad.entity;

import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;

/**
 * 普通数据或 Draw 视频广告数据的封装类
 */
public class DrawVodAdSampleData {

    private String normalData;
    private ADXiluDrawVodAdInfo drawVodAdInfo;

    public DrawVodAdSampleData(String normalData) {
        this.normalData = normalData;
    }

    public DrawVodAdSampleData(ADXiluDrawVodAdInfo drawVodAdInfo) {
        this.drawVodAdInfo = drawVodAdInfo;
    }

    public String getNormalData() {
        return normalData;
    }

    public ADXiluDrawVodAdInfo getDrawVodAdInfo() {
        return drawVodAdInfo;
    }
}
