/*
 * Reason codes passed to a loss notice. Some values are shared: 3 for BID_WIN_BUT_NOT_SHOW and
 * GDT_NO_AD, 4 for GDT_AD_DATA_ERROR and OTHER.
 */
package com.jaldavan.sdk.bid;

public interface ADXiluBidLossCode {
    int BID_WIN = 99;                           //竞价胜利
    int BID_PRICE_NOT_HIGHEST = 1;              //价格不是最高
    int BID_TIMEOUT = 2;                        //超时
    int BID_WIN_BUT_NOT_SHOW = 3;
    int GDT_AD_DATA_ERROR = 4;                 //Ad加载成功,但Ad对象为null(广点通独有)

    int GDT_NO_AD = 3;                          //无填充(广点通独有)
    int GDT_OTHER = 10001;                      //其它(广点通独有)
    int OTHER = 4;                              //其它原因
}
