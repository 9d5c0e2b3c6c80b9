/*
 * Carries the values for a WeChat PayReq: fixed app id, partner id and package value, plus
 * per-order fields read from a React Native map.
 */
package com.jalravel.wxapi;

import com.facebook.react.bridge.ReadableMap;

public class WXPayInfo {

    public final String TAG = "WXPayInfo";
    public final String APP_ID = "YOUR_WECHAT_APP_ID";

    public final String partnerId = "YOUR_WECHAT_PARTNER_ID";
    public final String packageValue = "Sign=WXPay";//固定不变

    public String prepayId = "";
    public String nonceStr = "";
    public String timeStamp = "";
    public String sign = "";
    public String order = "";

    public WXPayInfo() {
    }

    /**
     * If a read throws partway, fields read before it keep their values and the rest stay as empty
     * strings.
     */
    public WXPayInfo(ReadableMap map) {
        try {

            order = map.getString("order");
            prepayId = map.getString("prepayid");
            nonceStr = map.getString("noncestr");
            timeStamp = map.getString("timestamp");
            sign = map.getString("sign");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null map instead of building an empty instance.
     */
    public static WXPayInfo createWXPayInfo(ReadableMap map) {
        WXPayInfo info = null;
        if (map == null) {
            return info;
        }
        info = new WXPayInfo(map);
        return info;
    }

}
