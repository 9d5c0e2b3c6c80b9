// Stand-in for Meishu's MsAdSlot: what a load asks for (placement id, count, size in px, options).
package com.meishu.sdk.core.ad;

public class MsAdSlot {
    private final String mPid;
    private final int mFetchCount;
    private final int mWidth;
    private final int mHeight;
    private final boolean mHideSkipBtn;
    private final boolean mClickToClose;

    private MsAdSlot(Builder builder) {
        mPid = builder.mPid;
        mFetchCount = builder.mFetchCount;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mHideSkipBtn = builder.mHideSkipBtn;
        mClickToClose = builder.mClickToClose;
    }

    public String getPid() {
        return mPid;
    }

    /** At least one ad. */
    public int getFetchCount() {
        return Math.max(1, mFetchCount);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isHideSkipBtn() {
        return mHideSkipBtn;
    }

    public boolean isClickToClose() {
        return mClickToClose;
    }

    public static class Builder {
        private String mPid;
        private int mFetchCount = 1;
        private int mWidth;
        private int mHeight;
        private boolean mHideSkipBtn;
        private boolean mClickToClose;

        public Builder setPid(String pid) {
            mPid = pid;
            return this;
        }

        public Builder setFetchCount(int count) {
            mFetchCount = count;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setIsHideSkipBtn(boolean hide) {
            mHideSkipBtn = hide;
            return this;
        }

        /** The stand-in's videos have no sound. */
        public Builder setVideoMute(boolean mute) {
            return this;
        }

        public Builder setIsClickToClose(boolean clickToClose) {
            mClickToClose = clickToClose;
            return this;
        }

        public MsAdSlot build() {
            return new MsAdSlot(this);
        }
    }
}
