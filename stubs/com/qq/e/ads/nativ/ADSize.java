// Stand-in for GDT's ADSize: the size an express ad is asked for, in dp (-1 full width, -2 auto
// height).
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int mWidth;
    final int mHeight;

    public ADSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
