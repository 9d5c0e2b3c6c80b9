// Stand-in for GDT's IBidding: an ad told how a bidding round went (win: "expectCostPrice",
// "highestLossPrice"; loss: "winPrice", "lossReason", "adnId"). The stand-in's network keeps no
// auction of its own, so the notices are taken and not kept.
package com.qq.e.comm.pi;

import java.util.Map;

public interface IBidding {
    default void sendWinNotification(Map<String, Object> map) {
    }

    default void sendLossNotification(Map<String, Object> map) {
    }
}
