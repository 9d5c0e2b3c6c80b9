// Stand-in for Baidu's BiddingListener: the answer to a bidding result an ad was told.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String message, HashMap<String, Object> ext);
}
