// Stand-in for Meishu's IAdEventListener: the answer to a load, an ad or an error.
package com.meishu.sdk.core.ad;

import com.meishu.sdk.core.utils.AdErrorInfo;

public interface IAdEventListener<T> {
    void onAdError(AdErrorInfo error);

    void onAdReady(T ad);
}
