// Stand-in for the Yilan video SDK's FeedConfig: the feed's settings, holding the app's player
// and item-click listeners, which the feed calls as videos play and items are tapped.
package com.yilan.sdk.ui.configs;

import android.content.Context;

import com.yilan.sdk.entity.MediaInfo;
import com.yilan.sdk.player.UserCallback;

public class FeedConfig {

    public interface OnClickListener {
        boolean onClick(Context context, MediaInfo mediaInfo);
    }

    private static final FeedConfig INSTANCE = new FeedConfig();
    private UserCallback mUserCallback;
    private OnClickListener mOnItemClickListener;

    public static FeedConfig getInstance() {
        return INSTANCE;
    }

    public FeedConfig setUserCallback(UserCallback callback) {
        mUserCallback = callback;
        return this;
    }

    public FeedConfig setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public UserCallback getUserCallback() {
        return mUserCallback;
    }

    public OnClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
}
