/*
 * A React Native module that passes Yilan SDK player and feed events to JavaScript. The
 * constructor installs a player callback on both the feed and little-video config singletons, and
 * a click listener on the feed config. Both handlers build a map with an "action" code and emit it
 * as a VIDEO_STATE device event. JS reads the state numbers from getConstants, and can stop the
 * SDK's download service.
 */
package com.jalravel.yilan;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalravel.utils.Logger;
import com.yilan.sdk.entity.MediaInfo;
import com.yilan.sdk.player.UserCallback;
import com.yilan.sdk.player.entity.PlayData;
import com.yilan.sdk.ui.configs.FeedConfig;
import com.yilan.sdk.ui.configs.LittleVideoConfig;
import com.yilan.sdk.ui.download.YLAdDownloadService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class YilanModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;
    private static final String eventName = "VIDEO_STATE";


    /**
     * The listeners are set on shared singletons, so the module constructed most recently is the
     * one that receives events. The field initializers for mCallback and mOnItemClickListener run
     * before this body, so they are already non-null here.
     */
    public YilanModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;

        // init listeners
        FeedConfig.getInstance()
                .setUserCallback(mCallback)
                .setOnItemClickListener(mOnItemClickListener);

        LittleVideoConfig.getInstance()
                .setUserCallback(mCallback);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // These values match the states that mCallback forwards, so JS can compare the "state"
        // field against them. State 1 is forwarded as well, but it has no constant.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("videoStatePlay", 2);
        constants.put("videoStateComplete", 6);
        constants.put("videoStatePause", 3);
        constants.put("videoStateError", 8);
        return constants;
    }

    @Nonnull
    @Override
    public String getName() {
        return "YilanModule";
    }

    @ReactMethod
    public void stopService() {
        // Any exception from stopping the service is printed and swallowed, so the JS call never
        // fails.
        try {
            Intent intent = new Intent(mContext, YLAdDownloadService.class);
            mContext.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private UserCallback mCallback = new UserCallback() {
        @Override
        public boolean event(int state, PlayData playData, int currentPosition) {
            // forward only the player states the JS side listens for
            if (state == 1 ||
                    state == 2 ||
                    state == 3 ||
                    state == 6 ||
                    state == 8) {
                Logger.i("player state", state + " ");
                WritableMap params = Arguments.createMap();
                // Action 2 marks a player-state event. The feed click listener sends action 1,
                // which lets JS tell the two apart on the same event name.
                params.putInt("action", 2);
                params.putInt("state", state);
                sendEvent(mContext, params);
            }
            return false;
        }
    };

    private FeedConfig.OnClickListener mOnItemClickListener = new FeedConfig.OnClickListener() {
        @Override
        public boolean onClick(Context context, MediaInfo mediaInfo) {
            // The click event carries only action 1. None of the MediaInfo fields are passed on.
            WritableMap params = Arguments.createMap();
            params.putInt("action", 1);
            sendEvent(mContext, params);
            return false;
        }
    };

    /**
     * Every event from this module goes out under the single name VIDEO_STATE, through the device
     * event emitter of the context given to the constructor.
     */
    private void sendEvent(ReactContext reactContext, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
