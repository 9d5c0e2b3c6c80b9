// Stand-in for Meishu's InteractionListener: what the user does with a shown ad.
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();

    void onAdExposure();

    void onAdClosed();
}
