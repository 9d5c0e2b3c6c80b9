// Stand-in for Meishu's ISBidding: an ad's bid result told back to the network.
package com.meishu.sdk.core.s2s;

import java.util.Map;

public interface ISBidding {
    void sendWinNotification(Map<String, Object> info);

    void sendLossNotification(Map<String, Object> info);
}
