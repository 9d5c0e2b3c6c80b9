/*
 * Static holder for one process-wide feedback submission listener, where each set replaces the
 * previous listener and null clears it. The volatile field makes a listener set on one thread
 * visible to readers on another.
 */
package com.jaldavan.sdk.core.feedback;

public final class ADXiluSplashFeedbackManager {
    private static volatile OnFeedbackSubmitListener listener;

    private ADXiluSplashFeedbackManager() {
    }

    public static void setOnFeedbackSubmitListener(OnFeedbackSubmitListener listener) {
        ADXiluSplashFeedbackManager.listener = listener;
    }

    public static OnFeedbackSubmitListener getOnFeedbackSubmitListener() {
        return listener;
    }

    public interface OnFeedbackSubmitListener {
        void onFeedbackSubmit(ADXiluSplashFeedbackData feedbackData);
    }
}
