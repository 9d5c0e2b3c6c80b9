// Stand-in for Meishu's BannerAdEventListener: the answer to a banner load.
package com.meishu.sdk.core.ad.banner;

import com.meishu.sdk.core.ad.IAdEventListener;

public interface BannerAdEventListener extends IAdEventListener<IBannerAd> {
}
