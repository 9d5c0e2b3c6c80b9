/*
 * Bid modes an adapter initializer reports through getBidType; BidManagerFactory reads them to
 * choose how a bid manager is built.
 */
package com.jaldavan.sdk.bid;

public interface ADXiluBidType {
    int NO_BIDDING = 0; //不使用竞价
    int C2S_BIDDING = 1; //C2S竞价
    int S2S_BIDDING = 2;
    int getBidType();
}
