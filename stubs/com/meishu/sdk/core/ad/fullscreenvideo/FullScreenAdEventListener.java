// Stand-in for Meishu's FullScreenAdEventListener: the answer to a full-screen video load.
package com.meishu.sdk.core.ad.fullscreenvideo;

import com.meishu.sdk.core.ad.IAdEventListener;

public interface FullScreenAdEventListener extends IAdEventListener<IFullScreenVideoAd> {
}
