/*
 * Keeps process-wide settings for the splash ad's skip and feedback buttons in static volatile
 * fields, so the latest value written on one thread is visible to readers on another. Setters may
 * be called at any time. Name setters ignore blank input and keep the previous text, while the
 * position is always normalized to one of the four constants. isTop and isLeft derive the corner
 * from the stored position.
 */
package com.jaldavan.sdk.config;

/**
 * 开屏广告跳过/反馈按钮配置
 */
public final class ADXiluSplashButtonConfig {
    public static final String POSITION_TOP_RIGHT = "topRight";
    public static final String POSITION_BOTTOM_RIGHT = "bottomRight";
    public static final String POSITION_TOP_LEFT = "topLeft";
    public static final String POSITION_BOTTOM_LEFT = "bottomLeft";

    /**
     * Each write is visible across threads on its own, but apply() writes several fields one after
     * another, so a reader may see some new values alongside old ones.
     */
    private static volatile boolean sFeedbackVisible = true;
    private static volatile boolean sSkipVisible = true;
    private static volatile String sSkipName = "跳过广告";
    private static volatile String sFeedbackName = "广告反馈";
    private static volatile String sPosition = POSITION_TOP_RIGHT;

    private ADXiluSplashButtonConfig() {
    }

    public static void apply(boolean feedbackVisible, boolean skipVisible) {
        sFeedbackVisible = feedbackVisible;
        sSkipVisible = skipVisible;
    }

    public static void apply(boolean feedbackVisible, boolean skipVisible, String skipName, String feedbackName,
                             String position) {
        sFeedbackVisible = feedbackVisible;
        sSkipVisible = skipVisible;
        setSkipName(skipName);
        setFeedbackName(feedbackName);
        setPosition(position);
    }

    public static void setFeedbackVisible(boolean feedbackVisible) {
        sFeedbackVisible = feedbackVisible;
    }

    public static void setSkipVisible(boolean skipVisible) {
        sSkipVisible = skipVisible;
    }

    public static boolean isFeedbackVisible() {
        return sFeedbackVisible;
    }

    public static boolean isSkipVisible() {
        return sSkipVisible;
    }

    public static void setSkipName(String skipName) {
        // Example: " Skip " is stored as "Skip", while "   " or null leaves the previous name in
        // place.
        if (skipName != null && skipName.trim().length() > 0) {
            sSkipName = skipName.trim();
        }
    }

    public static void setFeedbackName(String feedbackName) {
        if (feedbackName != null && feedbackName.trim().length() > 0) {
            sFeedbackName = feedbackName.trim();
        }
    }

    public static void setPosition(String position) {
        sPosition = normalizePosition(position);
    }

    public static String getSkipName() {
        return sSkipName;
    }

    public static String getFeedbackName() {
        return sFeedbackName;
    }

    public static String getPosition() {
        return sPosition;
    }

    public static boolean isTop() {
        // Example: bottomLeft gives isTop false and isLeft true, while topRight gives true and
        // false.
        return POSITION_TOP_LEFT.equals(sPosition) || POSITION_TOP_RIGHT.equals(sPosition);
    }

    public static boolean isLeft() {
        return POSITION_TOP_LEFT.equals(sPosition) || POSITION_BOTTOM_LEFT.equals(sPosition);
    }

    private static String normalizePosition(String position) {
        // Matching is case-sensitive after trimming. Any value not matched, such as "center" or
        // "TopLeft", falls through to top right, which is also why topRight itself is not listed.
        if (position == null) {
            return POSITION_TOP_RIGHT;
        }
        String value = position.trim();
        if (POSITION_BOTTOM_RIGHT.equals(value)
                || POSITION_TOP_LEFT.equals(value)
                || POSITION_BOTTOM_LEFT.equals(value)) {
            return value;
        }
        return POSITION_TOP_RIGHT;
    }
}
