/*
 * Tells a bid ad its result: a win with the losing prices, or a loss with a reason code and the
 * winning prices.
 */
package com.jaldavan.sdk.bid;

import java.util.ArrayList;

public interface ADXiluBidNotice {
    void sendWinNotice(ArrayList<Double> lossPrice);//当前广告竞价胜利
    void sendLossNotice(int lossCode, ArrayList<Double> winPrice);//当前广告竞价失败
}
