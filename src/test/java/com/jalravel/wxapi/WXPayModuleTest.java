package com.jalravel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.jalravel.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXPayModuleTest {
    private final List<Object> events = new ArrayList<>();

    private void pay(String order) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        // Every call from native to JS is recorded as [module, method, args], so the tests can
        // compare the whole sequence of emitted events.
        context.getCatalystInstance().setJavaScript((module, method, args) -> events.add(Arrays.asList(module, method, args)));
        WXPayModule module = (WXPayModule) context.getCatalystInstance().getNativeModule("WXPayModule");
        // Only "order" differs between the tests; the pay result must carry it back.
        module.callWxPay(Arguments.makeNativeMap(Map.of("order", order, "prepayid", "wx201410272009395522657a690389285100",
                "noncestr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "timestamp", "1412000000", "sign", "C380BEC2BFD727A4B6845133519F3AD6")));
    }

    /** The pay result as WeChat sends it back to the app's WXPayEntryActivity. */
    private static WXPayEntryActivity payResult(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        // The result goes through MMessageActV2.send as WeChat would deliver it, and the activity
        // that send started is then built from that intent.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void paidResultEmitsWXPaidBackWithTheOrder() {
        pay("order-1");
        // errCode 0 is a successful payment.
        WXPayEntryActivity entry = payResult(0);

        Map<String, Object> paid = Map.of("result", "ok", "order", "order-1");
        // Exactly one event, and the order given to pay() comes back in it, so JS can match the
        // result to its order.
        assertEquals(Arrays.asList(Arrays.asList("RCTDeviceEventEmitter", "emit", Arrays.asList("WXPaidBack", paid))), events);
        // The entry activity must close itself whatever the result.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledPaymentShowsTheToastAndEmitsNothing() {
        pay("order-2");
        // errCode -2 is the user cancelling.
        WXPayEntryActivity entry = payResult(-2);

        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
        // A cancelled payment must emit no WXPaidBack at all, only the toast.
        assertEquals(new ArrayList<>(), events);
        assertTrue(entry.isFinishing());
    }
}
