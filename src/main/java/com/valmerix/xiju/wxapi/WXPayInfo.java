/*
 * Holds the values for a WeChat pay request. App id, partner id and package value are fixed
 * fields. The per-order values are read from a JS map under lowercase keys.
 */
package com.valmerix.xiju.wxapi;

import com.facebook.react.bridge.ReadableMap;

public class WXPayInfo {
    public final String TAG = "WXPayInfo";
    public final String APP_ID = "YOUR_WECHAT_APP_ID";
    public final String partnerId = "YOUR_WECHAT_PARTNER_ID";
    public final String packageValue = "Sign=WXPay";
    public String prepayId = "";
    public String nonceStr = "";
    public String timeStamp = "";
    public String sign = "";
    public String order = "";

    public WXPayInfo() {

    }

    public WXPayInfo(ReadableMap map) {
       // A failed read stops at that key and leaves the later fields at "". For example, a failure
       // on "noncestr" leaves timeStamp and sign empty.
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

    public static WXPayInfo createWXPayInfo(ReadableMap map) {
        // A null map gives null instead of an object with empty fields.
        if(map == null) {
            return null;
        }
        return new WXPayInfo(map);
    }
}
