/*
 * React Native module named "WXPayModule" that exposes callWxPay to JavaScript. It copies the
 * fields of a WXPayInfo into a PayReq and sends it through IWXAPI. It also keeps the order id so
 * that sendEvent, reached from WXPayEntryActivity through the static reference, can attach it to
 * the "WXPaidBack" event.
 */
package com.jalravel.wxapi;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayModule extends ReactContextBaseJavaModule {
    private String TAG = "WXPayModule";
    private ReactApplicationContext mContext;
    private IWXAPI msgApi;
    private PayReq req;
    /**
     * Each constructor call overwrites this, so getRef returns the most recently created module.
     */
    static WXPayModule self;
    private String order;


    public WXPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        self = this;

    }

    @Override
    public String getName() {
        return "WXPayModule";
    }

    @ReactMethod
    public void callWxPay(ReadableMap map) {
        WXPayInfo info = WXPayInfo.createWXPayInfo(map);
        // Held in a field, so a second callWxPay before the result arrives replaces the order id
        // that sendEvent will report.
        order = info.order;
        Log.d(TAG, "callWxPay: ." + info.timeStamp);
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        req = new PayReq();
        req.appId = info.APP_ID;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.packageValue = info.packageValue;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.sign = info.sign;
        msgApi.sendReq(req);
    }

    public static WXPayModule getRef() {
        return self;
    }


    /**
     * 发送消息给RN
     *
     * @param appData
     */
    public void sendEvent(WritableMap appData) {
        // Adds the order id from the last callWxPay to the map before emitting "WXPaidBack" to
        // JavaScript.
        appData.putString("order", order);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("WXPaidBack", appData);
    }


}
