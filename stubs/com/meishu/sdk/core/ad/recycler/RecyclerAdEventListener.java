// Stand-in for Meishu's RecyclerAdEventListener: the answer to a feed load.
package com.meishu.sdk.core.ad.recycler;

import com.meishu.sdk.core.ad.IAdEventListener;

import java.util.List;

public interface RecyclerAdEventListener extends IAdEventListener<List<RecyclerAdData>> {
}
