// Stand-in for Meishu's RecylcerAdInteractionListener: what happens to a bound feed ad.
package com.meishu.sdk.core.ad.recycler;

import com.meishu.sdk.core.loader.InteractionListener;

public interface RecylcerAdInteractionListener extends InteractionListener {
    void onAdRenderFailed();
}
