// Stand-in for Pangle's TTClientBidding: an ad that takes part in the app's own (client) bidding.
// The project only passes ads on under this type.
package com.bytedance.sdk.openadsdk;

public interface TTClientBidding {
}
