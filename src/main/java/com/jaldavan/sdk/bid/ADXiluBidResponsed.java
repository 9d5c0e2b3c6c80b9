/*
 * One ad's bid offer: its price, notice hook, platform and position ids, and a token.
 */
package com.jaldavan.sdk.bid;

public interface ADXiluBidResponsed {

    double getECPM();        //获取广告ECPM
    ADXiluBidNotice getNotice();     //获取广告的通知机制
    String getPlatform();        //获取响应广告所属平台
    String getPlatformPosId();        //获取响应广告所属平台广告位id
    String getToken();    //响应token预留字段
}
