package com.jalravel.ad;

import com.facebook.react.bridge.ReadableMap;

import java.util.Locale;

/**
 * One ad as JS describes it (the adInfo prop): the map's keys are the field names, and type and
 * channel are given by their enum names.
 */
public class AdInfo {
    /**
     * Values are matched after upper-casing the JS string, so "feed" and "FEED" both work. An
     * unknown name throws and stops parsing.
     */
    public enum AdInfoType {
        FEED, BANNER, REWARD, FEED_UNIFIED, SPLASH, WEB
    }

    public enum AdChannel {
        GDT, CSJ, BAIDU, RH
    }

    public AdInfoType type;
    public AdChannel channel;
    /** 广告位 id; the page URL for WEB */
    public String code;
    /** Plays a reward video as soon as it is cached. */
    public boolean noCache;
    /** 宽高 dp */
    public int width;
    public int height;
    /**
     * priority and isExpress stay 0 and false when JS leaves them out.
     */
    public int priority;
    public boolean isExpress;

    public AdInfo() {
    }

    /**
     * Reads only the keys that are present. If one cannot be read, it and the keys after it keep
     * their defaults.
     */
    protected AdInfo(ReadableMap m) {
        try {
            if (m.hasKey("type")) {
                // Locale.ROOT keeps upper-casing independent of the device language; under a
                // Turkish locale "i" would not become "I".
                type = AdInfoType.valueOf(m.getString("type").toUpperCase(Locale.ROOT));
            }
            if (m.hasKey("channel")) {
                channel = AdChannel.valueOf(m.getString("channel").toUpperCase(Locale.ROOT));
            }
            if (m.hasKey("code")) {
                code = m.getString("code");
            }
            if (m.hasKey("noCache")) {
                noCache = m.getBoolean("noCache");
            }
            if (m.hasKey("width")) {
                width = m.getInt("width");
            }
            if (m.hasKey("height")) {
                height = m.getInt("height");
            }
            if (m.hasKey("priority")) {
                priority = m.getInt("priority");
            }
            if (m.hasKey("isExpress")) {
                isExpress = m.getBoolean("isExpress");
            }
        } catch (Exception e) {
            // The failure is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null map.
     */
    public static AdInfo createAdInfo(ReadableMap map) {
        if (map == null) {
            return null;
        }

        return new AdInfo(map);
    }
}
