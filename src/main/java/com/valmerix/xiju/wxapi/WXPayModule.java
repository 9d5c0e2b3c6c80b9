/*
 * A React Native module that starts a WeChat payment from JS. callWxPay copies a WXPayInfo into a
 * PayReq and sends it, storing the order. When WXPayEntryActivity reports success, it reaches this
 * instance through the static reference and calls sendEvent, which attaches that order and emits
 * "WXPaidBack".
 */
package com.valmerix.xiju.wxapi;

import android.util.Log;

import androidx.annotation.NonNull;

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
	private ReactApplicationContext mContext;
	private String TAG = "WXPayModule";
	private IWXAPI msgApi;
	private PayReq req;
    private String order;

	/**
	 * Set by each constructor, so it points at the module created most recently.
	 */
	static WXPayModule self;

	public WXPayModule(@NonNull ReactApplicationContext reactContext) {
		super(reactContext);
		this.mContext = reactContext;
		self = this;
	}

	@NonNull
	@Override
	public String getName() {
		return "WXPayModule";
	}

	@ReactMethod
	public void callWxPay(ReadableMap wxPayInfo) {
		WXPayInfo info = WXPayInfo.createWXPayInfo(wxPayInfo);
        // The order is kept so that the later success event can carry it. A second call before the
        // reply replaces it.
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

	public void sendEvent(WritableMap params) {
		// The stored order is added to the caller's map before emitting, so JS can match the
		// result to its request.
		params.putString("order", order);
		mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
			.emit("WXPaidBack", params);
	}

}
