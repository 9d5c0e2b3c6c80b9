// Stand-in for Meishu's IAd: one loaded ad.
package com.meishu.sdk.core.ad;

import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.s2s.ISBidding;
import com.meishu.sdk.core.utils.ResultBean;

public interface IAd<T extends InteractionListener> extends ISBidding {
    ResultBean getData();

    boolean isAdValid();

    void setInteractionListener(T listener);
}
