package com.jaldavan.sdk.ad.entity;

/**
 * 广告尺寸（像素）
 */
public class ADXiluAdSize {
    /**
     * Stored as given; zero or negative sizes are not rejected.
     */
    private final int width;
    private final int height;

    public ADXiluAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
