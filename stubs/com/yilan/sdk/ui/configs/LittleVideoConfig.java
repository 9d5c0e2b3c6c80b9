// Stand-in for the Yilan video SDK's LittleVideoConfig: the short-video page's settings, holding
// the app's player listener, which the page calls as videos play.
package com.yilan.sdk.ui.configs;

import com.yilan.sdk.player.UserCallback;

public class LittleVideoConfig {
    private static final LittleVideoConfig INSTANCE = new LittleVideoConfig();
    private UserCallback mUserCallback;

    public static LittleVideoConfig getInstance() {
        return INSTANCE;
    }

    public LittleVideoConfig setUserCallback(UserCallback callback) {
        mUserCallback = callback;
        return this;
    }

    public UserCallback getUserCallback() {
        return mUserCallback;
    }
}
