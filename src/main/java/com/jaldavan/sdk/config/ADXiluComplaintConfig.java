/*
 * Keeps process-wide splash complaint settings in volatile static fields that any thread can read.
 * Both apply methods first pass the button flags to ADXiluSplashButtonConfig, feedback before
 * close, then store feedback visibility and a block time clamped at zero. reset restores visible
 * feedback with no block time.
 */
package com.jaldavan.sdk.config;

/**
 * 投诉反馈行为配置
 */
public final class ADXiluComplaintConfig {
    private static volatile boolean sFeedbackVisible = true;
    private static volatile int sBlockTimeSeconds = 0;

    private ADXiluComplaintConfig() {
    }

    public static void apply(boolean showCloseButton,
                             boolean showFeedback,
                             int blockTimeSeconds) {
        // 按钮配置
        ADXiluSplashButtonConfig.apply(showFeedback, showCloseButton);
        // 投诉反馈配置
        sFeedbackVisible = showFeedback;
        // Negative input becomes 0, so -5 gives 0 and needCheckBlockTime then stays false.
        sBlockTimeSeconds = Math.max(0, blockTimeSeconds);
    }

    public static void apply(boolean showCloseButton,
                             boolean showFeedback,
                             int blockTimeSeconds,
                             String leftFeedbackText,
                             String middleFeedbackText,
                             String rightFeedbackText) {
        // 按钮配置
        ADXiluSplashButtonConfig.apply(showFeedback, showCloseButton, leftFeedbackText, middleFeedbackText, rightFeedbackText);
        // 投诉反馈配置
        sFeedbackVisible = showFeedback;
        sBlockTimeSeconds = Math.max(0, blockTimeSeconds);
    }

    public static void reset() {
        apply(true, true, 0);
    }

    public static boolean isFeedbackVisible() {
        return sFeedbackVisible;
    }

    public static int getBlockTimeSeconds() {
        return sBlockTimeSeconds;
    }

    public static boolean needCheckBlockTime() {
        return sFeedbackVisible && sBlockTimeSeconds > 0;
    }

    public static long getBlockTimeMillis() {
        // The long literal keeps the product in long, so 30 seconds gives 30000.
        return sBlockTimeSeconds * 1000L;
    }
}
