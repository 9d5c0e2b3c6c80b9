// Stand-in for Pangle's TTImage: a picture of a self-rendered ad. The stand-in's ads carry none.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String mImageUrl;

    TTImage(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
